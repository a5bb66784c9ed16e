/*
 * Robolectric tests of the order form InsertCommande, reached through the real path: sign in, add
 * two catalogue articles, open the basket and press continue. send clicks the valid button and
 * reads the order body back from the server's call log, where each entry is a path, a space and
 * the JSON body. The tests check the fields filled from the signed-in client, the days the date
 * picker allows and the body's fields. They also check that the success dialog empties the basket
 * and that the new order appears among the open ones, while a refused send keeps the basket.
 */
package com.brirador.mg_distribution;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.mg_distribution.client.Drawer_client;
import com.brirador.mg_distribution.client.InsertCommande;
import com.brirador.mg_distribution.client.Panier_client;
import com.brirador.mg_distribution.others.connexion;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderTest extends AppTest {

    @Test
    public void orderSendsTheBasketThenDropsItAndReturnsToTheMainScreen() throws JSONException {
        InsertCommande form = form();
        assertEquals("C001", text(form, R.id.numclient));
        assertEquals("12 rue des Quais", text(form, R.id.adress));
        assertEquals("13002", text(form, R.id.codepost));
        assertEquals("Marseille", text(form, R.id.ville));

        form.findViewById(R.id.dateliv).performClick();
        // The picker is shown as a fragment tagged Calandrier; await keeps polling until it is
        // there.
        DatePickerDialog picker = await(() -> (DatePickerDialog) form.getFragmentManager().findFragmentByTag("Calandrier"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is out of range.
        assertTrue(out(picker, day));
        // Moves to the first Sunday from yesterday on; Sundays are out of range too.
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertTrue(out(picker, day));
        // Eight days after a Sunday is the Monday of the following week, which the picker allows.
        day.add(Calendar.DAY_OF_MONTH, 8);
        assertFalse(out(picker, day));
        // The chosen date goes to the form's callback directly, as the picker would pass it on
        // selection.
        form.onDateSet(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));

        // Ticking check asks for a second address, which is sent with perso 1.
        form.findViewById(R.id.check).performClick();
        ((EditText) form.findViewById(R.id.adress2)).setText("Entrepôt 4");
        JSONObject body = send(form);
        String delivery = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals("C001", body.getString("numclient"));
        assertEquals(delivery, body.getString("dateliv"));
        assertEquals("1", body.getString("perso"));
        assertEquals("Entrepôt 4", body.getString("adress2"));
        // line is JSON text inside the body, so it is parsed a second time here.
        JSONArray lines = new JSONArray(body.getString("line"));
        assertEquals(2, lines.length());
        assertEquals("A100", lines.getJSONObject(0).getString("no"));
        // The catalogue shows 1 250, but unite carries it as 1250, and the quantity 1,5 is sent as
        // 1.5. The second line carries its price in unite and its unit description in prix.
        assertEquals("1250", lines.getJSONObject(0).getString("unite"));
        assertEquals("1.5", lines.getJSONObject(0).getString("quantite"));
        assertEquals("1500000", lines.getJSONObject(1).getString("unite"));
        assertEquals("Palette de 1 t", lines.getJSONObject(1).getString("prix"));

        // Split drops the trailing empty piece, so two rows remain while the success dialog is
        // still open.
        assertEquals(2, BasketTest.rows(form).split("\\|").length);
        AlertDialog success = await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
        });
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog leads to Drawer_client, with the panier table emptied and
        // the badge hidden.
        Drawer_client drawer = next(form, Drawer_client.class);
        assertEquals("", BasketTest.rows(drawer));
        assertEquals(View.GONE, Drawer_client.count.getVisibility());
        ListView open = open(drawer, R.id.nav_ouvert);
        assertEquals(3, open.getCount());
        View order = row(open, 2);
        assertEquals(delivery, text(order, R.id.dateliv));
        // The new order is the third open one: 1.5 × 1 250 + 2 × 1 500 000 = 1 875 + 3 000 000 = 3
        // 001 875.
        assertEquals("3 001 875", text(order, R.id.prixtot));
    }

    @Test
    public void orderByDefaultIsForTodayWithoutASecondAddress() throws JSONException {
        JSONObject body = send(form());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // With no date chosen, both the order date and the delivery date are today, and perso is 0
        // because check was not ticked.
        assertEquals(today, body.getString("datecommande"));
        assertEquals(today, body.getString("dateliv"));
        assertEquals("0", body.getString("perso"));
    }

    @Test
    public void anOrderThatTheServerRefusesKeepsTheBasketAndSaysSo() {
        InsertCommande form = form();
        // The order now goes to v0/commande/insert, a path the server answers with 404, so the
        // send fails.
        connexion.url = server.url() + "v0/";
        form.findViewById(R.id.valid).performClick();
        await(() -> "Echec d'envoi de la commande".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, BasketTest.rows(form).split("\\|").length);
    }

    /** The order form, reached from the basket with two articles in it. */
    private static InsertCommande form() {
        Drawer_client drawer = signIn();
        ListView catalogue = open(drawer, R.id.nav_catalogue);
        BasketTest.add(catalogue, 0, "1,5");
        BasketTest.add(catalogue, 3, "2");
        Drawer_client.gopanier.performClick();
        Panier_client basket = next(drawer, Panier_client.class);
        basket.findViewById(R.id.cont).performClick();
        return next(basket, InsertCommande.class);
    }

    /** Sends the order and returns the body that reached the server. */
    private JSONObject send(InsertCommande form) throws JSONException {
        form.findViewById(R.id.valid).performClick();
        // Polls the call log until a commande/insert entry appears; the body is what follows the
        // path and its space.
        String call = await(() -> server.calls.stream().filter(c -> c.startsWith("commande/insert ")).findFirst().orElse(null));
        return new JSONObject(call.substring("commande/insert ".length()));
    }

    private static boolean out(DatePickerDialog picker, Calendar day) {
        // Asks the picker whether this day can be chosen.
        return picker.isOutOfRange(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }
}
