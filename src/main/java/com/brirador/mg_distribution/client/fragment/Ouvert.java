/*
 * Loads the client's orders from the "commande/open" endpoint and shows them in a list, with the
 * same flow as Ferme. onCreateView inflates the list layout, starts AsynckListe and installs the
 * click handler. The task reads the client number from the first object of the JSON stored under
 * "result" in the "reponsejson" preferences, and posts it with basic authentication. It turns each
 * object of the reply into a commandeentity in list1, and onPostExecute binds list1 through
 * CommandeAdapter. The static numcomand carries the tapped order's number to DetailsCommande.
 */
package com.brirador.mg_distribution.client.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.client.DetailsCommande;
import com.brirador.mg_distribution.model.CommandeAdapter;
import com.brirador.mg_distribution.model.commandeentity;
import com.brirador.mg_distribution.others.connexion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

public class Ouvert extends Fragment {

    Toolbar toolbar;

    /**
     * These are static, so every instance shares them. recuperation is the stored JSON and
     * numclient is the number posted. Statut is "ok" once a reply body was read, or "ko" from the
     * generic catch.
     */
    public static SharedPreferences sharedpreferences ;
    public static String recuperation;
    public static String numclient;
    public static String Statut;
    /**
     * Number of the last tapped order. Both this fragment and Ferme write it just before starting
     * DetailsCommande, and it keeps that value until the next tap.
     */
    public static String numcomand;

    public ProgressDialog progressDialog1;

    /**
     * Written by doInBackground on the worker thread, and read on the main thread only after it
     * finishes, in onPostExecute and the click handler.
     */
    ArrayList<commandeentity> list1 = new ArrayList<commandeentity>();
    ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_ouvert,container, false);

        list=(ListView)view.findViewById(R.id.listView1);
        // Until onPostExecute sets the adapter the list shows no rows, so a tap can only come
        // after list1 is filled, and the position indexes into it.
        new AsynckListe().execute();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                numcomand = list1.get(position).getNumcomande();

                Intent intent = new Intent(getActivity(), DetailsCommande.class);

                startActivity(intent);
            }
        });

        return view;

    }

    /**
     * Being an inner class, it uses list1, list, progressDialog1 and getActivity() of the
     * fragment. Each instance runs once, so sb and resultt start empty.
     */
    public class AsynckListe extends AsyncTask<Void, Void, Void>
    {
        String resultt = "";
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        JSONObject json_data = null;
        commandeentity item;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(getActivity());
            progressDialog1.setMessage("Chargement des don\u00e9es...");
            progressDialog1.setIndeterminate(true);
            progressDialog1.show();

            // The dialog cannot be closed by the user. Only onPostExecute dismisses it, on success
            // or failure.
            progressDialog1.setCanceledOnTouchOutside(false);
            progressDialog1.setCancelable(false);
            // Read here, while the fragment is attached: the user may leave before the task runs.
            sharedpreferences = getActivity().getSharedPreferences("reponsejson", Context.MODE_PRIVATE);
            // A view created again loads again, so the rows of the last load go first.
            list1.clear();

        }


        @Override
        protected Void doInBackground(Void... params) {

            // If the key is absent, recuperation keeps the value from an earlier load, since it is
            // static.
            if (sharedpreferences.contains("result"))
            {
                recuperation = sharedpreferences.getString("result", "");

            }

            try {

                JSONArray jArray = new JSONArray(recuperation);

                // Reads only index 0. An empty array throws JSONException, which is logged, and
                // numclient keeps its previous value.
                for(int i=0;i<1;i++)
                {
                    json_data = jArray.getJSONObject(i);

                    numclient = json_data.getString("no");

                }


            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data "+e.toString());
            }catch(NullPointerException e) {
                Log.i("sagemcom",e.toString());
            }


            //http post
            try{
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("num", numclient);


                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(connexion.url + "commande/open");
                // The basic-auth header is attached before sending, so no challenge round trip is
                // needed.
                httpPost.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(connexion.user, connexion.password), "UTF-8", false));
                StringEntity se = new StringEntity( jsonObjSend.toString(),HTTP.UTF_8);
                httpPost.setEntity(se);
                httpPost.setHeader("Content-Type","application/json");
                httpPost.setHeader("Accept-Encoding","application/json");
                httpPost.setHeader("Accept-Language", "en-US");
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                // The reply is decoded as ISO-8859-1 through an 8-character buffer, while the
                // request went out as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);

                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }

                is.close();
                resultt = sb.toString();
                Log.i("sagemcom",resultt);

                // Set before parsing, so a JSON error in the reply still leaves "ok".
                Statut = "ok";

                JSONArray arr = new JSONArray(resultt);
                // Each object needs the four keys. A missing one throws JSONException and stops
                // the loop, and the rows already added are kept.
                for( int i = 0; i <arr.length(); i++){
                    json_data = arr.getJSONObject(i);

                    item = new commandeentity(
                            json_data.getString("numcomade"), json_data.getString("datecomande"),
                            json_data.getString("datelivcomande"), json_data.getString("prixtotal"));

                    list1.add(item);


                }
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
            // After a failed load list1 may be empty, and the list then simply shows no rows.
            CommandeAdapter commandeAdapter = new CommandeAdapter(list.getContext(), list1);

            list.setAdapter(commandeAdapter);
        }

    }


}
