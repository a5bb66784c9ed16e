/*
 * Lists detailsoldeFac records as cards showing type, description, initial and open amounts and
 * two dates, and filters them by document number. A copy of the starting items is taken in the
 * constructor, and every query runs against that copy, so clearing the query brings all of them
 * back. Matching items replace the adapter's shown rows on the UI thread, and getView fills a
 * reused or newly inflated cards_solde card for each position.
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

public class DetailsoldeFacAdapter extends ArrayAdapter<detailsoldeFac> {
    /**
     * Fixed at construction; filtering reads only this copy, never the adapter's current rows.
     */
    private List<detailsoldeFac> itemListFull;
    Context mcontext;

    public DetailsoldeFacAdapter(@NonNull Context context, @NonNull List<detailsoldeFac> itemList) {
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
            List<detailsoldeFac> suggestions = new ArrayList<>();

            // No query, or an empty one, yields the whole copy unfiltered.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(itemListFull);
            } else {
                // Case is ignored on both sides and only the query's edges are trimmed: " FAC7 "
                // becomes "fac7" and matches "FAC7001".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (detailsoldeFac item : itemListFull) {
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
            // clear() runs before addAll so the matches replace the previous rows instead of being
            // added after them.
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
        // Inflation happens only when there is no convertView; a reused card has each of its texts
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.cards_solde, parent, false
            );

        }
        TextView numdoc = convertView.findViewById(R.id.numdoc);
        TextView typedoc = convertView.findViewById(R.id.typedoc);
        TextView desc = convertView.findViewById(R.id.desc);
        TextView montantinitds = convertView.findViewById(R.id.montantinitds);
        TextView montantouvertds = convertView.findViewById(R.id.montantouvertds);
        TextView datecomp = convertView.findViewById(R.id.datecomp);
        TextView dateech = convertView.findViewById(R.id.dateech);


        detailsoldeFac item = getItem(position);

        // A null item leaves the card as it was last filled.
        if (item != null) {
            SpannableString content = new SpannableString(item.getNumdoc());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            numdoc.setText(content);
            // Only the exact values "Payment" and "Invoice" get French labels. Any other value
            // is shown as it comes, so a recycled card keeps no label of another row.
            if (item.getTypedoc().equals("Payment")) {
                typedoc.setText("Paiement");
            } else if (item.getTypedoc().equals("Invoice")) {
                typedoc.setText("Facture");
            } else {
                typedoc.setText(item.getTypedoc());
            }
            desc.setText(item.getDescription());
            // Commas become spaces for display, so "1,250,000" shows as "1 250 000"; the regex ","
            // matches only the literal comma.
            montantinitds.setText(item.getMontantinitial().replaceAll(",", " "));
            montantouvertds.setText(item.getMontantpuvert().replaceAll(",", " "));
            datecomp.setText(item.getDatecomp());
            dateech.setText(item.getDateecha());


        }
        return convertView;
    }


}
