/*
 * Robolectric tests of the app's data helpers against the local server. The first test shows that
 * DatabaseHelpr.insertContact replaces all rows instead of adding to them, and that getcontact
 * filters by city id and service id. It also shows that getSomeInfo returns nine fields of one
 * business, and that onUpgrade empties the table. The second test shows that ServiceHandler
 * answers null for a failed call, and that Utility reports no connection once the active network
 * is gone.
 */
package evrinia.com.tellme;

import android.database.Cursor;

import evrinia.com.tellme.databaseHelper.DatabaseHelpr;
import evrinia.com.tellme.models.ServiceModel;
import evrinia.com.tellme.services.ServiceHandler;
import evrinia.com.tellme.services.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @BeforeClass
    public static void servers() throws Exception {
        Stubs.start();
    }

    @Test
    public void theStoreReplacesAllRowsFiltersByCityAndServiceAndGivesDetailsInOrder() {
        DatabaseHelpr database = new DatabaseHelpr(RuntimeEnvironment.getApplication());
        assertTrue(database.insertContact(new ArrayList<>(Arrays.asList(ListingTest.row("1", "Old", "18.5", "73.8", "Salon")))));
        // A Pune doctor with business id "3", used to check which of its fields getSomeInfo
        // returns.
        ServiceModel doctor = new ServiceModel("PN", "P3", 8, "Pune", 22, "Doctors", "3", "Clinic", "http://servicedata.example/images/3.png",
                "9800000003", "3 main road", "18.51", "73.81", "Camp", "Dentist");
        assertTrue(database.insertContact(new ArrayList<>(Arrays.asList(
                ListingTest.row("2", "Pune Salon", "18.52", "73.85", "Salon"), doctor, ListingTest.row("4", "Mumbai Salon", "19.05", "72.85", "Salon")))));
        assertEquals(3, database.getAllDataCount().getCount());
        // Business "1" came from the first insert and is gone after the second, so getSomeInfo
        // gives an empty list, not null.
        assertEquals(new ArrayList<String>(), database.getSomeInfo("1"));

        // City id 8 with service id 5 matches only the Pune salon. The Mumbai salon is in another
        // city and the doctor is service 22.
        Cursor puneSalons = database.getcontact(8, 5);
        assertEquals(1, puneSalons.getCount());
        puneSalons.moveToFirst();
        assertEquals("Pune Salon", puneSalons.getString(puneSalons.getColumnIndex("Business_Name")));
        // Nine values in fixed order: service name, business id, name, image URL, phone, address,
        // latitude, longitude and category. The area "Camp" is not among them.
        assertEquals(Arrays.asList("Doctors", "3", "Clinic", "http://servicedata.example/images/3.png", "9800000003",
                "3 main road", "18.51", "73.81", "Dentist"), database.getSomeInfo("3"));

        // An empty list makes insertContact return false, yet it still clears the table, as the
        // count of 0 below shows.
        assertFalse(database.insertContact(new ArrayList<ServiceModel>()));
        assertEquals(0, database.getAllDataCount().getCount());

        // An upgrade drops the table and makes it anew.
        assertTrue(database.insertContact(new ArrayList<>(Arrays.asList(doctor))));
        database.onUpgrade(database.getWritableDatabase(), 1, 2);
        assertEquals(0, database.getAllDataCount().getCount());
    }

    @Test
    public void aFailedCallGivesNullAndNoNetworkMeansOffline() {
        ServiceHandler handler = new ServiceHandler();
        // An unknown path and an unknown host both give null rather than throwing.
        assertNull(handler.makeServiceCall("https://servicedata.example/no/such/api", 1));
        assertNull(handler.makeServiceCall("https://unknown.example/_ah/api/servicedata/v1/ServiceData?business_id=1001", 1));

        Utility utility = new Utility(RuntimeEnvironment.getApplication());
        // Utility reads the active network from ConnectivityManager. Setting it to null turns the
        // answer to false.
        assertTrue(utility.isConnectingToInternet());
        Stubs.goOffline();
        assertFalse(utility.isConnectingToInternet());
    }
}
