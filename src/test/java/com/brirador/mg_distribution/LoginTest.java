/*
 * Robolectric tests of the Login screen: good credentials store the client's JSON and move on to
 * Drawer_client, a refused pair shows a toast and stays, and an empty password is flagged on the
 * field with no dialog and no new activity.
 */
package com.brirador.mg_distribution;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void signInStoresTheClientAndOpensTheMainScreen() {
        Login screen = login("port", "quai13");
        next(screen, com.brirador.mg_distribution.client.Drawer_client.class);
        String stored = screen.getSharedPreferences("reponsejson", Context.MODE_PRIVATE).getString("result", "");
        // The stored JSON text is passed as the assertion message, so a failure prints it; C001 is
        // the client number expected for this login.
        assertTrue(stored, stored.contains("\"no\":\"C001\""));
    }

    @Test
    public void refusedSignInSaysSoAndStays() {
        Login screen = login("port", "wrong");
        assertEquals("Login ou mot de passe incorrect", await(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefusedInPlace() {
        Login screen = login("port", "");
        await(() -> true);
        assertNotNull(((EditText) screen.findViewById(R.id.password)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
