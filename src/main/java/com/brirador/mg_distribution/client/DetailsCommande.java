/*
 * Lists the lines of one order. The number comes from the static Ouvert.numcomand, and each reply
 * object becomes a DetailsLigne with article name, price, unit, quantity and line amount.
 */
package com.brirador.mg_distribution.client;

import android.widget.ListAdapter;

import com.brirador.mg_distribution.client.fragment.Ouvert;
import com.brirador.mg_distribution.model.DetailsLigne;
import com.brirador.mg_distribution.model.DetailsLigneAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lines of the order tapped last in Ouvert or Ferme, from "commande/details".
 */
public class DetailsCommande extends ListeDetails {
    ArrayList<DetailsLigne> list1 = new ArrayList<DetailsLigne>();

    @Override
    String path() {
        return "commande/details";
    }

    @Override
    String num() {
        // Taken once, when the load starts in onCreate, so the screen shows the order chosen
        // before it opened.
        return Ouvert.numcomand;
    }

    @Override
    void addRow(JSONObject json_data) throws JSONException {
        list1.add(new DetailsLigne(json_data.getString("nomarticle"), json_data.getString("prix"),
                json_data.getString("unite"), json_data.getString("quantite"), json_data.getString("montantligne")));
    }

    @Override
    ListAdapter adapter() {
        return new DetailsLigneAdapter(this, list1);
    }
}
