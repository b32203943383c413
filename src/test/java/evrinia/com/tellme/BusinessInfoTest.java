/*
 * Robolectric tests of BusinessInfoActivity, each opening the screen for a business id through the
 * businessids extra and checking the rendered views. Stubs.start runs once before any test in the
 * class. The offline test stores rows through DatabaseHelpr and calls Stubs.goOffline before
 * opening the screen. The tests cover the details online and from stored rows, the call and
 * appointment buttons, the map marker and camera, and the rating dialog's messages.
 */
package evrinia.com.tellme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import evrinia.com.tellme.appoinment.Appointment;
import evrinia.com.tellme.databaseHelper.DatabaseHelpr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessInfoTest {
    @BeforeClass
    public static void servers() throws Exception {
        Stubs.start();
    }

    private static BusinessInfoActivity open(String businessId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessInfoActivity.class).putExtra("businessids", businessId);
        // setup takes the activity through create, start and resume, so its views and map fragment
        // are ready when this returns.
        return Robolectric.buildActivity(BusinessInfoActivity.class, intent).setup().get();
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(BusinessInfoActivity info) {
        // Reaches the GoogleMap through the fragment with id R.id.map in the framework fragment
        // manager.
        return ((MapFragment) info.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void onlineTheDetailsComeFromTheApiWithTheImageAndACapitalisedAddress() {
        BusinessInfoActivity info = open("1001");
        assertEquals("Beauticians", info.getSupportActionBar().getTitle());
        // The business name is shown as the text of the main image button.
        assertEquals("Glow Beauty Parlour", text(info, R.id.mainImageButton));
        assertEquals("12, North Main Road, Koregaon Park", text(info, R.id.detailAddressTxtView));
        // A BitmapDrawable background shows that the business image was loaded and set on the
        // layout.
        assertTrue(info.findViewById(R.id.mainRelativeLayout).getBackground() instanceof BitmapDrawable);

        // A business the API doesn't know shows an empty address.
        assertEquals("", text(open("9999"), R.id.detailAddressTxtView));
    }

    @Test
    public void offlineTheDetailsComeFromTheStoredRowAndEveryWordOfTheAddressIsCapitalised() {
        // Two rows are stored, so the lookup must pick id 7 and not the first row; the second
        // row's mixed-case address exercises capitalisation.
        new DatabaseHelpr(RuntimeEnvironment.getApplication()).insertContact(new ArrayList<>(Arrays.asList(
                ListingTest.row("6", "Other Salon", "18.52", "73.85", "Salon"),
                new evrinia.com.tellme.models.ServiceModel("PN", "P7", 8, "Pune", 10, "Carpenters", "7", "Corner Carpentry",
                        "http://servicedata.example/images/7.png", "9800000007", "FLAT 3,mg ROAD.pune o'brien  lane-2", "18.53", "73.85",
                        "Camp", "Repairs"))));
        // Going offline after the insert makes the screen read the stored row.
        Stubs.goOffline();
        BusinessInfoActivity info = open("7");
        assertEquals("Carpenters", info.getSupportActionBar().getTitle());
        assertEquals("Corner Carpentry", text(info, R.id.mainImageButton));
        // Worked case: the first letter of each word and each letter after a comma, full stop or
        // apostrophe is raised and the rest lowered, so "FLAT 3,mg ROAD.pune o'brien  lane-2"
        // becomes "Flat 3,Mg Road.Pune O'Brien  Lane-2", with the double space kept.
        assertEquals("Flat 3,Mg Road.Pune O'Brien  Lane-2", text(info, R.id.detailAddressTxtView));

        // Offline, the appointment button starts nothing and shows the no-connection alert
        // instead.
        info.findViewById(R.id.appointmentBtn).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", shadowOf(alert).getTitle().toString());
        assertNull(shadowOf(info).getNextStartedActivity());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button queued, after which the
        // activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }

    @Test
    public void callDialsTheBusinessAndAppointmentOpensWithItsNameAndNumber() {
        BusinessInfoActivity info = open("1002");
        info.findViewById(R.id.callingButton).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        // ACTION_CALL dials the number directly instead of opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9800000102", call.getDataString());

        info.findViewById(R.id.appointmentBtn).performClick();
        Intent appointment = shadowOf(info).getNextStartedActivity();
        // The appointment screen gets the name and number as the businessName and iPhone_number
        // extras.
        assertEquals(Appointment.class.getName(), appointment.getComponent().getClassName());
        assertEquals("Kothrud Hair Studio", appointment.getStringExtra("businessName"));
        assertEquals("9800000102", appointment.getStringExtra("iPhone_number"));
    }

    @Test
    public void theMapMarksTheBusinessAndTheMapButtonPlacesItAgain() {
        BusinessInfoActivity info = open("1003");
        GoogleMap map = map(info);
        // Loading places one marker and centres the camera on it at zoom 15.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Aundh Makeover", map.getMarkers().get(0).getTitle());
        assertEquals(18.5590, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(73.8077, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        // Each press adds another marker rather than moving the first one, so the count goes to 2.
        info.findViewById(R.id.mapBtn).performClick();
        assertEquals(2, map.getMarkers().size());
        assertEquals(73.8077, map.getMarkers().get(1).getPosition().longitude, 1e-9);
    }

    @Test
    public void eachRatingGetsItsMessageAndCancelClosesTheDialog() {
        BusinessInfoActivity info = open("1004");
        info.findViewById(R.id.ratingBtn).performClick();
        // The rating button disables itself once the dialog opens.
        assertFalse(info.findViewById(R.id.ratingBtn).isEnabled());
        Dialog rate = ShadowDialog.getLatestDialog();
        // Pairs of rating and expected toast; 0.5 expects no toast at all, so the
        // ShadowToast.reset in each round keeps an earlier toast from matching.
        Object[][] messages = {
                {1.5f, "Sorry you're really upset with us"}, {2f, "Sorry you're not happy"},
                {3.5f, "Good enough is not good enough"}, {4f, "Thanks, we're glad you rated it."},
                {5f, "Awesome - thanks!"}, {0.5f, null}};
        for (Object[] message : messages) {
            ShadowToast.reset();
            // The same dialog is shown again each round, since submit dismisses it.
            rate.show();
            ((RatingBar) rate.findViewById(R.id.ratingbar_default)).setRating((Float) message[0]);
            rate.findViewById(R.id.submit).performClick();
            assertFalse(rate.isShowing());
            assertEquals(message[1], ShadowToast.getTextOfLatestToast());
        }
        rate.show();
        ((Button) rate.findViewById(R.id.cancel)).performClick();
        assertFalse(rate.isShowing());
    }
}
