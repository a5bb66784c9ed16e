/*
 * Shows the lines of one delivery document as cards (underlined description, unit price, unit,
 * quantity, and the invoiced and non-invoiced quantities) and filters them by description.
 * Filtering searches a copy taken in the constructor and swaps the matches into the adapter, so an
 * empty constraint brings back every line.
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

public class DetailsLigneBlAdapter extends ArrayAdapter<DetailsLigneBl> {
    /**
     * Unfiltered copy of the lines. publishResults empties the adapter's own list, so searches
     * always start from here.
     */
    private List<DetailsLigneBl> itemListFull;
    Context mcontext;
    private Filter itemFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<DetailsLigneBl> suggestions = new ArrayList<>();

            // A null or empty constraint keeps every line.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(itemListFull);
            } else {
                // The constraint is lower-cased and trimmed, then must appear in the lower-cased
                // description, so "  Riz" matches "riz blanc".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (DetailsLigneBl item : itemListFull) {
                    if (item.getDescription().toLowerCase().contains(filterPattern)) {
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
            // clear and addAll act on the list passed to the constructor, so the caller's list now
            // holds only the matches.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((article) resultValue).getName();
        }
    };

    public DetailsLigneBlAdapter(Context context, List<DetailsLigneBl> itemList) {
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
        // Inflates a new card only when no recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cards_details_bl, parent, false);
        }
        TextView textViewnomart = (TextView) convertView.findViewById(R.id.desc);
        TextView textViewprixarticle = (TextView) convertView.findViewById(R.id.prixunit);
        TextView textViewuniteart = (TextView) convertView.findViewById(R.id.unitearticle);
        TextView textViewquanart = (TextView) convertView.findViewById(R.id.quantarticle);

        TextView textViewnonfac = (TextView) convertView.findViewById(R.id.quantnonfac);
        TextView textViewfac = (TextView) convertView.findViewById(R.id.quantfac);


        DetailsLigneBl item = getItem(position);

        // A null item leaves the card's text as it was inflated or recycled.
        if (item != null) {
            SpannableString content = new SpannableString(item.getDescription());
            // Underlines the whole description, with no span flags.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            textViewnomart.setText(content);
            // Commas in price and quantity become spaces, so "2,000" shows as "2 000". The unit is
            // shown unchanged.
            textViewprixarticle.setText(item.getPrix().replaceAll(",", " "));
            textViewuniteart.setText(item.getUnite());
            textViewquanart.setText(item.getQuantite().replaceAll(",", " "));

            // The non-invoiced and invoiced quantities are shown as stored, with no comma
            // replacement.
            textViewnonfac.setText(item.getQuantitenonfact());
            textViewfac.setText(item.getQuantitefact());
        }
        return convertView;
    }
}
