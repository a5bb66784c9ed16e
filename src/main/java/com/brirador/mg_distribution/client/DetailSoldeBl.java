/*
 * Lists the client's delivery notes whose flag is "No", using ListeDetails to post the client
 * number and read the reply. A tap stores the tapped note's number in the static numbl and opens
 * DetailsBl, which reads it.
 */
package com.brirador.mg_distribution.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.brirador.mg_distribution.model.DetailsoldeBlAdapter;
import com.brirador.mg_distribution.model.detailsoldebl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's delivery notes not yet invoiced (flag "No") from "solde/bl". Tapping one opens its
 * lines in DetailsBl.
 */
public class DetailSoldeBl extends ListeDetails {
    /** The BL whose lines DetailsBl shows; SuiviBl sets it too. */
    public static String numbl;
    ArrayList<detailsoldebl> list1 = new ArrayList<detailsoldebl>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match list1 because the adapter is built over list1 alone; rows with
                // other flags were never added, so they take no position.
                numbl = list1.get(position).getNumdoc();
                startActivity(new Intent(DetailSoldeBl.this, DetailsBl.class));
            }
        });
    }

    @Override
    String path() {
        return "solde/bl";
    }

    @Override
    String num() {
        return numclient();
    }

    @Override
    void addRow(JSONObject json_data) throws JSONException {
        // The comparison is case sensitive, so "no" or "NO" is skipped; an object without a "flag"
        // key throws and ends the reading of the reply.
        if (json_data.getString("flag").equals("No")) {
            list1.add(new detailsoldebl(json_data.getString("numdoc"), json_data.getString("datecomande"),
                    json_data.getString("dateliv"), json_data.getString("datecompta")));
        }
    }

    @Override
    ListAdapter adapter() {
        return new DetailsoldeBlAdapter(this, list1);
    }
}
