/*
 * A Robolectric test of SplashScreen's choice of next screen. launch() builds the splash and waits
 * up to ten seconds for the Intent it starts. On a first launch, with empty preferences and an
 * empty table, the splash downloads the feed from the local server, stores its 21 rows and opens
 * Login. With a row already stored and "firstuse" set to false, it opens MainActivity and leaves
 * the table as it was.
 */
package evrinia.com.tellme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import evrinia.com.tellme.databaseHelper.DatabaseHelpr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @BeforeClass
    public static void servers() throws Exception {
        Stubs.start();
    }

    private static Intent launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the Intent it found. waitUntil also drains the
        // looper, so the splash's delayed work gets to run.
        Stubs.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstLaunchStoresTheFeedAndOpensLoginThenLaterLaunchesOpenMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelpr database = new DatabaseHelpr(app);

        assertEquals(Login.class.getName(), launch().getComponent().getClassName());
        assertEquals(21, database.getAllDataCount().getCount());
        // One stored business read back as its nine fields, which proves the feed's rows landed in
        // the table.
        assertEquals(Arrays.asList("Doctors", "1013", "Dr. Joshi Clinic", "http://servicedata.example/images/1013.png",
                "9800000113", "6 law college road, erandwane", "18.5120", "73.8290", "Dentist"), database.getSomeInfo("1013"));

        // A stored table is not downloaded again.
        database.deleteAllData();
        // One row holding only a Business_Id makes the table non-empty. The count staying at 1
        // shows no download replaced it, since insertContact clears all rows first.
        database.getWritableDatabase().execSQL("insert into ServiceInformation (Business_Id) values ('kept')");
        // firstuse false is what selects MainActivity over Login.
        app.getSharedPreferences("mydata", 0).edit().putBoolean("firstuse", false).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(1, database.getAllDataCount().getCount());
    }
}
