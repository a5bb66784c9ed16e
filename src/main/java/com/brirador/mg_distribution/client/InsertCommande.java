/*
 * Collects delivery details for the basket stored in the local "sales" database and posts them to
 * the server as one JSON order. onCreate fills the form from the customer record saved in shared
 * preferences, and the date field opens a picker that starts at today. The validate button builds
 * the order object, including the basket lines serialized by showPanier, and then starts
 * AsynckInsert. The task sends the object with basic authentication and records the outcome in the
 * static Statut. On success a dialog offers a button that drops the basket table and returns to
 * Drawer_client; on failure the form stays open for another try.
 */
package com.brirador.mg_distribution.client;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.model.Panier;
import com.brirador.mg_distribution.model.detailsoldeFac;
import com.brirador.mg_distribution.others.AlertDialogManager;
import com.brirador.mg_distribution.others.connexion;
import com.brirador.mg_distribution.others.convertDate;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertCommande extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener{
    public static SharedPreferences sharedpreferences;
    public static String recuperation, numclient, adress, postcode, ville;
    EditText numcustomer;
    Toolbar toolbar;
    Button Valid;
    EditText dateliv, codepost;
    Calendar calendar;
    public ProgressDialog progressDialog1;
    SimpleDateFormat sdf;
    int Year, Month, Day, Hour, Minute;
    String Datecommande;
    /**
     * Outcome of the last send, "ok" or "ko". AsynckInsert writes it on the background thread and
     * reads it in onPostExecute.
     */
    public static String Statut;
    SQLiteDatabase mDatabase;
    List<Panier> panierList;
    /**
     * Holds 1 when the checkbox is ticked and the extra address block is shown, otherwise 0. It is
     * sent as the "perso" string.
     */
    public int perso;
    EditText city, adresse, adresse2;
    CheckBox check;
    LinearLayout persoo;
    /**
     * Order object built by the validate button and read by AsynckInsert, so it must be set before
     * the task runs.
     */
    JSONObject user;
    AlertDialogManager alert2 = new AlertDialogManager();
    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_commande);
        sharedpreferences = getSharedPreferences("informations", MODE_PRIVATE);
        if (sharedpreferences.contains("info")){
            recuperation = sharedpreferences.getString("info", "");
            Log.i("sagemcom", recuperation);
        }
        try {
            // The stored value is a JSON array whose first element holds the customer number,
            // address, postcode and city. When nothing was stored, recuperation keeps its earlier
            // static value. A parsing failure, or the NullPointerException caught below, is only
            // logged, and the static fields keep what was parsed before.
            JSONArray jArray = new JSONArray(recuperation);
            JSONObject json_data = jArray.getJSONObject(0);
            numclient = json_data.getString("no");
            adress = json_data.getString("adresse");
            postcode = json_data.getString("codepost");
            ville = json_data.getString("city");
        }catch (JSONException e){
            Log.e("log_tag", "Error parsing data " + e.toString());
        }catch (NullPointerException e){
            Log.i("sagemcom", e.toString());
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Valid=(Button) findViewById(R.id.valid);
        dateliv=(EditText) findViewById(R.id.dateliv);
        // Dates are shown as dd/MM/yyyy, and the delivery date starts as today.
        sdf = new SimpleDateFormat("dd/MM/yyyy");
        String CurDate = sdf.format(new Date());
        dateliv.setText(CurDate);
        adresse=(EditText) findViewById(R.id.adress);
        adresse2=(EditText) findViewById(R.id.adress2);
        codepost=(EditText) findViewById(R.id.codepost);
        city=(EditText) findViewById(R.id.ville);
        persoo=(LinearLayout) findViewById(R.id.perso);
        numcustomer=(EditText) findViewById(R.id.numclient);
        check=(CheckBox) findViewById(R.id.check);
        numcustomer.setText(numclient);
        adresse.setText(adress);
        codepost.setText(postcode);
        city.setText(ville);
        // Postcode and city come from the customer record and cannot be edited here; only the two
        // address lines can.
        codepost.setEnabled(false);
        city.setEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dateliv.setOnClickListener(this);
        // This is the same local database that Panier_client reads, and its panier table holds the
        // basket rows.
        mDatabase=openOrCreateDatabase("sales", MODE_PRIVATE, null);
        panierList = new ArrayList<>();
        // Ticking the box reveals the extra address block and sets perso to 1; unticking it hides
        // the block and sets perso back to 0.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    persoo.setVisibility(View.VISIBLE);
                    perso=1;
                }
                else{
                    persoo.setVisibility(View.GONE);
                   perso=0;
                }
            }
        });
        Valid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a fresh order object. The order date is today and the delivery
                // date is the field's text, both passed through convertDate.FormatDate2. numdocext
                // is "MOB" followed by the current millisecond clock.
                Calendar calendar = Calendar.getInstance();
                String CurDate = sdf.format(new Date());
                String NewDateFormat = convertDate.FormatDate2(CurDate);
                try {
                    user = new JSONObject();
                    user.accumulate("numclient",numcustomer.getText().toString());
                    user.accumulate("datecommande", NewDateFormat);
                    user.accumulate("dateliv", convertDate.FormatDate2(dateliv.getText().toString()));
                    user.accumulate("adressliv", adresse.getText().toString());
                    user.accumulate("numdocext", "MOB"+calendar.getTimeInMillis());
                    // showPanier returns JSON text, so "line" is stored as a string value inside
                    // the object, not as a nested array. The basket is read again for the log line
                    // below.
                    user.accumulate("line", showPanier());
                    user.accumulate("adress2", adresse2.getText().toString());
                    user.accumulate("perso", ""+perso);
                    Log.i("sagemcom", showPanier());
                    // The task starts only when every accumulate succeeded; a JSONException is
                    // printed and nothing is sent.
                    new AsynckInsert().execute();
                }catch (JSONException e) {e.printStackTrace();}
            }
        });
    }

    /**
     * Reads every row of panier into panierList, then copies each row into a four-value Panier and
     * serializes that list with Jackson as indented JSON. In the copy, spaces are removed from the
     * unit and commas in the quantity become dots, so a row with unit "1 250" and quantity "2,5"
     * is sent as "1250" and "2.5". A serialization error leaves the result as an empty string.
     */
    private String showPanier(){
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        String json = "";
        Cursor cursorPanier=mDatabase.rawQuery("SELECT * FROM panier", null);

        // Le panier est relu entièrement à chaque appel
        panierList.clear();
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

        List<Panier> line = new ArrayList<>();
        for (int i=0; i<panierList.size(); i++){
            line.add(new Panier(
                    panierList.get(i).getNo(),
                    panierList.get(i).getUnite().replaceAll(" ", ""),
                    panierList.get(i).getPrix(),
                    panierList.get(i).getQuantite().replaceAll(",", ".")));}

        try {
            json = objectMapper.writeValueAsString(line);
        } catch (JsonProcessingException e) {}
        cursorPanier.close();
        return json ;
    }

    @Override
    public void onClick(View view) {
        // The current date is read on each click, so the picker always opens on today.
        calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DAY_OF_MONTH);
        Hour = calendar.get(Calendar.HOUR_OF_DAY);
        Minute = calendar.get(Calendar.MINUTE);
        if(view.getId()==R.id.dateliv) {
            datePickerDialog = DatePickerDialog.newInstance(this, Year, Month, Day);
            datePickerDialog.setThemeDark(false);
            datePickerDialog.showYearPickerFirst(false);
            Calendar today = Calendar.getInstance();
            // Dates before today cannot be picked.
            datePickerDialog.setMinDate(today);
            Calendar end = Calendar.getInstance();
            end.set(Calendar.YEAR, Year+100);
            // Steps day by day from today until the same day a hundred years on, and for each
            // Sunday found passes that single day to setDisabledDays.
            while (today.before(end)){
                if (today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                    Calendar[] disabledDays = {today};
                    datePickerDialog.setDisabledDays(disabledDays);
                }
                today.add(Calendar.DAY_OF_MONTH,1);
            }
            datePickerDialog.vibrate(false);
            datePickerDialog.show(getFragmentManager(), "Calandrier");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. The parts are not zero-padded, so day 5 of
        // month index 2 becomes "5/3/" followed by the year, unlike the dd/MM/yyyy text set at
        // start.
        String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        dateliv.setText(selectedDate);
    }

    //Supprimer la table panier
    private void cleanpanier(){
        // The table is dropped rather than emptied, so it has to be created again before any query
        // on panier, such as the ones in this class, can run.
        mDatabase.execSQL("DROP TABLE  panier");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the order in the background while a blocking progress dialog is shown, then reports
     * success or failure on the UI thread.
     */
    public class AsynckInsert extends AsyncTask<Void, Void, Void>{
        private String check;
        detailsoldeFac item;
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        JSONObject json_data = null;
        ArrayList<detailsoldeFac> list1=new ArrayList<>();
        boolean test=false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(InsertCommande.this);
            progressDialog1.setMessage("Envoi en cours...");
            progressDialog1.setIndeterminate(true);
            progressDialog1.show();
            // The dialog cannot be dismissed by a touch or by back, so the form stays covered
            // until onPostExecute dismisses it.
            progressDialog1.setCanceledOnTouchOutside(false);
            progressDialog1.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Reset first so that a previous success cannot carry over into this send.
            Statut="ko";
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(connexion.url + "commande/insert");
                UsernamePasswordCredentials myCredentials = new UsernamePasswordCredentials(connexion.user, connexion.password);
                // Credentials and the base URL come from connexion, and the body is the order
                // object as UTF-8 JSON.
                httppost.addHeader(BasicScheme.authenticate(myCredentials, "UTF-8", false));
                StringEntity str = new StringEntity(user.toString(), "UTF-8");
                httppost.setEntity(str);
                httppost.setHeader("Content-Type", "application/json");
                httppost.setHeader("Accept-Encoding", "application/json");
                httppost.setHeader("Accept-Language", "en-US");

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

                // The reply is decoded as ISO-8859-1 and collected line by line only for logging;
                // the outcome depends on the status code alone.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                String line = null;
                while((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                is.close();
                check = sb.toString();
                Log.i("sagemcomm", check);
                // "ok" only for a 200 reply; an error status, a NullPointerException or a
                // ClientProtocolException leaves the "ko" set above.
                if (response.getStatusLine().getStatusCode() == 200) Statut="ok";
            }catch (NullPointerException e){

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            }catch(Exception e){
                Log.e("log_tag", "Error in http connection "+e.toString());
                Statut="ko";
                Log.i("sagemcom", Statut);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void content)
        {
            progressDialog1.dismiss();
            // A failed order keeps the basket and the form, so it can be sent again.
            if (!"ok".equals(Statut)) {
                Toast.makeText(InsertCommande.this, "Echec d'envoi de la commande", Toast.LENGTH_LONG).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(InsertCommande.this);
            builder.setTitle("Succées Commande");
            builder.setIcon(R.drawable.success);
            builder.setMessage("Votre Commande a été bien enregistrée");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The basket is dropped and the main client screen opened only after the user
                    // confirms.
                    cleanpanier();
                    startActivity(new Intent(InsertCommande.this, Drawer_client.class));
                }
            });
            builder.show();
        }
    }
}
