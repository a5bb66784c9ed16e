/*
 * Lists the articles available to the signed-in client and lets the user search them and open the
 * cart. onCreateView starts an AsyncTask that reads the stored JSON under "result" in the
 * "reponsejson" preferences and takes the "no" of its first object as the client number. The task
 * posts that number to the "article/all" endpoint and builds one article per returned object. On
 * the UI thread it binds them through an ArticleAdapter and hooks the drawer's shared SearchView
 * to that adapter's filter. The fragment also opens the "sales" database for the life of its view
 * and points the drawer's cart button at Panier_client.
 */
package com.brirador.mg_distribution.client.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.client.Drawer_client;
import com.brirador.mg_distribution.client.Panier_client;
import com.brirador.mg_distribution.model.ArticleAdapter;
import com.brirador.mg_distribution.model.Model;
import com.brirador.mg_distribution.model.article;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class commande extends Fragment {
    View v;
    public ProgressDialog progressDialog1;
    public static SharedPreferences sharedpreferences;
    public static String recuperation,numclient;
    public static String Statut;
    String [] title;
    String [] description;

    int[] icon;

    ArrayList<Model> arrayList= new ArrayList<>();
    public static SimpleAdapter mSchedule;
    public static SimpleAdapter mSchedule2;
    SQLiteDatabase mDatabase;
    public  commande() {
        // Required empty public constructor
    }

    /**
     * Static and replaced on each onCreateView, so onPostExecute binds to whichever list view is
     * current when the load finishes.
     */
    public static ListView list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         v = inflater.inflate(R.layout.fragment_commande, container, false);
        list = (ListView) v.findViewById(R.id.listView1);
        new AsynckListArticle().execute();
        // Opened here and closed in onDestroyView, so mDatabase is only usable while this
        // fragment's view exists.
        mDatabase = getActivity().openOrCreateDatabase("sales", Context.MODE_PRIVATE,null);
        // gopanier is a static view owned by Drawer_client; each new view of this fragment
        // replaces its click listener.
        Drawer_client.gopanier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Panier_client.class);
                startActivity(intent);
            }
        });




        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDatabase.close();
    }

    public class AsynckListArticle extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>() ;
        String resultt = "";
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        HashMap<String, Object> mapPPPP = null;
        JSONObject json_data = null;
        ArrayList<String> donnees = new ArrayList<String>();
        /**
         * Created with each task, so every load starts from an empty article list and a reload
         * cannot duplicate rows.
         */
        ArrayList<article> list1 = new ArrayList<article>();
        Bitmap bitmap;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(getActivity());
            progressDialog1.setMessage("Chargement des données...");
            progressDialog1.setIndeterminate(true);
            progressDialog1.show();
            progressDialog1.setCanceledOnTouchOutside(false);
            progressDialog1.setCancelable(false);
            // Read here, while the fragment is attached: the user may leave before the task runs.
            sharedpreferences = getActivity().getSharedPreferences("reponsejson",
                    Context.MODE_PRIVATE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // If the key is missing, recuperation keeps the value from an earlier run, or null if
            // none was ever read.
            if (sharedpreferences.contains("result")) {
                recuperation = sharedpreferences.getString("result", "");
            }
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(recuperation);

                // For a stored value like [{"no":"C001",...}], "C001" is sent as "num"; an empty
                // or bad array is logged and numclient keeps its previous static value.
                numclient=jsonArray.getJSONObject(0).getString("no");

            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
            catch (NullPointerException e) {
                Log.i("sagemcom", e.toString());
            }
            try {
                JSONObject json_data2 = new JSONObject();

                json_data2.accumulate("num", numclient);

                HttpClient httpClient = new DefaultHttpClient();

                HttpPost Post = new HttpPost(connexion.url+"article/all");
                // Basic auth uses the shared connexion credentials with UTF-8; false builds a
                // server header, not a proxy one.
                Post.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(connexion.user, connexion.password),
                        "UTF-8", false));

                Post.setEntity(new StringEntity(json_data2.toString(), "UTF-8"));
                Post.setHeader("Content-Type", "application/json");
                Post.setHeader("Accept-Encoding", "application/json");
                Post.setHeader("Accept-Language", "en-US");

                HttpResponse response = httpClient.execute(Post);

                HttpEntity entity = response.getEntity();
                is = entity.getContent();


                // Decoded as UTF-8 with a 10-char buffer; the "\n" appended per line is only
                // whitespace to the JSON parser.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 10);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                resultt = sb.toString();
                Log.i("result2", resultt);
                JSONArray tabJsonObject = new JSONArray(resultt);
                for (int i = 0; i < tabJsonObject.length(); i++) {

                    json_data = tabJsonObject.getJSONObject(i);
                    article item2;
                    // The value "anyType{}" means no picture and is turned into an empty string,
                    // while any other value passes through as is. In both branches commas in
                    // "prix" become spaces, so "12,500" is shown as "12 500". A missing key throws
                    // JSONException and ends the loop, keeping the articles already added.
                    if (json_data.getString("picture").equals("anyType{}")) {
                        item2 = new article("",
                                json_data.getString("nom"),
                                json_data.getString("prix").replaceAll(","," "),
                                json_data.getString("unite"),
                                json_data.getString("unitedesc"),
                                json_data.getString("no")
                        );
                        list1.add(item2);
                    }
                        else
                        {
                            item2 = new article(json_data.getString("picture"),
                                    json_data.getString("nom"),
                                    json_data.getString("prix").replaceAll(",", " "),
                                    json_data.getString("unite"),
                                    json_data.getString("unitedesc"),
                                    json_data.getString("no")
                            );
                            list1.add(item2);

                        }


                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {

            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Log.e("log_tag", "Error in http connection " + e.toString());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog1.dismiss();

            // Final so the search listener below can keep using this adapter after the method
            // returns.
            final ArticleAdapter adapter = new ArticleAdapter(list.getContext(), list1);
            list.setAdapter(adapter);
            // The listener is attached only after the load, so typing earlier does not touch this
            // list; each finished load replaces the listener on the shared SearchView.
            Drawer_client.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    adapter.clear();
                    // Returning false lets the SearchView carry out its default submit action as
                    // well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (TextUtils.isEmpty(newText))
                    {
                        // An empty query filters with "", which is the query for the whole list.
                        adapter.getFilter().filter("");
                    }
                    else
                    {
                        adapter.getFilter().filter(newText);
                        adapter.clear();
                    }
                    // Returning true marks the text change as handled here.
                    return true;
                }
            });
        }
    }
}
