/*
 * Fetches the client's account details from the "client/info" endpoint and shows them in a
 * read-only form. onCreateView inflates the form and disables the four text fields. It makes the
 * balance and the delivered-not-invoiced amount open DetailSoldeFacture and DetailSoldeBl, then
 * starts AsynckInfo. The task takes the client number from the first object of the JSON stored
 * under "result" in "reponsejson", posts it with basic authentication, and copies the first object
 * of the reply into static strings. onPostExecute saves the raw reply under "info" in the
 * "informations" preferences, then fills the form and shows the three amounts underlined, with
 * commas turned into spaces.
 */
package com.brirador.mg_distribution.client.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.client.DetailSoldeBl;
import com.brirador.mg_distribution.client.DetailSoldeFacture;
import com.brirador.mg_distribution.others.AlertDialogManager;
import com.brirador.mg_distribution.others.connexion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info_client extends Fragment {

    public ProgressDialog progressDialog1;

    AlertDialogManager alert = new AlertDialogManager ();

    public static SharedPreferences sharedpreferences;
    public static SharedPreferences sharedpreferences2;
    public static String recuperation;

    EditText num;
    EditText name;
    EditText adress;
    EditText city;
    TextView solde;
    TextView encoursclient;
    TextView livnonfac;

    /**
     * These are static, so the last loaded values are shared by every instance and by any other
     * class that reads them, and they outlive the fragment's view.
     */
    public static String numclient;
    public static String livrenonfacture;
    public static String noclient;
    public static String company;
    public static String adresscient;
    public static String cityclient;
    public static String connexion1;
    public static String nomclient2;
    public static String encous;


    public static String Statut;

    /**
     * Name of the preferences file that onPostExecute writes the raw reply into, under the key
     * "info".
     */
    public static final String mypreferenceinfo = "informations";

    View v;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)

    {
        v = inflater.inflate(R.layout.fragment_info,container, false);

        // Fetched here on the main thread while the fragment is attached, and kept for
        // onPostExecute, which writes to it after the request.
        sharedpreferences2 = getActivity().getSharedPreferences(mypreferenceinfo, Context.MODE_PRIVATE);


        num=(EditText)v.findViewById(R.id.numclient);
        name=(EditText)v.findViewById(R.id.nomclient);
        adress=(EditText)v.findViewById(R.id.adresseclient);
        city=(EditText)v.findViewById(R.id.villeclient);
        solde=(TextView) v.findViewById(R.id.solde);
        livnonfac=(TextView) v.findViewById(R.id.livnonfac);
        encoursclient=(TextView) v.findViewById(R.id.encous);

        // Making the view clickable and giving it LinkMovementMethod lets the text react to
        // touches. The tap itself is handled by the listener set below.
        solde.setClickable(true);
        solde.setMovementMethod(LinkMovementMethod.getInstance());

        // Disabled, the four fields only display the loaded values and cannot be edited.
        num.setEnabled(false);
        name.setEnabled(false);
        adress.setEnabled(false);
        city.setEnabled(false);



        solde.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), DetailSoldeFacture.class);

                startActivity(i);


            }
        });

        // Setting a click listener also makes the view clickable, so this amount opens its detail
        // screen as well.
        livnonfac.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), DetailSoldeBl.class);

                startActivity(i);


            }
        });


        // Started last, once both listeners are in place. The views are filled only in
        // onPostExecute.
        new AsynckInfo().execute();
        return v;
    }

    /**
     * Being an inner class, it writes the fragment's views and reads sharedpreferences2 directly.
     * Each instance runs once, so resultt and sb start empty.
     */
    public class AsynckInfo extends AsyncTask<Void, Void, Void>
    {
        String resultt = "";
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> mapPPPP = null;
        String soldeclient;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(getActivity());
            progressDialog1.setMessage("Chargement des don\u00e9es...");
            progressDialog1.setIndeterminate(true);
            progressDialog1.show();
            // Read here, while the fragment is attached: the user may leave before the task runs.
            sharedpreferences = getActivity().getSharedPreferences("reponsejson", Context.MODE_PRIVATE);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // A missing key leaves recuperation as an earlier load set it, because the field is
            // static.
            if (sharedpreferences.contains("result"))
            {
                recuperation = sharedpreferences.getString("result", "");

            }

            try{  JSONArray jArray = new JSONArray(recuperation);


                // Only index 0 is read. An empty array throws JSONException, which is logged, and
                // numclient keeps its earlier value.
                for(int i=0;i<1;i++)
                {
                    JSONObject json_data = jArray.getJSONObject(i);

                    numclient = json_data.getString("no");


                }


            }catch(JSONException e){
                Log.e("log_tag", "Error parsing data "+e.toString());
            }catch(NullPointerException e) {
                Log.i("sagemcom",e.toString());
            }


            //http post
            try{
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("num", numclient);


                HttpClient httpclient = new DefaultHttpClient();
                // Same request shape as the order lists: a {"num": ...} body in UTF-8, with a
                // preemptive basic-auth header built from connexion.
                HttpPost httpPost = new HttpPost(connexion.url + "client/info");
                httpPost.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(connexion.user, connexion.password), "UTF-8", false));
                StringEntity se = new StringEntity( jsonObjSend.toString(),HTTP.UTF_8);
                httpPost.setEntity(se);
                httpPost.setHeader("Content-Type","application/json");
                httpPost.setHeader("Accept-Encoding","application/json");
                httpPost.setHeader("Accept-Language", "en-US");
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                // The reply is decoded as ISO-8859-1 through an 8-character buffer, and each line
                // gets its newline back before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);

                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }

                is.close();
                resultt = sb.toString();

                Log.i("result2",resultt);
                // Set once the body is read and before parsing, so a malformed or empty reply
                // still leaves "ok".
                Statut = "ok";

                // An empty reply array makes getJSONObject(0) throw JSONException, and then every
                // static field below keeps its earlier value.
                JSONArray jArray = new JSONArray(resultt);

                // only the first entry describes the client
                JSONObject json_data = jArray.getJSONObject(0);

                // numclient now holds "solde" rather than the client number, and company and
                // nomclient2 both hold "name". Because these fields are static, other readers see
                // these values after the load.
                numclient = json_data.getString("solde");
                // Each key read here must exist. The first missing key throws JSONException, and
                // the fields after it keep the values from an earlier load.
                livrenonfacture = json_data.getString("livrenonfacture");
                noclient= json_data.getString("no");
                company= json_data.getString("name");
                adresscient= json_data.getString("adresse");
                cityclient = json_data.getString("city");
                Log.i("sagemcom",json_data.getString("city"));
                soldeclient= json_data.getString("solde");
                nomclient2= json_data.getString("name");
                encous= json_data.getString("encours");

                Log.i("sagemcom3",connexion1);

            }catch(JSONException e){
                e.printStackTrace();
            }catch(NullPointerException e) {
            }catch (ClientProtocolException e1) {
                e1.printStackTrace();
            }catch(Exception e){
                Log.e("log_tag", "Error in http connection "+e.toString());
                Statut = "ko";
                Log.i("sagemcom", Statut);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            progressDialog1.dismiss();

            // Runs before the check below, so "info" is written on every load. It holds the full
            // reply text, or "" when no body was read. commit writes synchronously on the main
            // thread.
            SharedPreferences.Editor editor = sharedpreferences2.edit();

            editor.putString("info", resultt);

            editor.commit();
            // A failed load leaves the amounts unset, and there is nothing to show.
            if (livrenonfacture == null || encous == null) return;


            num.setText(noclient);
            name.setText(company);
            adress.setText(adresscient);
            city.setText(cityclient);
            solde.setText(numclient);

            // Commas become spaces and the whole text is underlined, so it reads as a link; for
            // example "12,500.00" is shown as "12 500.00".
            SpannableString spannableString = new SpannableString(livrenonfacture.replaceAll(",", " "));
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            livnonfac.setText(spannableString);

            // numclient holds the "solde" value here, so this replaces the plain text set a few
            // lines up with the underlined balance.
            SpannableString spannableString1 = new SpannableString(numclient.replaceAll(",", " "));
            spannableString1.setSpan(new UnderlineSpan(), 0, spannableString1.length(), 0);
            solde.setText(spannableString1);

            // encous was null-checked above, so replaceAll has a string to work on here.
            SpannableString spannableString2 = new SpannableString(encous.replaceAll(",", " "));
            spannableString2.setSpan(new UnderlineSpan(), 0, spannableString2.length(), 0);
            encoursclient.setText(spannableString2);

        }




    }


}
