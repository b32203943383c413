/*
 * Robolectric tests of the two listing activities, opened with service, city and position extras.
 * Before each test the device location is set to Pune's centre. Rows are read by binding every
 * adapter position into a fresh view holder, so assertions see all rows, not only those on screen.
 * Online tests wait for async loads through Stubs.waitUntil, and offline tests store rows through
 * DatabaseHelpr and call Stubs.goOffline. The tests check paging, distance text, search filtering,
 * nearest-first offline order and the no-connection ending.
 */
package evrinia.com.tellme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import evrinia.com.tellme.databaseHelper.DatabaseHelpr;
import evrinia.com.tellme.models.ServiceModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {
    /** Pune's centre, where the device is. */
    private static final double LAT = 18.5204, LONGI = 73.8567;

    @BeforeClass
    public static void servers() throws Exception {
        Stubs.start();
    }

    @Before
    public void inPune() {
        // Runs before each test, so a test that calls setLocation(null) leaves no missing fix for
        // the next one.
        Stubs.setLocation(Stubs.at(LAT, LONGI));
    }

    private static <T extends Activity> T open(Class<T> listing, int serviceId) {
        // lat and longi carry the same Pune position as the device, so distances match whether
        // they come from the extras or from the device fix.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), listing).putExtra("service_id", serviceId)
                .putExtra("service_name", "Listing").putExtra("city_id", 8).putExtra("lat", LAT).putExtra("longi", LONGI);
        return Robolectric.buildActivity(listing, intent).setup().get();
    }

    /** Each row's text view with this id, in the order shown. */
    @SuppressWarnings("unchecked")
    private static List<String> column(Activity listing, int id) {
        RecyclerView rv = (RecyclerView) listing.findViewById(R.id.rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Builds and binds a holder per position instead of reading child views, since only
            // rows on screen have children.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void type(Activity listing, String query) {
        SearchView search = (SearchView) listing.findViewById(R.id.action_search);
        search.setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(Activity listing) {
        RecyclerView.Adapter adapter = ((RecyclerView) listing.findViewById(R.id.rv)).getAdapter();
        // Returns -1 to tell a listing with no adapter yet apart from one with zero rows.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Test
    public void onlineListsAPageWithDistancesLoadsTheNextAtTheEndAndSearchesByName() throws Exception {
        RecyclerViewActivity listing = open(RecyclerViewActivity.class, 5);
        // The first page holds 8 rows.
        Stubs.waitUntil(() -> rows(listing) == 8);
        List<String> names = column(listing, R.id.business_name);
        assertEquals(Arrays.asList("Glow Beauty Parlour", "Kothrud Hair Studio"), names.subList(0, 2));
        // Worked value: the first business is 4.31 km from Pune's centre, shown with two decimals
        // and a km suffix.
        assertEquals("4.31 km", column(listing, R.id.txtDifferenece).get(0));
        RecyclerView rv = (RecyclerView) listing.findViewById(R.id.rv);
        // Clicking a row's locality opens the details for that row's business id.
        rv.getChildAt(1).findViewById(R.id.txtLocality).performClick();
        Intent details = shadowOf(listing).getNextStartedActivity();
        assertEquals(BusinessInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", details.getStringExtra("businessids"));

        // Scrolling far down reaches the last row and loads the next page, which brings the count
        // to 10.
        rv.scrollBy(0, 10000);
        Stubs.waitUntil(() -> rows(listing) == 10);
        assertEquals("Kharadi Glam Room", column(listing, R.id.business_name).get(9));
        // An empty roll 2 adds no rows, so the end of the list asks no more.
        rv.scrollBy(0, 10000);
        // The later check that this count stays at 2 shows that the final scrolls started no
        // further load.
        assertEquals(2, ShadowToast.shownToastCount());
        // The pause and the wait for the progress bar to hide let any load in flight finish before
        // the repeat scroll.
        Thread.sleep(500);
        Stubs.waitUntil(() -> listing.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        // Scrolling up and then down again makes a fresh downward scroll at the last row, which
        // the listener ignores after an empty page.
        rv.scrollBy(0, -200);
        rv.scrollBy(0, 10000);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(10, rows(listing));

        // Search ignores case: "STUDIO" matches two names.
        type(listing, "STUDIO");
        assertEquals(Arrays.asList("Kothrud Hair Studio", "Deccan Bridal Studio"), column(listing, R.id.business_name));
        // Clearing the query brings back all 10 loaded rows.
        type(listing, "");
        assertEquals(10, rows(listing));
    }

    @Test
    public void offlineListsStoredRowsNearestFirstSearchesThemAllAndEndsWithTheNoConnectionDialog() throws Exception {
        // Row 4's latitude of 19.05 puts it in city 1, so the city-8 listing leaves it out.
        new DatabaseHelpr(RuntimeEnvironment.getApplication()).insertContact(new ArrayList<>(Arrays.asList(
                row("1", "Far Salon", "18.60", "73.85", "Salon"),
                row("2", "Near Salon", "18.53", "73.85", "Salon"),
                row("5", "Twin Salon", "18.53", "73.85", "Salon"),
                row("3", "Middle Spa", "18.55", "73.85", "Spa"),
                row("4", "Other City", "19.05", "72.85", "Salon"))));
        Stubs.goOffline();
        RecyclerViewActivity listing = open(RecyclerViewActivity.class, 5);
        // Nearest first from 18.5204: Near and Twin tie at 18.53 and keep their insertion order,
        // then Middle at 18.55, then Far at 18.60.
        List<String> shown = Arrays.asList("Near Salon", "Twin Salon", "Middle Spa", "Far Salon");
        assertEquals(shown, column(listing, R.id.business_name));

        // Offline search covers all of the listing's stored rows and ignores case.
        type(listing, "salon");
        assertEquals(Arrays.asList("Near Salon", "Twin Salon", "Far Salon"), column(listing, R.id.business_name));
        type(listing, "");

        // Another listing, here for another city, leaves this one's rows alone.
        Robolectric.buildActivity(RecyclerViewActivity.class, new Intent(listing.getIntent()).putExtra("city_id", 1)).setup();
        // The second listing, for city 1, must not change this one's rows.
        assertEquals(shown, column(listing, R.id.business_name));

        ((RecyclerView) listing.findViewById(R.id.rv)).scrollBy(0, 10000);
        // Offline, reaching the end of the list shows the no-connection dialog instead of loading.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listing.isFinishing());
    }

    @Test
    public void offlineWithNothingStoredBothListingsShowNoRows() {
        // With the store cleared, both listings show 0 rows rather than -1, so an adapter is still
        // set.
        new DatabaseHelpr(RuntimeEnvironment.getApplication()).deleteAllData();
        Stubs.goOffline();
        assertEquals(0, rows(open(RecyclerViewActivity.class, 5)));
        assertEquals(0, rows(open(RecyclerViewActivityForDoctors.class, 22)));
    }

    /**
     * The de locale writes decimals with a comma, yet the distance text still reads 4.31 km; with
     * no device fix, distances come from the lat and longi extras.
     */
    @Test
    @Config(qualifiers = "de")
    public void withoutAFixAndWithACommaForDecimalsDistancesComeFromThePositionPassedIn() throws Exception {
        Stubs.setLocation(null);
        RecyclerViewActivity listing = open(RecyclerViewActivity.class, 5);
        Stubs.waitUntil(() -> rows(listing) == 8);
        assertEquals("4.31 km", column(listing, R.id.txtDifferenece).get(0));
        // The location settings alert shows because there is no fix.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        RecyclerViewActivityForDoctors doctors = open(RecyclerViewActivityForDoctors.class, 22);
        Stubs.waitUntil(() -> rows(doctors) == 4);
    }

    @Test
    public void doctorsShowTheirCategoryAndSearchByIt() throws Exception {
        RecyclerViewActivityForDoctors listing = open(RecyclerViewActivityForDoctors.class, 22);
        Stubs.waitUntil(() -> rows(listing) == 4);
        // The doctors listing fills txtCategory with each row's category.
        assertEquals(Arrays.asList("Dentist", "Pediatrician", "Cardiologist", "Dermatologist"), column(listing, R.id.txtCategory));
        // Doctor search matches the category too: "derm" finds the dermatologist, whose name lacks
        // those letters.
        type(listing, "derm");
        assertEquals(Arrays.asList("Dr. Patil Skin Clinic"), column(listing, R.id.business_name));

        // Offline and without a fix, two clinics in one building both stay.
        new DatabaseHelpr(RuntimeEnvironment.getApplication()).insertContact(new ArrayList<>(Arrays.asList(
                row("1", "Far Clinic", "18.60", "73.85", "Surgeon"),
                row("2", "Ground Floor Clinic", "18.53", "73.85", "Dentist"),
                row("3", "First Floor Clinic", "18.53", "73.85", "Pediatrician"))));
        Stubs.goOffline();
        Stubs.setLocation(null);
        // Both clinics at the same 18.53 position are kept, and both come before the farther
        // Surgeon.
        assertEquals(Arrays.asList("Dentist", "Pediatrician", "Surgeon"), column(open(RecyclerViewActivityForDoctors.class, 5), R.id.txtCategory));
    }

    static ServiceModel row(String id, String name, String latitude, String longitude, String category) {
        // A latitude starting with 18 gives city 8, the listing's city; any other latitude gives
        // city 1.
        int city = latitude.startsWith("18") ? 8 : 1;
        // The id also builds the prospect id, image URL, phone, address and locality, e.g. phone
        // 980000002 for id "2".
        return new ServiceModel("PN", "P" + id, city, "City", 5, "Beauticians", id, name, "http://servicedata.example/images/" + id + ".png",
                "98000000" + id, id + " main road", latitude, longitude, "Locality " + id, category);
    }
}
