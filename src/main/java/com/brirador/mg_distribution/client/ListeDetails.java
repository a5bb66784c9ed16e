/*
 * Shared flow of the detail screens. onCreate builds AsynckDetails, whose field takes num() on the
 * main thread. The background step posts {"num": ...} to path() and passes each object of the JSON
 * array reply to addRow. onPostExecute then sets adapter() on the list. Subclasses keep their rows
 * in their own list field, which is filled on the background thread and handed to the adapter only
 * after loading ends.
 */
package com.brirador.mg_distribution.client;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.others.connexion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail screens: each posts {"num": ...} to one call of the server and lists the rows of the
 * reply with its adapter.
 */
public abstract class ListeDetails extends AppCompatActivity {
    Toolbar toolbar;
    ListView listView1;
    public ProgressDialog progressDialog1;

    /** The call's path, such as "commande/details". */
    abstract String path();

    /** The number that the call asks about. */
    abstract String num();

    /** Reads one object of the reply into the screen's list. */
    abstract void addRow(JSONObject json_data) throws JSONException;

    /** The adapter over the screen's list, set once the reply is read. */
    abstract ListAdapter adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView1 = (ListView) findViewById(R.id.listView1);
        // Subclass list fields are already initialized here, since instance initializers run
        // before onCreate.
        new AsynckDetails().execute();
    }

    /** The client number, from the sign-in reply stored under "reponsejson". */
    String numclient() {
        SharedPreferences sharedpreferences = getSharedPreferences("reponsejson", MODE_PRIVATE);
        try {
            // Reads the first object's "no" field; with nothing stored, the default empty text
            // fails to parse and null is returned.
            return new JSONArray(sharedpreferences.getString("result", "")).getJSONObject(0).getString("no");
        } catch (JSONException e) {
            Log.e("log_tag", "Error parsing data " + e.toString());
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back, returning to the screen that started this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class AsynckDetails extends AsyncTask<Void, Void, Void> {
        String num = num();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(ListeDetails.this);
            progressDialog1.setMessage("Chargement des donn\u00e9es...");
            progressDialog1.setIndeterminate(true);
            progressDialog1.show();
            progressDialog1.setCanceledOnTouchOutside(false);
            progressDialog1.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("num", num);

                String resultt = connexion.post(path(), jsonObjSend);
                Log.i("sagemcom", resultt);

                JSONArray arr = new JSONArray(resultt);
                // An exception from any object ends the loop; rows added before it stay.
                for (int i = 0; i < arr.length(); i++) {
                    addRow(arr.getJSONObject(i));
                }
            } catch (Exception e) {
                // A failed post or parse is only logged; the screen still gets an adapter,
                // possibly over an empty list.
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground returns, so the adapter sees every row
            // added.
            progressDialog1.dismiss();
            listView1.setAdapter(adapter());
        }
    }
}
