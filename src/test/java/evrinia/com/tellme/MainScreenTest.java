/*
 * Robolectric tests of MainActivity. Each test builds the activity, drives its menu through shadow
 * clicks and drains the main looper. It then checks which fragment sits in the content view, the
 * order of the city spinner, the banner pager, or the Intent a service tile starts. A GPS fix near
 * Pune is set before each test. Tests that need another fix, or none, set it before open(),
 * because the home screen reads the fix as it opens. One test puts the shared analytics tracker
 * into dry run, so that its hits can be read back from the log.
 */
package evrinia.com.tellme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Item ids handed to clickMenuItem; the menu tests pass only if MainActivity uses 0, 1 and 2
     * for its home, about and contact-us items.
     */
    private static final int HOME = 0, ABOUT = 1, CONTACT_US = 2;

    /**
     * Runs before each test, so a test that wants another fix, or none, must set it before open(),
     * not after.
     */
    @Before
    public void nearPune() {
        Stubs.setLocation(Stubs.at(18.53, 73.85));
    }

    private static MainActivity open() {
        // setup() takes the activity through create, start and resume, so the home fragment is
        // already attached when get() returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void choose(MainActivity main, int item) {
        // Fragment transactions commit asynchronously, so the looper is drained here before the
        // caller reads shown().
        shadowOf(main).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(Activity activity) {
        // The app's screens replace android.R.id.content through the framework FragmentManager,
        // not the support one, so the fragment found under this id is the one on screen.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void homeShowsFirstAndTheMenuOpensAboutAndContactUs() {
        MainActivity main = open();
        assertTrue(shown(main) instanceof HomeFragment);
        choose(main, ABOUT);
        assertTrue(shown(main) instanceof AboutTellMe);
        choose(main, CONTACT_US);
        assertTrue(shown(main) instanceof ContactUsFragment);
        choose(main, HOME);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void aboutShowsItsLabel() {
        MainActivity main = open();
        choose(main, ABOUT);
        assertEquals(main.getString(R.string.about), ((TextView) main.findViewById(R.id.txtLabel)).getText().toString());
    }

    @Test
    public void citiesComeNearestFirstTheBannerTurnsAndAServiceOpensItsListingForTheSelectedCity() throws Exception {
        // With a fix at 19.07, 72.88 the spinner must list cities nearest first: Mumbai, then
        // Pune, then Nashik.
        Stubs.setLocation(Stubs.at(19.07, 72.88));
        MainActivity main = open();
        Spinner cities = (Spinner) main.findViewById(R.id.spinner);
        assertEquals("Mumbai", cities.getItemAtPosition(0));
        assertEquals("Pune", cities.getItemAtPosition(1));
        assertEquals("Nashik", cities.getItemAtPosition(2));
        ViewPager banner = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(5, banner.getAdapter().getCount());
        int first = banner.getCurrentItem();
        // Waits up to ten seconds for the banner's timer to move the pager by itself, without any
        // swipe.
        Stubs.waitUntil(() -> banner.getCurrentItem() != first);
        // The spinner's selection listener runs only when the looper is drained, so the extras
        // below carry Pune's city id 8 and not Mumbai's.
        cities.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.service2).performClick();
        Intent listing = shadowOf(main).getNextStartedActivity();
        assertEquals(RecyclerViewActivity.class.getName(), listing.getComponent().getClassName());
        // Tile service2 maps to service id 5, "Beauticians". The lat and longi extras equal the
        // device fix (19.07, 72.88), not Pune's coordinates, so the listing is sent the user's
        // position.
        assertEquals(5, listing.getIntExtra("service_id", 0));
        assertEquals("Beauticians", listing.getStringExtra("service_name"));
        assertEquals(8, listing.getIntExtra("city_id", 0));
        assertEquals(19.07, listing.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(72.88, listing.getDoubleExtra("longi", 0), 1e-9);

        main.findViewById(R.id.service18).performClick();
        Intent doctors = shadowOf(main).getNextStartedActivity();
        // Service id 22 goes to the doctors' listing activity instead of the generic one.
        assertEquals(RecyclerViewActivityForDoctors.class.getName(), doctors.getComponent().getClassName());
        assertEquals(22, doctors.getIntExtra("service_id", 0));
    }

    @Test
    public void withoutALocationFixAServiceShowsTheSettingsAlertInstead() {
        MainActivity main = open();
        // The fix is removed only after open(), so this checks the fix at click time: no activity
        // starts and the settings dialog shows instead.
        Stubs.setLocation(null);
        main.findViewById(R.id.service3).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
    }

    @Test
    public void withoutAFixAsHomeOpensTheCitiesKeepTheirStoredOrderBehindTheSettingsAlert() {
        Stubs.setLocation(null);
        MainActivity main = open();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Spinner cities = (Spinner) main.findViewById(R.id.spinner);
        // With no fix, all 10 cities keep their stored order, Mumbai first and Nashik last. With a
        // fix, Nashik came third.
        assertEquals(10, cities.getCount());
        assertEquals("Mumbai", cities.getItemAtPosition(0));
        assertEquals("Nashik", cities.getItemAtPosition(9));
    }

    @Test
    public void leavingHomeStopsTheBannerTimer() throws Exception {
        // The threads are snapshot before open(), so only a Timer created by this activity is
        // counted. java.util.Timer names its thread "Timer-" plus a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity main = open();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                timers.add(thread);
            }
        }
        assertEquals(1, timers.size());
        choose(main, ABOUT);
        // Leaving home must end that thread within ten seconds; a Timer's thread exits once the
        // Timer is cancelled.
        Stubs.waitUntil(() -> !timers.get(0).isAlive());
    }

    @Test
    public void contactUsDialsTheOfficeAndMarksItOnTheMapOnEveryVisit() {
        MainActivity main = open();
        // Two visits show that the marker and the camera are set again each time the contact
        // fragment is recreated after home replaced it.
        for (int visit = 1; visit <= 2; visit++) {
            choose(main, CONTACT_US);
            // The map is a child fragment of the contact screen under R.id.map, so it is looked up
            // through the child fragment manager.
            GoogleMap map = ((MapFragment) shown(main).getChildFragmentManager().findFragmentById(R.id.map)).getMap();
            Marker office = map.getMarkers().get(0);
            assertEquals(18.552954, office.getPosition().latitude, 1e-9);
            assertEquals(73.8972, office.getPosition().longitude, 1e-9);
            assertEquals(73.8972, map.getCameraPosition().target.longitude, 1e-9);
            // A delta of 0 demands a zoom of exactly 15.
            assertEquals(15, map.getCameraPosition().zoom, 0);
            choose(main, HOME);
        }
        choose(main, CONTACT_US);
        main.findViewById(R.id.txtPhno).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // ACTION_CALL places the call directly, rather than opening the dialer. Both the number
        // text and the phone image must send the same tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02012345678", call.getDataString());
        main.findViewById(R.id.imagePhnno).performClick();
        assertEquals("tel:02012345678", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void screenViewsAndButtonEventsGoThroughTheSharedTracker() throws InterruptedException {
        // Dry run has to be set before open(), so the tracker logs each hit instead of sending it.
        Stubs.trackInDryRun();
        MainActivity main = open();
        main.findViewById(R.id.service2).performClick();
        choose(main, ABOUT);
        // The tracker logs from its own thread, so each hit is awaited in turn. These checks do
        // not prove the hits' order. The about screen's name starts with a space, and the match
        // keeps that space.
        Stubs.waitUntil(() -> Stubs.sent("cd=Services Name View", "t=screenview"));
        Stubs.waitUntil(() -> Stubs.sent("ec=Beauticians", "t=event"));
        Stubs.waitUntil(() -> Stubs.sent("cd= Select about TellMe page", "t=screenview"));
    }
}
