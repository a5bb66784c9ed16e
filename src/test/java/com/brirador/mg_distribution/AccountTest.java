/*
 * Checks the client account screens end to end. Each test signs in through the launcher against
 * the server loaded from stubs/data.json. It then reads the info fragment's fields or follows taps
 * into the balance, not-invoiced and delivery-note detail screens. Expected texts are the server
 * data as the screens format it, with spaces between thousands.
 */
package com.brirador.mg_distribution;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.brirador.mg_distribution.client.DetailSoldeBl;
import com.brirador.mg_distribution.client.DetailSoldeFacture;
import com.brirador.mg_distribution.client.DetailsBl;
import com.brirador.mg_distribution.client.Drawer_client;
import com.brirador.mg_distribution.client.fragment.Info_client;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    @Test
    public void accountShowsTheClientAndItsAmounts() {
        Drawer_client drawer = signIn();
        assertEquals("C001", text(drawer, R.id.numclient));
        assertEquals("Épicerie du Port", text(drawer, R.id.nomclient));
        assertEquals("12 rue des Quais", text(drawer, R.id.adresseclient));
        assertEquals("Marseille", text(drawer, R.id.villeclient));
        assertEquals("334 680", text(drawer, R.id.solde));
        assertEquals("18 925", text(drawer, R.id.livnonfac));
        assertEquals("23 925", text(drawer, R.id.encous));
        // Info_client is expected to save the client's details as JSON under "informations" /
        // "info", postal code included.
        String info = drawer.getSharedPreferences("informations", Context.MODE_PRIVATE).getString("info", "");
        assertTrue(info, info.contains("\"codepost\":\"13002\""));
    }

    @Test
    public void accountThatCannotLoadShowsNoAmounts() {
        Drawer_client drawer = signIn();
        // Clears Info_client's static amounts and stops the server, so this reload of the info
        // screen cannot fetch anything.
        Info_client.livrenonfacture = null;
        Info_client.encous = null;
        server.stop();
        pick(drawer, R.id.nav_info);
        // Waits for the reload's own progress dialog to be dismissed, which marks its end.
        await(() -> {
            Info_client info = (Info_client) shown(drawer);
            return info.progressDialog1 != null && !info.progressDialog1.isShowing();
        });
        assertEquals("", text(drawer, R.id.livnonfac));
    }

    @Test
    public void balanceListsInvoicesAndPaymentsWithTheirLabels() {
        Drawer_client drawer = signIn();
        drawer.findViewById(R.id.solde).performClick();
        ListView list = list(next(drawer, DetailSoldeFacture.class));
        assertEquals(3, list.getCount());
        View invoice = row(list, 0);
        assertEquals("FA3001", text(invoice, R.id.numdoc));
        assertEquals("Facture", text(invoice, R.id.typedoc));
        // Amounts show with thousands grouped by spaces; row 2, a payment, has a negative open
        // amount.
        assertEquals("1 524 000", text(invoice, R.id.montantinitds));
        View payment = row(list, 2);
        assertEquals("Paiement", text(payment, R.id.typedoc));
        assertEquals("-200 000", text(payment, R.id.montantouvertds));
    }

    @Test
    public void notInvoicedAmountListsTheOpenNotesAndTheirLines() {
        Drawer_client drawer = signIn();
        drawer.findViewById(R.id.livnonfac).performClick();
        DetailSoldeBl notes = next(drawer, DetailSoldeBl.class);
        ListView list = list(notes);
        // Only the notes not yet invoiced are listed, here two of them.
        assertEquals(2, list.getCount());
        assertEquals("BL2002", text(row(list, 0), R.id.numdoc));
        assertEquals("BL2003", text(row(list, 1), R.id.numdoc));
        // Tapping the first note stores its number for DetailsBl, which then lists that note's two
        // lines.
        tap(list, 0);
        ListView lines = list(next(notes, DetailsBl.class));
        assertEquals(2, lines.getCount());
        View line = row(lines, 0);
        assertEquals("Farine T55", text(line, R.id.desc));
        assertEquals("1 250", text(line, R.id.prixunit));
        assertEquals("6", text(line, R.id.quantnonfac));
        assertEquals("4", text(line, R.id.quantfac));
    }

    @Test
    public void deliveryNotesShowWhetherInvoicedAndOpenTheirLines() {
        Drawer_client drawer = signIn();
        // Each note here shows whether it was invoiced; tapping the third opens its lines from the
        // drawer activity, since the list belongs to a fragment.
        ListView list = open(drawer, R.id.nav_suivi);
        assertEquals(3, list.getCount());
        assertEquals(" facturé", text(row(list, 0), R.id.etat));
        assertEquals("Non facturé", text(row(list, 1), R.id.etat));
        tap(list, 2);
        ListView lines = list(next(drawer, DetailsBl.class));
        assertEquals("Huile de tournesol", text(row(lines, 0), R.id.desc));
    }
}
