/*
 * Robolectric tests of the navigation drawer of Drawer_client: each menu entry swaps in its
 * fragment, and the toolbar holds the search field, the basket button and the badge. The order and
 * delivery lists are also checked after a late background load and after their fragment is
 * detached and attached again.
 */
package com.brirador.mg_distribution;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewParent;

import com.brirador.mg_distribution.client.Drawer_client;
import com.brirador.mg_distribution.client.fragment.Ferme;
import com.brirador.mg_distribution.client.fragment.Info_client;
import com.brirador.mg_distribution.client.fragment.Ouvert;
import com.brirador.mg_distribution.client.fragment.SuiviBl;
import com.brirador.mg_distribution.client.fragment.commande;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {

    @Test
    public void drawerReachesEveryScreenUnderAToolbarWithSearchAndBasket() {
        Drawer_client drawer = signIn();
        assertTrue(shown(drawer) instanceof Info_client);
        Toolbar toolbar = drawer.findViewById(R.id.toolbar);
        for (View view : new View[]{Drawer_client.searchView, Drawer_client.gopanier, Drawer_client.count}) {
            assertTrue(within(view, toolbar));
        }
        // Just after sign-in the basket has no rows, so the badge is hidden.
        assertEquals(View.GONE, Drawer_client.count.getVisibility());
        open(drawer, R.id.nav_catalogue);
        assertTrue(shown(drawer) instanceof commande);
        open(drawer, R.id.nav_ouvert);
        assertTrue(shown(drawer) instanceof Ouvert);
        open(drawer, R.id.nav_ferme);
        assertTrue(shown(drawer) instanceof Ferme);
        open(drawer, R.id.nav_suivi);
        assertTrue(shown(drawer) instanceof SuiviBl);
    }

    @Test
    public void leavingAListBeforeItLoadsShowsTheNextOne() throws Exception {
        Drawer_client drawer = signIn();
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are queued here instead of being run, so both lists can be left before
        // either of them loads.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        pick(drawer, R.id.nav_ouvert);
        // Idling the main looper applies the menu choice and starts the list's task, which then
        // waits in loads.
        shadowOf(Looper.getMainLooper()).idle();
        pick(drawer, R.id.nav_ferme);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads.size());
        for (Runnable load : loads) {
            // Each queued load runs to its end on a thread of its own, the open orders' first and
            // then the closed ones'.
            Executors.newSingleThreadExecutor().submit(load).get();
        }
        // After the earlier load finishes late, Ferme stays shown with its two rows.
        assertEquals(2, list(drawer).getCount());
        assertTrue(shown(drawer) instanceof Ferme);
    }

    @Test
    public void aListShownAgainHoldsItsRowsOnce() {
        Drawer_client drawer = signIn();
        for (int entry : new int[]{R.id.nav_ouvert, R.id.nav_ferme, R.id.nav_suivi}) {
            int rows = open(drawer, entry).getCount();
            FragmentManager fragments = drawer.getSupportFragmentManager();
            Fragment list = shown(drawer);
            // Detaching and attaching destroys and recreates the fragment's view while keeping the
            // fragment; commitNow applies each step at once. The row count must not grow from a
            // second fill.
            fragments.beginTransaction().detach(list).commitNow();
            fragments.beginTransaction().attach(list).commitNow();
            assertEquals(rows, list(drawer).getCount());
        }
    }

    private static boolean within(View view, View parent) {
        // Walks up the parents to the root, whose parent is null.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }
}
