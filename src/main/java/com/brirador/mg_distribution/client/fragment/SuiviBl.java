/*
 * Shows the signed-in client's list of "bl" documents with their billing state, and opens a detail
 * screen for the tapped row. When the view is built, the AsyncTask reads the stored JSON under
 * "result" in the "reponsejson" preferences and takes the "no" of its first object as the client
 * number. It posts that number to the "solde/bl" endpoint and turns each returned object into a
 * detailsoldebl row. It then binds the rows to the ListView on the UI thread. The fragment field
 * list1 carries the rows from the background thread to the adapter and to the click handler.
 */
package com.brirador.mg_distribution.client.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.client.DetailSoldeBl;
import com.brirador.mg_distribution.client.DetailsBl;
import com.brirador.mg_distribution.model.DetailsoldeBlAdapter2;
import com.brirador.mg_distribution.model.detailsoldebl;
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

public class SuiviBl extends Fragment {

	ListView list;
	/**
	 * The click handler looks up rows here by list position, so it relies on the adapter showing
	 * them in this order.
	 */
	ArrayList<detailsoldebl> list1 = new ArrayList<detailsoldebl>();
	View v;
	/**
	 * Static, so these values outlive the fragment and are shared by every instance; a failed read
	 * leaves the previous run's values in place.
	 */
	public static String recuperation,numclient;
	public static String Statut;
	public static SharedPreferences sharedpreferences;
	public ProgressDialog progressDialog1;
	public  SuiviBl() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 v = inflater.inflate(R.layout.fragment_suivi_bl, container, false);
		list = (ListView) v.findViewById(R.id.listView1);

		// Until onPostExecute sets an adapter the list has no rows, so no click can reach list1
		// before the load ends.
		new AsynckgetSoldeBl().execute();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

				// The document number goes through a static field of DetailSoldeBl rather than
				// intent extras, so it must be set before startActivity.
				DetailSoldeBl.numbl=list1.get(position).getNumdoc();
				Intent intent = new Intent(getActivity(),DetailsBl.class);
				startActivity(intent);
			}
		});
		return v;
	}


	public class AsynckgetSoldeBl extends AsyncTask<Void, Void, Void> {
		ArrayList<HashMap<String,String>> listItem = new ArrayList<HashMap<String,String>>() ;
		String resultt = "";
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		JSONObject json_data = null;
		detailsoldebl item;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog1 = new ProgressDialog(getActivity());
			progressDialog1.setMessage("Chargement des donées...");
			progressDialog1.setIndeterminate(true);
			progressDialog1.show();
			progressDialog1.setCanceledOnTouchOutside(false);
			progressDialog1.setCancelable(false);
			// Read here, while the fragment is attached: the user may leave before the task runs.
			sharedpreferences = getActivity().getSharedPreferences("reponsejson",
					Context.MODE_PRIVATE);
			// A view created again loads again, so the rows of the last load go first.
			list1.clear();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// If the key is missing, recuperation keeps whatever an earlier run stored, or null on
			// the first run.
			if (sharedpreferences.contains("result")) {
				recuperation = sharedpreferences.getString("result", "");
			}
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(recuperation);

				// For a stored value like [{"no":"C001",...}], numclient becomes "C001"; an empty
				// array throws JSONException, which is logged, and numclient keeps its old value.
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
				// The Basic auth header is built from the shared connexion credentials; the final
				// false marks it as a server header, not a proxy one.
				HttpPost Post = new HttpPost(connexion.url+"solde/bl");
				Post.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(connexion.user, connexion.password),
						"UTF-8", false));

				Post.setEntity(new StringEntity(json_data2.toString(), "UTF-8"));
				Post.setHeader("Content-Type", "application/json");
				Post.setHeader("Accept-Encoding", "application/json");
				Post.setHeader("Accept-Language", "en-US");

				HttpResponse response = httpClient.execute(Post);

				HttpEntity entity = response.getEntity();
				is = entity.getContent();

				// The body is decoded as ISO-8859-1 with an 8-char buffer; the "\n" added after
				// each line is only whitespace to the JSON parser.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				resultt = sb.toString();
				Log.i("sagemcom",resultt );
				JSONArray tabJsonObject = new JSONArray(resultt);
				for (int i = 0; i < tabJsonObject.length(); i++) {
					json_data = tabJsonObject.getJSONObject(i);
					// Only "No" and "Yes" flags make rows, for example
					// [{"flag":"Yes",...},{"flag":"X",...}] gives one " facturé" row; a missing
					// key throws and stops the loop, keeping the rows added so far.
					if (json_data.getString("flag").equals("No")) {
						   item = new detailsoldebl(json_data.getString("numdoc"),
								json_data.getString("datecomande"),
								json_data.getString("dateliv"),
								json_data.getString("datecompta"),
								"Non facturé");
						list1.add(item);

					}
					else if (json_data.getString("flag").equals("Yes")){
						item = new detailsoldebl(json_data.getString("numdoc"),
								json_data.getString("datecomande"),
								json_data.getString("dateliv"),
								json_data.getString("datecompta"),
								" facturé");
                        list1.add(item);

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
				Statut = "ko";
				Log.i("sagemcom", Statut);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the UI thread after doInBackground, so it sees every row added there; after
			// a failure it binds whatever was collected, possibly none.
			progressDialog1.dismiss();
			DetailsoldeBlAdapter2 adapter = new DetailsoldeBlAdapter2(list.getContext(), list1);
			list.setAdapter(adapter);
		}
	}
}
