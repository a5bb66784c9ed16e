/*
 * Shows detailsoldebl records as cards and lets a text query narrow them by document number. The
 * constructor keeps its own copy of the starting items, and the filter always searches that copy,
 * so a narrowed list widens again when the query changes. Matches replace the adapter's shown
 * items, and getView fills a reused or newly inflated card for each position.
 */
package com.brirador.mg_distribution.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class DetailsoldeBlAdapter2 extends ArrayAdapter<detailsoldebl> {
    /**
     * Taken once in the constructor and never updated, so items added to the adapter afterwards
     * never come back through the filter.
     */
    private List<detailsoldebl> itemListFull;
    Context mcontext;

    public DetailsoldeBlAdapter2(@NonNull Context context, @NonNull List<detailsoldebl> itemList) {
        super(context, 0, itemList);
        itemListFull = new ArrayList<>(itemList);
        this.mcontext = context;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private Filter itemFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<detailsoldebl> suggestions = new ArrayList<>();

            // A null or empty query restores every item of the copy, in its original order.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(itemListFull);
            } else {
                // Both the query and each number are lowercased, and the query is trimmed, so "
                // BL12 " matches "bl12" inside "BL1245".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (detailsoldebl item : itemListFull) {
                    if (item.getNumdoc().toLowerCase().contains(filterPattern)) {
                        suggestions.add(item);
                    }
                }
            }

            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread; clearing before addAll makes the matches replace
            // the shown rows rather than being appended to them.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((article) resultValue).getName();
        }
    };

    @NonNull
    @Override

    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // cards_b2l is inflated with parent only for layout params and attachToRoot false, since
        // the list attaches the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.cards_b2l, parent, false
            );

        }

        TextView numdoc = convertView.findViewById(R.id.numdoc);
        TextView typedoc = convertView.findViewById(R.id.typedoc);
        TextView desc = convertView.findViewById(R.id.desc);
        TextView datecomp = convertView.findViewById(R.id.datecomp);
        TextView etat = convertView.findViewById(R.id.etat);


        detailsoldebl item = getItem(position);

        // When getItem returns null, the card keeps the text of whichever row last used it.
        if (item != null) {
            SpannableString content = new SpannableString(item.getNumdoc());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            numdoc.setText(content);
            typedoc.setText(item.getTypedoc());
            desc.setText(item.getDecription());
            datecomp.setText(item.getDatecompte());
            etat.setText(item.getFlag());

        }
        return convertView;
    }


}
