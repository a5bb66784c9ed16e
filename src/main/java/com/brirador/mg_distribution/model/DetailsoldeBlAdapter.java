/*
 * Shows documents as cards (underlined document number, document type, description and date) and
 * filters them by document number. Filtering searches a copy taken in the constructor and replaces
 * the adapter's contents with the matches, so an empty constraint brings back every document.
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

public class DetailsoldeBlAdapter extends ArrayAdapter<detailsoldebl> {
    /**
     * Unfiltered copy of the documents. publishResults clears the adapter's own list, so every
     * search starts from this copy.
     */
    private List<detailsoldebl> itemListFull;
    Context mcontext;
    private Filter itemFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<detailsoldebl> suggestions = new ArrayList<>();

            // A null or empty constraint keeps every document.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(itemListFull);
            } else {
                // The constraint is lower-cased and trimmed, then must appear in the lower-cased
                // document number.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (detailsoldebl item : itemListFull) {
                    if (item.getNumdoc().toLowerCase().contains(filterPattern)) {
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

    public DetailsoldeBlAdapter(Context context, List<detailsoldebl> itemList) {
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
        if (convertView == null) {
            // Inflates a new card only when the list gives no recycled view.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cards_bl, parent, false);
        }
        TextView textViewnumdoc = (TextView) convertView.findViewById(R.id.numdoc);
        TextView textViewtypedoc = (TextView) convertView.findViewById(R.id.typedoc);
        TextView textViewdesc = (TextView) convertView.findViewById(R.id.desc);
        TextView textViewdatecomp = (TextView) convertView.findViewById(R.id.datecomp);


        detailsoldebl item = getItem(position);

        // A null item leaves the card's text as it was inflated or recycled.
        if (item != null) {
            SpannableString content = new SpannableString(item.getNumdoc());
            // Underlines the whole document number, with no span flags.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            textViewnumdoc.setText(content);
            textViewtypedoc.setText(item.getTypedoc());
            // Description and date are shown as stored, with no reformatting.
            textViewdesc.setText(item.getDecription());
            textViewdatecomp.setText(item.getDatecompte());

        }
        return convertView;
    }
}
