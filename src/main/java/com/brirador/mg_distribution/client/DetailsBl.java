/*
 * Lists the lines of one delivery note, posting the number held in DetailSoldeBl.numbl and adding
 * one row per reply object.
 */
package com.brirador.mg_distribution.client;

import android.widget.ListAdapter;

import com.brirador.mg_distribution.model.DetailsLigneBl;
import com.brirador.mg_distribution.model.DetailsLigneBlAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lines of the BL in DetailSoldeBl.numbl, from "bl/details".
 */
public class DetailsBl extends ListeDetails {
    ArrayList<DetailsLigneBl> list1 = new ArrayList<DetailsLigneBl>();

    @Override
    String path() {
        return "bl/details";
    }

    @Override
    String num() {
        // Read once, when AsynckDetails is built in onCreate; a later change to numbl does not
        // reload this screen.
        return DetailSoldeBl.numbl;
    }

    @Override
    void addRow(JSONObject json_data) throws JSONException {
        // Arguments follow the constructor's order, so quantitefact comes before quantitenonfact.
        list1.add(new DetailsLigneBl(json_data.getString("description"), json_data.getString("prix"),
                json_data.getString("unite"), json_data.getString("quantite"),
                json_data.getString("quantitefact"), json_data.getString("quantitenonfact")));
    }

    @Override
    ListAdapter adapter() {
        return new DetailsLigneBlAdapter(this, list1);
    }
}
