package com.brirador.mg_distribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.mg_distribution.client.Drawer_client;
import com.brirador.mg_distribution.others.connexion;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in server of stubs/, started afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0, new File("stubs/data.json"));
        connexion.url = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, while background tasks go on, until the value is there (not null or false). */
    protected static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen that the activity started, as Android would. */
    protected static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Login login(String login, String password) {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) screen.findViewById(R.id.login)).setText(login);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.connect).performClick();
        return screen;
    }

    /** Signs in at the launcher as the first client; returns the main screen once its details are shown. */
    protected static Drawer_client signIn() {
        Drawer_client drawer = next(login("port", "quai13"), Drawer_client.class);
        await(() -> text(drawer, R.id.solde).length() > 0);
        return drawer;
    }

    /** Picks a drawer entry and returns its list once filled. */
    protected static ListView open(Drawer_client drawer, int entry) {
        pick(drawer, entry);
        return list(drawer);
    }

    /** Picks a drawer entry, as a tap on it does. */
    protected static void pick(Drawer_client drawer, int entry) {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
    }

    /** The fragment that the drawer shows. */
    protected static Fragment shown(Drawer_client drawer) {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The screen's list, once its rows are there. */
    protected static ListView list(Activity screen) {
        return await(() -> {
            ListView list = screen.findViewById(R.id.listView1);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
        });
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row of the list. */
    protected static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View row, int id) {
        return text(row.findViewById(id));
    }
}
