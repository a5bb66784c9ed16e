/*
 * Adapts a list of basket (Panier) rows to a ListView, filling each card from the item's fields
 * and drawing its picture from a Base64 string. A Filter narrows the rows by name, searching a
 * copy of the list taken when the adapter is built. Every getView call also builds that row's own
 * edit dialog. In the dialog only the quantity can be changed. Confirming writes the new quantity
 * to the panier table through mDatabase, then reloads the whole table into the list the adapter
 * displays and redraws it.
 */
package com.brirador.mg_distribution.model;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.others.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PanierAdapter extends ArrayAdapter<Panier>{
    int listLayoutRes;
    SQLiteDatabase mDatabase;
    Context mCtx;
    Context mcontext;
    List<Panier> panierList;
    /**
     * Set on each edit click to the quantity field of the dialog just shown; the positive-button
     * listener reads the value from it.
     */
    EditText quantiteart2;
    /**
     * Snapshot that the filter searches, so widening or clearing a search can bring back rows that
     * an earlier filter pass removed from the displayed list.
     */
    private List<Panier> itemListFull;

    public PanierAdapter(  Context mCtx,  int listLayoutRes, List<Panier> panierList, SQLiteDatabase mDatabase) {
        super(mCtx, listLayoutRes, panierList);

        this.mCtx = mCtx;
        this.listLayoutRes = listLayoutRes;
        // A copy is needed because publishResults calls clear(), which empties the list passed to
        // super (panierList itself); filtering from that same list would lose rows for good.
        this.itemListFull = new ArrayList<>(panierList);
        this.mDatabase = mDatabase;
        // The edit dialog reloads into this list, the one that the adapter shows.
        this.panierList = panierList;
    }
    @Override
    public Filter getFilter() {
        return itemFilter;
    }
    /**
     * These dialog field references are overwritten by every getView call, so they only point at
     * the current row's dialog during that call; click handlers use the local diag and dialogView
     * instead.
     */
    EditText numproduit;
    EditText produit ;
    EditText prixart ;
    EditText uniteart ;
    EditText quantiteart;

    /**
     * Its results replace the displayed rows in place; they stay until the next filter pass or a
     * database reload.
     */
    private Filter itemFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Panier> suggestions = new ArrayList<>();
            // A null or empty query restores every item in the snapshot.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(itemListFull);
            } else {
                // Matching is a case-insensitive substring test on the trimmed query: "  Eau "
                // becomes "eau" and matches a name such as "Eau minérale".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Panier item : itemListFull) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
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
            // clear and addAll act on the adapter's backing list, so the suggestions become the
            // list the view shows.
            clear();
            addAll((List)results.values);
            notifyDataSetChanged();
        }
        @Override
        public CharSequence convertResultToString(Object resultValue){
            return ((article) resultValue).getName();
        }
    };

    @Override
    public View getView(final int p, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.cards_panier, parent, false);
        } else {
            view = convertView;
        }
        TextView title = new TextView(getContext());
        title.setText(getContext().getResources().getString(R.string.addpanier));
        title.setPadding(20, 30, 20, 0);
        title.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20);
        title.setBackgroundColor(Color.WHITE);
        title.setTextColor(getContext().getResources().getColor(R.color.green));


        final TextView textViewNo =  view.findViewById(R.id.textViewNo);
        final TextView textViewName =  view.findViewById(R.id.textViewName);
        final TextView textViewPrix =  view.findViewById(R.id.textViewPrix);
        final TextView textViewUnite =  view.findViewById(R.id.textViewUnite);
        final TextView textViewQuantite =  view.findViewById(R.id.textViewQuantite);
        final ImageView imageView = view.findViewById(R.id.imageView);

        final ImageView edite = view.findViewById(R.id.edit);
        final ImageView delete = view.findViewById(R.id.delete);
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.add_panier, null);

        // A null positive listener is given here because the real handler is attached after
        // show(), which keeps the dialog open when the quantity is rejected.
        final AlertDialog diag = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setCustomTitle(title)
                .setPositiveButton("Modfifer", null)
                .setNegativeButton("Annuler", null)
                .create();
        // The dialog can only be closed by its buttons, not by a back press or an outside tap.
        diag.setCanceledOnTouchOutside(false);
        diag.setCancelable(false);

        numproduit =  dialogView.findViewById(R.id.noarticle);
        produit =  dialogView.findViewById(R.id.nomarticle);
        prixart =  dialogView.findViewById(R.id.prixarticle);
        uniteart =  dialogView.findViewById(R.id.unitearticle);
        quantiteart =  dialogView.findViewById(R.id.quantarticle);
        // Dialog buttons exist only once the dialog is shown, so their colour and right margins
        // (120 for the negative, 30 for the positive) are applied here.
        diag.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                Context context = getContext();
                AlertDialog alertDialog = (AlertDialog) arg0;

                Button BNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                BNegative.setTextColor(context.getResources().getColor(R.color.red));
                Button BPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                BPositive.setTextColor(context.getResources().getColor(R.color.red));


                
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0, 120, 0);
                layoutParams1.setMargins(0, 0, 30, 0);

                BNegative.setLayoutParams(layoutParams);
                BPositive.setLayoutParams(layoutParams1);

            }
        });
        final Panier item = getItem(p);
        // When getItem returns null, the row is returned as inflated or recycled, with no data and
        // no click handler.
        if (item != null) {
            textViewNo.setText(item.getNo());
            textViewName.setText(item.getName());
            textViewUnite.setText(item.getPrix());
            textViewPrix.setText(item.getUnite());
            textViewQuantite.setText(item.getQuantite());
           edite.setColorFilter( getContext().getResources().getColor(R.color.green));
            delete.setColorFilter( getContext().getResources().getColor(R.color.red));
            // Base64.decode declares IOException; on failure the text fields are already filled
            // and only the image keeps whatever it held before.
            try {
                // The number, name, price and unit fields are shown read-only; the quantity is the
                // only editable field.
                numproduit.setEnabled(false);
                numproduit.setText(item.getNo());

                produit.setEnabled(false);
                produit.setText(item.getName());

                prixart.setEnabled(false);
                prixart.setText(item.getUnite());

                uniteart.setEnabled(false);
                uniteart.setText(item.getPrix());

                quantiteart.setText(item.getQuantite());
                // An empty picture string shows the red-tinted notfound drawable. Otherwise the
                // bytes are decoded. Colour 0 is transparent, so setColorFilter(0) removes any red
                // tint a recycled view carries.
                if(item.getPicture().equals(""))
                {

                    imageView.setImageDrawable(getContext().getDrawable(R.drawable.notfound));
                    imageView.setColorFilter(getContext().getResources().getColor(R.color.red));
                }else{
                    byte[] encodeByte = Base64.decode(item.getPicture());
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length));
                    imageView.setColorFilter(0);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            edite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    diag.show();
                    // Taken from this row's dialogView, so the value read belongs to the dialog
                    // being confirmed and not to whichever row was bound last.
                    quantiteart2 =  dialogView.findViewById(R.id.quantarticle);
                    // getButton returns the button only after show(); replacing its listener stops
                    // the default dismiss on click.
                    Button theButton = diag.getButton(DialogInterface.BUTTON_POSITIVE);
                    theButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an exactly empty text is rejected; any other text, even spaces,
                            // is written as the new quantity.
                            if (quantiteart2.getText().toString().equals("")){
                                quantiteart2.setError("vous devez saisir une quantité");
                                quantiteart2.requestFocus();
                            }else{
                                updateitem(quantiteart2.getText().toString()
                                , item.getId());
                                diag.dismiss();
                            }
                        }
                    });
                }
            });
        }

        return view;
    }

    /**
     * Binds the quantity text and the id as parameters, then reloads so the list reflects the
     * stored row.
     */
    private void updateitem(String quantite, int id)
    {

        String sql = "UPDATE panier \n" +
                "SET quantite = ? \n" +
                "WHERE id = ?;\n" ;

        // The id is bound as its decimal string, for example 7 becomes "7".
        mDatabase.execSQL(sql, new String[]{quantite, String.valueOf(id)});
        reloadPanierFromDatabase();

    }





    /**
     * Reads columns by position 0 to 6 into the Panier constructor, so the panier table's column
     * order must match that constructor's parameter order.
     */
    private void reloadPanierFromDatabase() {
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM panier", null);
        // When the table has no rows, moveToFirst is false and the list keeps its previous
        // contents.
        if (cursor.moveToFirst()) {
            panierList.clear();
            do {
                panierList.add(new Panier(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6)

                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Redraws the list from the reloaded data; the filter snapshot itemListFull is not touched
        // here.
        notifyDataSetChanged();
    }

}
