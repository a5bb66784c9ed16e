/*
 * Shows the basket rows stored in the local "sales" database, with their total and their count,
 * and leads on to InsertCommande. onCreate wires the views and calls showPanier once. showPanier
 * reads the panier table into an EmployeeAdapter, sums quantity times unit into a rounded total,
 * and hides the continue button when the basket is empty. Going up refreshes the basket badge in
 * Drawer_client from a fresh row count before leaving.
 */
package com.brirador.mg_distribution.client;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.model.EmployeeAdapter;
import com.brirador.mg_distribution.model.Panier;
import com.brirador.mg_distribution.others.FormatNumber;

import java.util.ArrayList;
import java.util.List;

public class Panier_client extends AppCompatActivity  {
    public static Context cn;
    Toolbar toolbar;
    SQLiteDatabase mDatabase;
    ListView listView1;
    public static TextView totale, prixtot;
    public static double result;
    public static long Tot;
    public static Button continuer;
    public static LayoutInflater inflater;
    List<Panier> panierList;
    EmployeeAdapter adapter;
    long iPart;
    int number;
    Double fPart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panier_client);
        toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView1=(ListView)findViewById(R.id.listView1);
        totale=(TextView)findViewById(R.id.totale);
        prixtot=(TextView)findViewById(R.id.prixtot);
        continuer=(Button)findViewById(R.id.cont);
        continuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Panier_client.this.getApplicationContext(), InsertCommande.class);
                Panier_client.this.startActivity(intent);
            }
        });
        panierList=new ArrayList<>();
        // cn is first set to the activity and then overwritten with the application context, which
        // is the value it keeps.
        cn = this;
        mDatabase=openOrCreateDatabase("sales", MODE_PRIVATE, null);
        cn = getApplicationContext();
        showPanier();
    }

    private void showPanier(){
        Cursor cursorPanier=mDatabase.rawQuery("SELECT * FROM panier", null);

        if(cursorPanier.moveToFirst()){
            do{
                panierList.add(new Panier(
                        cursorPanier.getInt(0),
                        cursorPanier.getString(1),
                        cursorPanier.getString(2),
                        cursorPanier.getString(3),
                        cursorPanier.getString(4),
                        cursorPanier.getString(5),
                        cursorPanier.getString(6))
                );
            }while (cursorPanier.moveToNext());
        }
        cursorPanier.close();

        adapter=new EmployeeAdapter(this,R.layout.cards_panier, panierList, mDatabase);
        listView1.setAdapter(adapter);
        if (panierList.size()!=0){
            result=0;
            Tot=0;
            for (int i = 0; i < panierList.size(); i++) {
                // Each row adds quantity times unit. The quantity is parsed after a decimal comma
                // is replaced with a dot, and the unit after its spaces are stripped, so quantity
                // "2,5" with unit "1 250" adds 3125.0. A value that still does not parse throws
                // NumberFormatException.
                result = result + Double.parseDouble(panierList.get(i).getQuantite().replaceAll(",", "."))
                        * Long.parseLong(panierList.get(i).getUnite().replaceAll(" ", ""));
            }
            // Arrondi du total à l'entier le plus proche
            iPart=(long) result;
            fPart = result - iPart;
            // A half rounds up: 499.5 gives 500 and 499.4 gives 499.
            if((fPart>0 && fPart<0.5) || fPart==0){
                Tot=(long) result;
            }else if(fPart>=0.5){
                Tot=(long) result;
                Tot++;
            }
            prixtot.setText(FormatNumber.fomat(Tot));
            // The label counts rows in panier, not the sum of their quantities.
            totale.setText(countPanier()+" articles");
            continuer.setVisibility(View.VISIBLE);
        }
        else{
            Tot=0;
            result=0;
            prixtot.setText(FormatNumber.fomat(Tot));
            totale.setText(countPanier()+" articles");
            // An empty basket has nothing to order, so the continue button is hidden.
            continuer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==android.R.id.home){
            // Drawer_client.count is updated directly here, so the badge shows the current number
            // of rows when the previous screen reappears; a count of zero hides it.
            number=countPanier();
            if (number==0){
                Drawer_client.count.setVisibility(View.GONE);
            }else if(number>0){
                Drawer_client.count.setVisibility(View.VISIBLE);
                Drawer_client.count.setText(number+"");
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Compter le nombre des articles dans Panier
    private int countPanier(){
        int countq=0;
        Cursor cursor=mDatabase.rawQuery("SELECT count(*) FROM panier", null);
        if(cursor.moveToFirst()){
            countq = cursor.getInt(0);
            Log.i("sagemcomnumber",""+countq);
        }
        cursor.close();
        return countq;
    }
}
