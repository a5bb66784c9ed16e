/*
 * Robolectric tests of the open and closed order lists: rows show the number, the delivery date
 * and a total with spaces between thousands. Tapping a row opens DetailsCommande with that order's
 * lines; their quantity keeps a decimal point and their amount is grouped like the totals.
 */
package com.brirador.mg_distribution;

import android.view.View;
import android.widget.ListView;

import com.brirador.mg_distribution.client.DetailsCommande;
import com.brirador.mg_distribution.client.Drawer_client;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrdersTest extends AppTest {

    @Test
    public void openOrdersAreListedAndShowTheirLines() {
        Drawer_client drawer = signIn();
        ListView list = open(drawer, R.id.nav_ouvert);
        assertEquals(2, list.getCount());
        View order = row(list, 0);
        assertEquals("CO1001", text(order, R.id.numcom));
        assertEquals("2026-11-06", text(order, R.id.dateliv));
        assertEquals("14 725", text(order, R.id.prixtot));
        // Tapping the first order opens its details screen.
        tap(list, 0);
        ListView lines = list(next(drawer, DetailsCommande.class));
        assertEquals(2, lines.getCount());
        View line = row(lines, 1);
        assertEquals("Café moulu", text(line, R.id.desc));
        assertEquals("2.5", text(line, R.id.quantarticle));
        assertEquals("2 225", text(line, R.id.montline));
    }

    @Test
    public void closedOrdersAreListedAndShowTheirLines() {
        Drawer_client drawer = signIn();
        ListView list = open(drawer, R.id.nav_ferme);
        assertEquals(2, list.getCount());
        assertEquals("1 524 000", text(row(list, 0), R.id.prixtot));
        tap(list, 1);
        ListView lines = list(next(drawer, DetailsCommande.class));
        assertEquals("Café moulu", text(row(lines, 0), R.id.desc));
    }
}
