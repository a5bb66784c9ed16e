/*
 * Robolectric tests of the catalogue and basket screens, driven the way a user would: clicks on
 * row buttons, text typed into the latest dialog and that dialog's positive button. Each test
 * either signs in and adds articles through the catalogue, or seeds the panier table of the
 * "sales" database with raw SQL before building Panier_client, so the basket reads those rows when
 * it is created. Results are checked on the screen text and on the panier table itself through
 * rows, which OrderTest also uses. The badge, search field and basket button are read from static
 * fields of Drawer_client.
 */
package com.brirador.mg_distribution;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirador.mg_distribution.client.Drawer_client;
import com.brirador.mg_distribution.client.Panier_client;
import com.brirador.mg_distribution.model.article;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BasketTest extends AppTest {

    @Test
    public void catalogueShowsArticlesAndSearchNarrowsThemByName() {
        ListView list = open(signIn(), R.id.nav_catalogue);
        assertEquals(4, list.getCount());
        View flour = row(list, 0);
        assertEquals("Farine T55", text(flour, R.id.textViewName));
        assertEquals("1 250", text(flour, R.id.textViewPrix));
        // Prices show a space between thousands. Row 0 loads its own picture, while row 3 has none
        // and shows the notfound drawable; resource compares the id each ImageView was created
        // from.
        assertNotEquals(R.drawable.notfound, resource(flour));
        assertEquals(R.drawable.notfound, resource(row(list, 3)));

        // The query is padded and in upper case, so a single match requires the name filter to
        // trim it and ignore case. The list does not narrow at once, hence the await on its count.
        Drawer_client.searchView.setQuery(" HUILE ", false);
        await(() -> list.getCount() == 1);
        assertEquals("Huile de tournesol", ((article) list.getAdapter().getItem(0)).getName());
        // Clearing the query brings back all four articles.
        Drawer_client.searchView.setQuery("", false);
        await(() -> list.getCount() == 4);
    }

    @Test
    public void addingNeedsAQuantityAndReplacesTheQuantityOfAnArticleAlreadyThere() {
        Drawer_client drawer = signIn();
        ListView list = open(drawer, R.id.nav_catalogue);
        // An empty quantity is refused: the field gets an error and the dialog stays open, so
        // nothing is added.
        AlertDialog dialog = add(list, 0, "");
        assertNotNull(((EditText) dialog.findViewById(R.id.quantarticle)).getError());
        assertTrue(dialog.isShowing());
        add(list, 0, "3");
        // count is the toolbar badge; it counts basket rows, not units.
        assertEquals("1", text(Drawer_client.count));
        assertEquals(View.VISIBLE, Drawer_client.count.getVisibility());
        // Adding A100 again with 5 replaces its 3 instead of adding a row, so after A300 the badge
        // reads 2 and the table holds 5 for A100.
        add(list, 0, "5");
        add(list, 2, "2");
        assertEquals("2", text(Drawer_client.count));
        assertEquals("A100 5 1 250|A300 2 890|", rows(drawer));
    }

    @Test
    public void basketShowsItsRowsRoundedTotalAndCount() {
        Drawer_client drawer = signIn();
        ListView catalogue = open(drawer, R.id.nav_catalogue);
        add(catalogue, 0, "2");
        // The quantity takes a decimal comma: 2 × 1 250 + 1.5 × 890 = 2 500 + 1 335 = 3 835.
        add(catalogue, 2, "1,5");
        Drawer_client.gopanier.performClick();
        Panier_client basket = next(drawer, Panier_client.class);
        assertEquals(2, ((ListView) basket.findViewById(R.id.listView1)).getCount());
        assertEquals("3 835", text(basket, R.id.prixtot));
        assertEquals("2 articles", text(basket, R.id.totale));
        // With rows in the basket the continue button is visible.
        assertEquals(View.VISIBLE, basket.findViewById(R.id.cont).getVisibility());
    }

    @Test
    public void editingAQuantityMovesTheRoundedTotalAndTheSameQuantityIsRefused() {
        // The fourth value of each tuple lands in uniteart and holds the unit price; the fifth is
        // the quantity: 1 200 × 2 + 3 × 1 = 2 403.
        Panier_client basket = basket("('A1', 'Lot', 'u', '1 200', '2', '')", "('A2', 'Vis', 'u', '3', '1', '')");
        assertEquals("2 403", text(basket, R.id.prixtot));
        // 2,0 equals the current quantity 2, so the edit is refused with a toast and the total
        // stays.
        edit(basket, 0, "2,0");
        assertEquals("vous devez saisir une autre quantité", ShadowToast.getTextOfLatestToast());
        assertEquals("2 403", text(basket, R.id.prixtot));
        // 1 200 × 1 + 3 × 1 = 1 203.
        edit(basket, 0, "1");
        assertEquals("1 203", text(basket, R.id.prixtot));
        // 3 × 1.33 = 3.99, so 1 200 + 3.99 = 1 203.99, shown rounded as 1 204.
        edit(basket, 1, "1,33");
        assertEquals("1 204", text(basket, R.id.prixtot));
    }

    @Test
    public void deletingMovesTheRoundedTotalAndAnEmptyBasketHidesContinue() {
        // 333 × 1.5 + 100 = 599.5, shown as 600; after deleting Vis, 499.5 shows as 500, so halves
        // round up.
        Panier_client basket = basket("('A1', 'Lot', 'u', '333', '1,5', '')", "('A2', 'Vis', 'u', '100', '1', '')");
        assertEquals("600", text(basket, R.id.prixtot));
        delete(basket, 1);
        assertEquals("500", text(basket, R.id.prixtot));
        delete(basket, 0);
        assertEquals("0", text(basket, R.id.prixtot));
        // An empty basket says 0 article, in the singular, and hides the continue button.
        assertEquals("0 article", text(basket, R.id.totale));
        assertEquals(View.GONE, basket.findViewById(R.id.cont).getVisibility());
    }

    /** Adds the catalogue's article at this position with its dialog, as the user does. */
    static AlertDialog add(ListView catalogue, int position, String quantity) {
        // The row's add button opens the quantity dialog, which confirm then fills and accepts.
        row(catalogue, position).findViewById(R.id.add).performClick();
        return confirm(quantity);
    }

    private static AlertDialog confirm(String quantity) {
        // Takes the most recent dialog, so it must be called straight after the click that opened
        // it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.quantarticle)).setText(quantity);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is always true, so the call serves only for pending work it lets run, not
        // to wait for a state.
        await(() -> true);
        return dialog;
    }

    private static int resource(View row) {
        Drawable drawable = ((ImageView) row.findViewById(R.id.imageView)).getDrawable();
        // Robolectric's shadow records the resource id the drawable was created from, so tests can
        // compare it with R.drawable.notfound.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The basket screen over these panier rows (num, nomart, prixart, uniteart, quantite, picture). */
    private static Panier_client basket(String... rows) {
        // The drawer is set up first and the database is opened through it; the INSERT expects the
        // panier table to exist already.
        Drawer_client drawer = Robolectric.buildActivity(Drawer_client.class).setup().get();
        SQLiteDatabase db = drawer.openOrCreateDatabase("sales", Context.MODE_PRIVATE, null);
        // Each argument must already be a quoted SQL value tuple; they are joined into one
        // multi-row INSERT.
        db.execSQL("INSERT INTO panier (num, nomart, prixart, uniteart, quantite, picture) VALUES "
                + String.join(", ", rows));
        // Built after the insert, so the basket screen starts with these rows.
        return Robolectric.buildActivity(Panier_client.class).setup().get();
    }

    private static View basketRow(Panier_client basket, int position) {
        return row(basket.findViewById(R.id.listView1), position);
    }

    private static void edit(Panier_client basket, int position, String quantity) {
        basketRow(basket, position).findViewById(R.id.edit).performClick();
        confirm(quantity);
    }

    private static void delete(Panier_client basket, int position) {
        // Delete asks for confirmation; only its positive button removes the row.
        basketRow(basket, position).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    /** The panier rows as "num quantite uniteart|". */
    static String rows(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("sales", Context.MODE_PRIVATE, null);
        StringBuilder rows = new StringBuilder();
        // Ordered by id, so rows come in insertion order, and an empty table gives an empty
        // string. The third field is the uniteart column, which holds the unit price such as 1
        // 250.
        try (Cursor c = db.rawQuery("SELECT num, quantite, uniteart FROM panier ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append('|');
            }
        }
        return rows.toString();
    }
}
