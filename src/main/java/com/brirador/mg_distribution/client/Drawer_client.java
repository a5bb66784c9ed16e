/*
 * Hosts the signed-in client's screens. The drawer menu swaps a fresh fragment into one container,
 * and the toolbar's drawer toggle opens the menu. The search view, basket icon and badge are
 * published in static fields for the fragments to reach. On creation it makes sure the local
 * panier table exists, sets the badge from its row count, and shows the client details first.
 */
package com.brirador.mg_distribution.client;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.mg_distribution.R;
import com.brirador.mg_distribution.client.fragment.Ferme;
import com.brirador.mg_distribution.client.fragment.Info_client;
import com.brirador.mg_distribution.client.fragment.Ouvert;
import com.brirador.mg_distribution.client.fragment.SuiviBl;
import com.brirador.mg_distribution.client.fragment.commande;

/**
 * Main screen after sign-in: a navigation drawer that shows each fragment in one container, and a
 * toolbar holding the catalogue's search, the basket icon and its count badge.
 */
public class Drawer_client extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * These are static, so each onCreate replaces them with the current activity's views; code
     * that reads them gets whichever Drawer_client was created last.
     */
    public static SearchView searchView;
    public static ImageView gopanier;
    public static TextView count;
    Toolbar toolbar;
    DrawerLayout drawer;
    SQLiteDatabase mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_client);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        searchView = (SearchView) findViewById(R.id.search);
        gopanier = (ImageView) findViewById(R.id.gopanier);
        count = (TextView) findViewById(R.id.count);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open, R.string.close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar icon to the drawer's present open or closed state.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // InsertCommande drops the panier table after an order, so it is created again here.
        mDatabase = openOrCreateDatabase("sales", MODE_PRIVATE, null);
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS panier (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "num varchar(200), nomart varchar(200), prixart varchar(200), uniteart varchar(200), "
                + "quantite varchar(200), picture text)");
        // Runs after the CREATE, so the count never queries a missing table; an empty basket
        // yields 0.
        Cursor cursor = mDatabase.rawQuery("SELECT count(*) FROM panier", null);
        cursor.moveToFirst();
        int number = cursor.getInt(0);
        cursor.close();
        count.setText(number + "");
        // The badge hides at zero; with three basket rows it reads "3" and shows.
        count.setVisibility(number == 0 ? View.GONE : View.VISIBLE);

        // Info_client comes first: it stores the details that the order form reads.
        show(new Info_client());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_info) {
            show(new Info_client());
        } else if (id == R.id.nav_catalogue) {
            show(new commande());
        } else if (id == R.id.nav_ouvert) {
            show(new Ouvert());
        } else if (id == R.id.nav_ferme) {
            show(new Ferme());
        } else if (id == R.id.nav_suivi) {
            show(new SuiviBl());
        }
        // An id not listed above changes nothing but still closes the drawer.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the picked entry as selected in the navigation view.
        return true;
    }

    private void show(Fragment fragment) {
        // No back stack entry is added, so Back leaves the activity instead of returning to the
        // previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
