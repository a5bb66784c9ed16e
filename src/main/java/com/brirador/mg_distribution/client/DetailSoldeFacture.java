/*
 * Lists every invoice and payment row of the client's balance reply, with no filtering, through
 * the ListeDetails load.
 */
package com.brirador.mg_distribution.client;

import android.widget.ListAdapter;

import com.brirador.mg_distribution.model.DetailsoldeFacAdapter;
import com.brirador.mg_distribution.model.detailsoldeFac;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's invoices and payments behind the balance, from "solde/facture".
 */
public class DetailSoldeFacture extends ListeDetails {
    ArrayList<detailsoldeFac> list1 = new ArrayList<detailsoldeFac>();

    @Override
    String path() {
        return "solde/facture";
    }

    @Override
    String num() {
        return numclient();
    }

    @Override
    void addRow(JSONObject json_data) throws JSONException {
        // All seven keys must be present; a missing one throws JSONException, which stops the loop
        // in ListeDetails and keeps only the rows read before it.
        list1.add(new detailsoldeFac(json_data.getString("numdoc"), json_data.getString("typedoc"),
                json_data.getString("description"), json_data.getString("montantinitial"),
                json_data.getString("montantouvert"), json_data.getString("datecomp"), json_data.getString("dateech")));
    }

    @Override
    ListAdapter adapter() {
        return new DetailsoldeFacAdapter(this, list1);
    }
}
