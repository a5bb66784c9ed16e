/*
 * Shows the basket rows stored in the SQLite table panier and lets the user change a row's
 * quantity or delete the row. Each edit writes to the database and shifts the running total
 * Panier_client.result by the value that edit adds or removes, then sets its rounded form
 * Panier_client.Tot. It then calls reloadPanierFromDatabase, which rebuilds panierList from the
 * table and refreshes the static total, count and continuer views of Panier_client. The total is
 * never recomputed from the table, so it stays right only while every basket change goes through
 * such an adjustment.
 */
package com.brirador.mg_distribution.model;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.client.Panier_client;
import com.brirador.mg_distribution.others.Base64;
import com.brirador.mg_distribution.others.FormatNumber;

import java.io.IOException;
import java.util.List;

public class EmployeeAdapter extends ArrayAdapter<Panier> {

    Context mCtx;
    int listLayoutRes;
    /**
     * Same list as the one given to super; getView reads rows from it and reloadPanierFromDatabase
     * refills it.
     */
    List<Panier> panierList;
    /**
     * Owned by the caller; this adapter runs reads, deletes and updates on it but never opens or
     * closes it.
     */
    SQLiteDatabase mDatabase;
    /**
     * fPart and iPart are scratch values for rounding in updatePanier; each is overwritten before
     * it is read.
     */
    Double fPart;
    long iPart;
    public EmployeeAdapter(Context mCtx, int listLayoutRes, List<Panier> panierList, SQLiteDatabase mDatabase) {
        super(mCtx, listLayoutRes, panierList);

        this.mCtx = mCtx;
        this.listLayoutRes = listLayoutRes;
        this.panierList = panierList;
        this.mDatabase = mDatabase;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // A new view is inflated on every call and convertView is ignored, so each row's listeners
        // are bound to its own Panier.
        View view = inflater.inflate(listLayoutRes, null);

        final Panier panier = panierList.get(position);

        TextView noedt =  view.findViewById(R.id.textViewNo);
        TextView namedt =  view.findViewById(R.id.textViewName);
        TextView prixdt =  view.findViewById(R.id.textViewPrix);
        TextView unitedt =  view.findViewById(R.id.textViewUnite);
        TextView quantitedt =  view.findViewById(R.id.textViewQuantite);

        ImageView image = view.findViewById(R.id.imageView);
        ImageView edit = view.findViewById(R.id.edit);
        ImageView delete = view.findViewById(R.id.delete);

        noedt.setText(panier.getNo());
        namedt.setText(panier.getName());
        // getUnite() goes into textViewPrix and getPrix() into textViewUnite; the totals below
        // multiply quantity by getUnite(), so that value acts as the unit price.
        prixdt.setText(panier.getUnite());
        unitedt.setText(panier.getPrix());
        quantitedt.setText(panier.getQuantite());
        edit.setColorFilter(getContext().getResources().getColor(R.color.green));
        delete.setColorFilter(getContext().getResources().getColor(R.color.red));
        try {
            // An empty picture string shows the notfound drawable tinted red; otherwise the string
            // is Base64-decoded to bytes and then to a bitmap, and decodeByteArray returns null
            // for bytes that are not an image.
            if (panier.getPicture().equals("")){
                image.setImageDrawable(getContext().getDrawable(R.drawable.notfound));
                image.setColorFilter(getContext().getResources().getColor(R.color.red));
            }else {
                byte[] abyte = Base64.decode(panier.getPicture());
                Bitmap bmp = BitmapFactory.decodeByteArray(abyte,0,abyte.length);
                image.setImageBitmap(bmp);
                // A tint of colour 0 is fully transparent, so the bitmap keeps its own colours.
                image.setColorFilter(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePanier(panier);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setTitle("vous êtes sûre de supprimer cet article ?");
                builder.setPositiveButton("Supprimer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String sql = "DELETE FROM panier WHERE id = ?";
                       // The row is deleted before the reload so the reload no longer reads it.
                       mDatabase.execSQL(sql, new Integer[]{panier.getId()});
                        // The line's value comes off the running total: quantity with its comma
                        // turned into a point, times the unit value with spaces stripped, so "2,5"
                        // at "1 200" takes off 3000.
                        Panier_client.result -= (Double.parseDouble(panier.getQuantite().replaceAll(",","."))) * Long.parseLong(panier.getUnite().replaceAll(" ",""));
                        // Tot is rounded to the nearest unit, as when the basket opens.
                        Panier_client.Tot = Math.round(Panier_client.result);
                        reloadPanierFromDatabase();
                    }
                });

                builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        return view;
    }

    private void updatePanier(final Panier panier) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);

        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.add_panier, null);
        builder.setView(view);

        // A null listener only creates the button. Its handler is set after show(), because
        // getButton returns null before that, and a listener set on the button itself keeps the
        // dialog open when a check fails.
        builder.setPositiveButton("Modifier", null);

        builder.setNegativeButton("Annuler", null);

        final EditText noarticle = view.findViewById(R.id.noarticle);
        final EditText nomarticle = view.findViewById(R.id.nomarticle);
        final EditText prixarticle = view.findViewById(R.id.prixarticle);
        final EditText unitearticle = view.findViewById(R.id.unitearticle);
        final EditText quantarticle = view.findViewById(R.id.quantarticle);

        noarticle.setText(panier.getNo());
        nomarticle.setText(panier.getName());
        prixarticle.setText(panier.getUnite());
        unitearticle.setText(panier.getPrix());
        quantarticle.setText(panier.getQuantite());

        noarticle.setEnabled(false);
        nomarticle.setEnabled(false);
        prixarticle.setEnabled(false);
        unitearticle.setEnabled(false);

        final AlertDialog dialog = builder.create();
        dialog.setTitle("Modif Article");
        dialog.show();
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty quantity marks the field and leaves the dialog open; every other path
                // reaches dismiss() below, the unchanged-quantity case included.
                if (quantarticle.getText().toString().equals("")) {
                    quantarticle.setError("vous devez saisir une quantité");
                    quantarticle.requestFocus();
                } else {
                    // Quantities are compared as numbers after comma-to-point, so "2" and "2,0"
                    // count as the same and nothing is written.
                    if (Double.parseDouble(quantarticle.getText().toString().replaceAll(",",".")) == Double.parseDouble(panier.getQuantite().replaceAll(",","."))) {
                        Toast.makeText(mCtx, "vous devez saisir une autre quantité", Toast.LENGTH_SHORT).show();
                    }else  if (Double.parseDouble(quantarticle.getText().toString().replaceAll(",",".")) < Double.parseDouble(panier.getQuantite().replaceAll(",","."))) {

                        // The total drops by the old line value minus the new: going from 3 to 1
                        // at 1200 each takes off 3600 - 1200 = 2400.
                        Panier_client.result -= ((Double.parseDouble(panier.getQuantite().replaceAll(",","."))) * Long.parseLong(panier.getUnite().replaceAll(" ","")))  - ((Double.parseDouble(quantarticle.getText().toString().replaceAll(",","."))) * Long.parseLong(panier.getUnite().replaceAll(" ","")));
                        iPart = (long) Panier_client.result;
                        // 10250.6 gives iPart 10250 and fPart about 0.6, so Tot becomes 10251; a
                        // negative result gives a negative fPart, which matches neither branch and
                        // leaves Tot unchanged.
                        fPart = Panier_client.result - iPart;

                        // round the total to the nearest unit
                        if( (fPart > 0 && fPart < 0.5) || (fPart==0)){
                            Panier_client.Tot = (long) Panier_client.result;
                        }else if(fPart >= 0.5) {
                            Panier_client.Tot = (long) Panier_client.result + 1;
                        }

                        String sql = "UPDATE panier \n" +
                                "SET quantite = ? \n" +
                                "WHERE id = ?;\n";

                        // The quantity is stored as typed, comma included, and the id is bound as
                        // text.
                        mDatabase.execSQL(sql, new String[]{quantarticle.getText().toString(), String.valueOf(panier.getId())});
                        reloadPanierFromDatabase();

                        Toast.makeText(mCtx, "quantité modifié avec succées", Toast.LENGTH_SHORT).show();

                    }else  if (Double.parseDouble(quantarticle.getText().toString().replaceAll(",",".")) > Double.parseDouble(panier.getQuantite().replaceAll(",","."))){
                        // The total grows by the new line value minus the old: going from 1 to 4
                        // at 500 each adds 2000 - 500 = 1500.
                        Panier_client.result += ((Double.parseDouble(quantarticle.getText().toString().replaceAll(",","."))) * Long.parseLong(panier.getUnite().replaceAll(" ","")))  - ((Double.parseDouble(panier.getQuantite().replaceAll(",","."))) * Long.parseLong(panier.getUnite().replaceAll(" ","")));
                        iPart = (long) Panier_client.result;
                        fPart = Panier_client.result - iPart;
                        // round the total to the nearest unit
                        if( (fPart > 0 && fPart < 0.5) || (fPart==0)){
                            Panier_client.Tot = (long) Panier_client.result;
                        }else if(fPart >= 0.5) {
                            Panier_client.Tot = (long) Panier_client.result + 1;
                        }

                        String sql = "UPDATE panier \n" +
                                "SET quantite = ? \n" +
                                "WHERE id = ?;\n";

                        mDatabase.execSQL(sql, new String[]{quantarticle.getText().toString(), String.valueOf(panier.getId())});

                        Toast.makeText(mCtx, "quantité modifié avec succées", Toast.LENGTH_SHORT).show();
                        reloadPanierFromDatabase();
                    }
                    dialog.dismiss();
                }
            }
        });


    }


    private void reloadPanierFromDatabase() {
        Cursor cursorPanier = mDatabase.rawQuery("SELECT * FROM panier", null);
        // If the table is empty, this loop leaves panierList as it is. The count check below
        // then empties it through clear().
        if (cursorPanier.moveToFirst()) {
            panierList.clear();
            do {
                // Columns are read by position 0 to 6, so the panier table's column order must
                // match the Panier constructor's arguments.
                panierList.add(new Panier(
                        cursorPanier.getInt(0),
                        cursorPanier.getString(1),
                        cursorPanier.getString(2),
                        cursorPanier.getString(3),
                        cursorPanier.getString(4),
                        cursorPanier.getString(5),
                        cursorPanier.getString(6)
                ));
            } while (cursorPanier.moveToNext());
        }
        cursorPanier.close();
        notifyDataSetChanged();

        // Each countPanier() call runs a new count.
        if (countPanier() == 0){
            clear();
        }else if (countPanier() > 0){
            notifyDataSetChanged();
        }
        // Tot is shown as the caller last set it, so callers update it before reloading; the
        // static Panier_client views are written directly and must already exist.
        if (panierList.size() != 0){
            Panier_client.prixtot.setText(FormatNumber.fomat(Panier_client.Tot));
            Panier_client.totale.setText(countPanier()+" articles");
            Panier_client.continuer.setVisibility(View.VISIBLE);
        }else {
            Panier_client.Tot = 0;
            Panier_client.prixtot.setText(FormatNumber.fomat(Panier_client.Tot));
            Panier_client.totale.setText(countPanier()+" article");
            Panier_client.continuer.setVisibility(View.GONE);
        }



    }



    /**
     * Returns count(*) of panier, or 0 if the cursor has no first row, and logs the value.
     */
    private int countPanier() {
        int nmbre = 0;
        Cursor cursor = mDatabase.rawQuery("SELECT count(*) FROM panier", null);
        if (cursor.moveToFirst()) {
            nmbre = cursor.getInt(0);
            Log.i("sagemcomnumber", "" + nmbre);
        }
        cursor.close();
        return nmbre;
    }
}
