/*
 * Shows the lines of one order as cards (underlined article name, unit price, unit, quantity and
 * line amount) and filters them by article name. Filtering searches a copy taken in the
 * constructor and replaces the adapter's contents with the matches, so an empty constraint brings
 * back every line.
 */
package com.brirador.mg_distribution.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brirador.mg_distribution.R;

import java.util.ArrayList;
import java.util.List;

public class DetailsLigneAdapter extends ArrayAdapter<DetailsLigne> {
    /**
     * Unfiltered copy of the lines. publishResults clears the adapter's own list, so every search
     * starts from this copy.
     */
    private List<DetailsLigne> itemListFull;
    Context mcontext;
    private Filter itemFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<DetailsLigne> suggestions = new ArrayList<>();

            // A null or empty constraint keeps every line.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(itemListFull);
            } else {
                // Example: "  Huile" becomes "huile" and keeps every line whose name contains it,
                // in any case.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (DetailsLigne item : itemListFull) {
                    if (item.getNomarticle().toLowerCase().contains(filterPattern)) {
                        suggestions.add(item);
                    }
                }
            }
            results.values = suggestions;
            results.count = suggestions.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clear and addAll act on the list passed to the constructor, so that list now holds
            // only the matches.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((article) resultValue).getName();
        }
    };

    public DetailsLigneAdapter(Context context, List<DetailsLigne> itemList) {
        super(context, 0, itemList);
        // Copied before any filtering, so the full set survives clear.
        itemListFull = new ArrayList<>(itemList);
        mcontext = context;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new card only when the list gives no recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cards_details_comande, parent, false);
        }
        TextView textViewnomart = (TextView) convertView.findViewById(R.id.desc);
        TextView textViewprixarticle = (TextView) convertView.findViewById(R.id.prixunit);
        TextView textViewuniteart = (TextView) convertView.findViewById(R.id.unitearticle);
        TextView textViewquanart = (TextView) convertView.findViewById(R.id.quantarticle);

        TextView textViewmontantligne = (TextView) convertView.findViewById(R.id.montline);


        DetailsLigne item = getItem(position);

        // A null item leaves the card's text as it was inflated or recycled.
        if (item != null) {
            SpannableString content = new SpannableString(item.getNomarticle());
            // Underlines the whole article name, with no span flags.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            textViewnomart.setText(content);
            // Commas in the price become spaces, so "1,500" shows as "1 500". The unit is shown
            // unchanged.
            textViewprixarticle.setText(item.getPrix().replaceAll(",", " "));
            textViewuniteart.setText(item.getUnite());
            // Quantity and line amount get the same comma-to-space replacement as the price.
            textViewquanart.setText(item.getQuantite().replaceAll(",", " "));

            textViewmontantligne.setText(item.getMontantligne().replaceAll(",", " "));

        }
        return convertView;
    }
}
