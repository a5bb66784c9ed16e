package com.brirador.mg_distribution.others;

import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The server's base address, ending in "/"; the screens append a call's path to it. user and
 * password are the account that the server takes for every call.
 */
public class connexion {
    public static String url = "http://localhost:8080/";
    public static String user = "admin", password = "password";

    /**
     * Posts the JSON body to one call of the server, with the screens' headers and credentials,
     * and returns the reply read as ISO-8859-1.
     */
    public static String post(String path, JSONObject body) throws IOException {
        HttpPost httpPost = new HttpPost(url + path);
        httpPost.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(user, password), "UTF-8", false));
        httpPost.setEntity(new StringEntity(body.toString(), HTTP.UTF_8));
        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setHeader("Accept-Encoding", "application/json");
        httpPost.setHeader("Accept-Language", "en-US");
        HttpResponse response = new DefaultHttpClient().execute(httpPost);
        InputStream is = response.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        is.close();
        return sb.toString();
    }
}
