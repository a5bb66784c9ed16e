/*
 * Shows articles as cards in a list, filters them by name, and lets the user put one into a cart
 * kept in the local "sales" SQLite database. Each getView call fills one card and builds a dialog
 * prefilled with that row's article, which opens when the card's add icon is tapped. The dialog's
 * positive button checks that a quantity was typed, then passes the article to addPanier.
 * addPanier inserts a panier row or overwrites the quantity of the row with the same num, then
 * writes the row count from countPanier into the static Drawer_client.count view. The edit-text
 * fields are shared by all rows and are reassigned on every getView call.
 */
package com.brirador.mg_distribution.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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
import android.widget.Toast;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.client.Drawer_client;
import com.brirador.mg_distribution.others.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends ArrayAdapter<article> {
    /**
     * Unfiltered copy of the items. The filter always searches this list, because publishResults
     * empties and refills the list the adapter shows.
     */
    private List<article> itemListFull;
    /**
     * Opened once in the constructor. addPanier, countPanier and cleanpanier all run their SQL on
     * it.
     */
    SQLiteDatabase mDatabase;
    /**
     * Point at the views of the dialog inflated by the latest getView call. quantite is only set
     * when an add icon is tapped.
     */
    EditText numproduit, produit, prixart, uniteart, quantite;
    /**
     * Last cart row count from countPanier, written to the drawer badge.
     */
    int number1;
    Context mcontext;
    /**
     * Case-insensitive substring filter on article names. performFiltering builds the list of
     * matches and publishResults swaps it into the adapter.
     */
    private Filter itemFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<article> suggestions = new ArrayList<>();

            // A null or empty constraint brings back every item of the full copy.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(itemListFull);
            } else {
                // Example: the constraint " LAIT " becomes "lait", which matches "Lait" and "Lait
                // UHT" but not "Sucre".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (article item : itemListFull) {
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
            // ArrayAdapter clear and addAll act on the list given to the constructor, so that list
            // now holds only the matches, while itemListFull keeps the whole set.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Text put into the input field when a suggestion is picked.
            return ((article) resultValue).getName();
        }
    };

    public ArticleAdapter(Context context, List<article> itemList) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, itemList);
        // The copy is taken before any filtering, so the full set survives later clear calls.
        itemListFull = new ArrayList<>(itemList);
        mcontext = context;
        // Opens the private "sales" database, or creates it if absent. The panier table must
        // already exist there for addPanier and countPanier to run.
        mDatabase = context.openOrCreateDatabase("sales", Context.MODE_PRIVATE, null);
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new card only when the list offers no recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cards_layout, parent, false);
        }
        // setCustomTitle takes a view rather than text, so the dialog title is built and styled
        // here by hand.
        final TextView title = new TextView(getContext());
        // Title
        title.setText(getContext().getResources().getString(R.string.addpanier));
        title.setPadding(20, 30, 20, 0);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        title.setTextSize(20);
        title.setBackgroundColor(Color.WHITE);
        title.setTextColor(getContext().getResources().getColor(R.color.green));

        TextView textViewno = (TextView) convertView.findViewById(R.id.textViewNo);
        TextView textViewname = (TextView) convertView.findViewById(R.id.textViewName);
        TextView textViewprix = (TextView) convertView.findViewById(R.id.textViewPrix);
        TextView textViewunite = (TextView) convertView.findViewById(R.id.textViewUnite);
        TextView textViewunitedesc = (TextView) convertView.findViewById(R.id.textViewUniteDesc);
        ImageView img = (ImageView) convertView.findViewById(R.id.imageView);
        ImageView addpanier = (ImageView) convertView.findViewById(R.id.add);

        // Casts the context to Activity, so the adapter must be built with an Activity context,
        // not the application context.
        final View dialogView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.add_panier, null);

        // Both buttons start with null listeners. The positive one is replaced after show, so a
        // tap with no quantity leaves the dialog open.
        final AlertDialog diag = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setCustomTitle(title)
                .setPositiveButton("Ajout Panier", null)
                .setNegativeButton("Annuler", null)

                .create();

        diag.setCanceledOnTouchOutside(false); // disabled dismiss when touch outside
        diag.setCancelable(false); // disable dismiss dialog when onBackPressed()

        //get edittext ids of dialog add panier
        numproduit = dialogView.findViewById(R.id.noarticle);
        produit = dialogView.findViewById(R.id.nomarticle);
        prixart = dialogView.findViewById(R.id.prixarticle);
        uniteart = dialogView.findViewById(R.id.unitearticle);
        // The buttons can only be fetched once the dialog is shown, so their colours and margins
        // are set in this show listener.
        diag.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Context context = getContext();
                final Button nobutton = diag.getButton(AlertDialog.BUTTON_NEGATIVE);
                nobutton.setTextColor(context.getResources().getColor(R.color.red));
                final Button okbutton = diag.getButton(AlertDialog.BUTTON_POSITIVE);
                okbutton.setTextColor(context.getResources().getColor(R.color.red));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                layoutParams.setMargins(0, 0, 120, 0); // left, top, right, bottom
                layoutParams1.setMargins(0, 0, 30, 0);
                nobutton.setLayoutParams(layoutParams);
                okbutton.setLayoutParams(layoutParams1);
            }
        });


        // A null item leaves the card's views as they were inflated or recycled, and no click
        // listener is added.
        final article item = getItem(position);

        if (item != null) {
            textViewno.setText(item.getNo());
            textViewname.setText(item.getName());
            textViewprix.setText(item.getUnite());
            textViewunite.setText(item.getPrix());
            textViewunitedesc.setText(item.getUnitedes());
            addpanier.setColorFilter(getContext().getResources().getColor(R.color.green));
            // The article fields in the dialog are shown but disabled, so only the quantity can be
            // edited.
            numproduit.setEnabled(false);
            numproduit.setText(item.getNo());
            produit.setEnabled(false);
            produit.setText(item.getName());
            prixart.setEnabled(false);
            prixart.setText(item.getUnite());
            uniteart.setEnabled(false);
            uniteart.setText(item.getPrix());
            try {
                // An empty picture string shows the notfound drawable tinted red. Any other value
                // is decoded as Base64 image bytes.
                if (item.getPicture().equals("")) {
                    img.setImageDrawable(getContext().getDrawable(R.drawable.notfound));
                    img.setColorFilter(getContext().getResources().getColor(R.color.red));
                } else {
                    byte[] imageAsBytes = Base64.decode(item.getPicture());
                    img.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
                    // Clears the red tint that a recycled card may still carry from an article
                    // with no picture.
                    img.setColorFilter(0);
                }

            } catch (IOException e) {
                // Base64.decode declares IOException. When it is thrown, the image view keeps
                // whatever it showed before.
                e.printStackTrace();
            }
            addpanier.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // getButton returns the button only after the dialog is shown, so show must
                    // run before the positive button's handler is replaced.
                    diag.show();

                    // Looked up on each tap and stored in the shared field that the positive
                    // button's listener reads.
                    quantite = (EditText) dialogView.findViewById(R.id.quantarticle);
                    // Replaces the default handler, which always dismisses. This one dismisses
                    // only after a non-empty quantity has been passed on.
                    diag.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Only an empty string is refused. Any other text goes to addPanier
                            // exactly as typed, with no numeric check.
                            if (quantite.getText().toString().equals("")) {
                                quantite.setError("vous devez saisir une quantité");
                                quantite.requestFocus();
                            } else {
                                // Arguments go in this order: num, name, getPrix, getUnite, the
                                // quantity text, picture.
                                addPanier(item.getNo(), item.getName(), item.getPrix(), item.getUnite(),
                                        quantite.getText().toString(), item.getPicture());
                                diag.dismiss();
                            }

                        }
                    });

                }
            });

        }
        return convertView;

    }

    /**
     * Writes the article and its quantity into panier, either as a new row or by overwriting the
     * quantity of the row with the same num. Trace with an empty table: the first block inserts
     * the row and updates the badge, then the lookup finds that row and the update sets the same
     * quantity again, so the success toast shows twice. With rows present but none for num, only
     * the final insert runs. With a matching row, its quantity is replaced: adding 3 and then 5
     * leaves 5, not 8, and the badge is not refreshed.
     */
    private void addPanier(final String num, final String nomart, final String prixart, final String uniteart, String quantite, final String picture) {
        List<Panier> list = new ArrayList<>();
        boolean checkEntranceTable;

        // Counts the rows only to tell whether the cart is empty.
        Cursor cursor1 = mDatabase.rawQuery("SELECT count(*) FROM panier", null);
        if (cursor1.moveToFirst()) {

            checkEntranceTable = cursor1.getInt(0) == 0;

            if (checkEntranceTable) {
                String insertSQL = "INSERT INTO panier \n" +
                        "(num, nomart, prixart,uniteart, quantite,picture)\n" +
                        "VALUES \n" +
                        "(?, ?, ?, ?,?,?);";

                //the values are bound to the placeholders of the query
                mDatabase.execSQL(insertSQL, new String[]{num, nomart, prixart, uniteart, quantite, picture});

                Toast.makeText(getContext(), "ajout panier avec succés", Toast.LENGTH_SHORT).show();
                // Writes the new count to the static drawer view, which must already be set up
                // when this runs.
                number1 = countPanier();
                Drawer_client.count.setVisibility(View.VISIBLE);
                Drawer_client.count.setText("" + number1);
            }
        }
        cursor1.close();


        // Looks up the article by num as a bound parameter. Only the first matching row is read.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM panier WHERE  num =?", new String[]{num});

        if (cursor.moveToFirst()) {
            // Reads the seven columns of the row in table order. getId of this row keys the update
            // below.
            list.add(new Panier(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6)
            ));
            Log.i("sagemcom", "" + list.get(0).getPicture());
            // Compares getNo with num. When they differ, nothing is written.
            if (list.get(0).getNo().equals(num)) {
                Log.i("sagemcom", "exisatant");
                String sql = "UPDATE panier \n" +
                        "SET quantite = ? \n" +
                        "WHERE id = ?;\n";
                // The new quantity replaces the stored one rather than being added to it.
                mDatabase.execSQL(sql, new String[]{quantite, String.valueOf(list.get(0).getId())});
                Toast.makeText(getContext(), "ajout panier avec succés", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.i("sagemcom", "not exist");
            String insertSQL = "INSERT INTO panier \n" +
                    "(num, nomart, prixart,uniteart, quantite,picture)\n" +
                    "VALUES \n" +
                    "(?, ?, ?, ?,?,?);";

            //the values are bound to the placeholders of the query
            mDatabase.execSQL(insertSQL, new String[]{num, nomart, prixart, uniteart, quantite, picture});
            // The badge shows the total row count, so adding a new article raises it by one.
            number1 = countPanier();
            Drawer_client.count.setVisibility(View.VISIBLE);
            Drawer_client.count.setText("" + number1);
            Toast.makeText(getContext(), "ajout panier avec succés", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
    }


    /**
     * Drops the table itself. panier must be created again before addPanier or countPanier can
     * run.
     */
    private void cleanpanier() {
        String sql = "DROP TABLE  panier";
        mDatabase.execSQL(sql);
        Toast.makeText(getContext(), "clean avec succés", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the row count of panier, or 0 if the query yields no row.
     */
    private int countPanier() {
        Cursor cursor1 = mDatabase.rawQuery("SELECT count(*) FROM panier", null);
        int count = 0;
        if (cursor1.moveToFirst()) {
            count = cursor1.getInt(0);
            Log.i("sagemcomnumber", "" + count);
        }
        cursor1.close();
        return count;
    }
}
