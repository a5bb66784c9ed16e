/*
 * Shows orders as cards with number, order date, delivery date and total, and filters them by
 * order date. The filter searches a copy of the list taken in the constructor and swaps the
 * matches into the adapter, so clearing the filter brings back every order.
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

public class CommandeAdapter extends ArrayAdapter<commandeentity> {
    /**
     * Unfiltered copy taken before any filtering. publishResults empties and refills the adapter's
     * own list, so searches must run on this copy.
     */
    private List<commandeentity> itemListFull;
    Context mcontext;
    private Filter itemFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<commandeentity> suggestions = new ArrayList<>();

            // A null or empty constraint keeps every order.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(itemListFull);
            } else {
                // The constraint is lower-cased and trimmed, then must appear in the lower-cased
                // order date string.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (commandeentity item : itemListFull) {
                    if (item.getDateComande().toLowerCase().contains(filterPattern)) {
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
            // ArrayAdapter clear and addAll act on the list passed to the constructor, so the
            // caller's list now holds only the matches.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((article) resultValue).getName();
        }
    };

    public CommandeAdapter(Context context, List<commandeentity> itemList) {
        super(context, 0, itemList);
        // The copy is made before the adapter can be filtered, so it keeps the full set.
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
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cards_commande, parent, false);
        }

        TextView textViewNumero = (TextView) convertView.findViewById(R.id.numcom);
        TextView textViewdate = (TextView) convertView.findViewById(R.id.datecom);
        TextView textViewdatelivr = (TextView) convertView.findViewById(R.id.dateliv);
        TextView textViewprix = (TextView) convertView.findViewById(R.id.prixtot);


        commandeentity item = getItem(position);

        // A null item leaves the card's text as it was inflated or recycled.
        if (item != null) {

            SpannableString content = new SpannableString(item.getNumcomande());
            // Underlines the whole order number, with no span flags.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            textViewNumero.setText(content);
            textViewdate.setText(item.getDateComande());
            textViewdatelivr.setText(item.getDateLiv());
            // Commas become spaces, so "12,500,000" shows as "12 500 000".
            textViewprix.setText(item.getPrix().replaceAll(",", " "));

        }
        return convertView;
    }
}
