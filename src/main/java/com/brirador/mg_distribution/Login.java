/*
 * Handles sign-in. A tap on the button checks that both fields hold text, then AsynckLogin posts
 * them to the server off the main thread, behind a progress dialog that cannot be cancelled. The
 * reply counts as a match when it parses as a non-empty JSON array. In that case its whole text is
 * committed to preferences and Drawer_client is started; otherwise a toast reports a wrong login.
 * Only one field error shows at a time, and the login field is checked first.
 */
package com.brirador.mg_distribution;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirador.mg_distribution.client.Drawer_client;
import com.brirador.mg_distribution.others.connexion;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: posts the login and password to "client/login". A matching client is stored as
 * the reply came under "reponsejson" / "result", where the screens read the client number, and
 * Drawer_client opens.
 */
public class Login extends AppCompatActivity {
    EditText login, password;
    Button connect;
    public ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login = (EditText) findViewById(R.id.login);
        password = (EditText) findViewById(R.id.password);
        connect = (Button) findViewById(R.id.connect);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty text is refused; a value made of spaces passes on to the
                // server unchanged.
                if (login.getText().toString().equals("")) {
                    login.setError("vous devez saisir votre login");
                    login.requestFocus();
                } else if (password.getText().toString().equals("")) {
                    password.setError("vous devez saisir votre mot de passe");
                    password.requestFocus();
                } else {
                    new AsynckLogin().execute(login.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    public class AsynckLogin extends AsyncTask<String, Void, Boolean> {
        /**
         * Holds the raw reply from doInBackground so onPostExecute can store it; AsyncTask makes
         * the background write visible on the main thread.
         */
        String resultt = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(Login.this);
            progressDialog1.setMessage("Connexion en cours...");
            progressDialog1.setIndeterminate(true);
            progressDialog1.show();
            progressDialog1.setCanceledOnTouchOutside(false);
            progressDialog1.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("login", params[0]);
                jsonObjSend.accumulate("password", params[1]);

                resultt = connexion.post("client/login", jsonObjSend);
                Log.i("sagemcom", resultt);
                // A reply that is not a JSON array, such as an error page, throws here and falls
                // to the catch, so it reads the same as a wrong password; a reply of "[]" has
                // length 0 and gives false.
                return new JSONArray(resultt).length() > 0;
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean found) {
            progressDialog1.dismiss();
            if (found) {
                // commit writes synchronously, so the stored reply is in place before
                // Drawer_client and the detail screens read the client number from it.
                SharedPreferences.Editor editor = getSharedPreferences("reponsejson", MODE_PRIVATE).edit();
                editor.putString("result", resultt);
                editor.commit();
                startActivity(new Intent(Login.this, Drawer_client.class));
            } else {
                Toast.makeText(Login.this, "Login ou mot de passe incorrect", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
