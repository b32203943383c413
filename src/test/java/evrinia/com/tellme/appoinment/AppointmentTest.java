/*
 * Robolectric tests of the Appointment screen. Before each test, open() stores the user's profile
 * and builds the screen with a business name and the owner's number as extras. Tests also call
 * open() again to get a fresh screen. The tests check that the shown date moves only from today up
 * to two days ahead. They also check the booking flow: choosing a slot, then the confirm dialog's
 * Yes or No. They check as well the SMS messages that Yes sends, read from the local server's log.
 */
package evrinia.com.tellme.appoinment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import evrinia.com.tellme.R;
import evrinia.com.tellme.Stubs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    /**
     * The screen under test; open() replaces it, so after a second call it points to the new
     * screen.
     */
    private Appointment appointment;

    @BeforeClass
    public static void servers() throws Exception {
        Stubs.start();
    }

    @Before
    public void open() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mydata", 0).edit().putString("name", "Asha Rao")
                .putString("number", "9876543210").putString("area", "MG Road").putString("city", "Pune").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Appointment.class)
                .putExtra("businessName", "Kothrud Hair Studio").putExtra("iPhone_number", "9800000102");
        // setup() brings the screen to resumed, so its date label and slot views are ready when
        // get() returns.
        appointment = Robolectric.buildActivity(Appointment.class, intent).setup().get();
    }

    /** The date shown, such as "Thu, 17 December 2026", starts with the day's short name and its date. */
    private void assertShowsDay(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        String shown = ((TextView) appointment.findViewById(R.id.date_id)).getText().toString();
        // Two days ahead from Tuesday 15 gives "Thu, 17 ". The trailing space stops day 1 from
        // matching a label that reads "Thu, 17". English names are used whatever the default
        // locale is.
        String expected = day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH) + ", " + day.get(Calendar.DAY_OF_MONTH) + " ";
        assertTrue(shown + " for " + expected, shown.startsWith(expected));
    }

    /**
     * Books a slot one day ahead: forward, then the slot, then the appointment button. It returns
     * the dialog the button showed.
     */
    private AlertDialog book(int slot) {
        appointment.findViewById(R.id.forwardIcon).performClick();
        appointment.findViewById(slot).performClick();
        appointment.findViewById(R.id.appointmentBtn).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void forwardAndBackGoUpToTwoDaysAhead() {
        View back = appointment.findViewById(R.id.bakimageView_id), forward = appointment.findViewById(R.id.forwardIcon);
        assertShowsDay(0);
        forward.performClick();
        assertShowsDay(1);
        forward.performClick();
        assertShowsDay(2);
        // At two days ahead the forward arrow hides, and at today the back arrow hides, so the
        // range is today to today plus two.
        assertEquals(View.INVISIBLE, forward.getVisibility());
        back.performClick();
        assertShowsDay(1);
        back.performClick();
        assertShowsDay(0);
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void aNewScreenStartsFromToday() {
        appointment.findViewById(R.id.forwardIcon).performClick();
        appointment.finish();
        open();
        appointment.findViewById(R.id.forwardIcon).performClick();
        // One forward click on the new screen shows tomorrow, not two days ahead, so the day
        // offset does not carry over from the finished screen.
        assertShowsDay(1);
    }

    @Test
    public void yesTextsTheOwnerThenTheLeadToTheOwnerAndTheCompany() throws Exception {
        // Empties the SMS log, so that the counts below include only what this booking sends.
        Stubs.takeSms();
        AlertDialog confirm = book(R.id.secondtavailabledate_id);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Yes, the appointment button is gone, so the same screen cannot book twice.
        assertEquals(View.GONE, appointment.findViewById(R.id.appointmentBtn).getVisibility());

        List<String[]> first = Stubs.waitForSms(1);
        assertEquals("9800000102", first.get(0)[0]);
        // First, the owner alone gets a text saying their business is listed.
        assertTrue(first.get(0)[1].contains("Your business name Kothrud Hair Studio has been included in the app."));

        // takeSms deleted the log after the first message, so this waits for three new ones.
        List<String[]> leads = Stubs.waitForSms(3);
        String date = ((TextView) appointment.findViewById(R.id.date_id)).getText().toString();
        // The second slot is 4:00 PM. The lead embeds the date label exactly as shown and
        // separates its lines with CRLF.
        String lead = "Service enquiry lead to Kothrud Hair Studio\r\nCustomer Name : Asha Rao\r\nPhone No : 9876543210\r\n"
                + "Area : MG Road\r\nCity : Pune\r\nAppointment Date, Time : " + date + ", 4:00 PM\r\nEnquiry provided through Acmecorp Group";
        assertEquals("9800000102", leads.get(0)[0]);
        // The same lead goes to the owner first and then to two fixed numbers, in that order.
        assertEquals("5550100001", leads.get(1)[0]);
        assertEquals("5550100002", leads.get(2)[0]);
        for (String[] sms : leads) {
            assertEquals(lead, sms[1]);
        }
    }

    @Test
    public void noCancelsAndFreesTheSlotsAgain() throws Exception {
        Stubs.takeSms();
        AlertDialog confirm = book(R.id.firstavailabledate_id);
        // Choosing a slot disables it until the booking is settled.
        assertTrue(!appointment.findViewById(R.id.firstavailabledate_id).isEnabled());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No enables the slot again, but still hides the appointment button.
        assertTrue(appointment.findViewById(R.id.firstavailabledate_id).isEnabled());
        assertEquals(View.GONE, appointment.findViewById(R.id.appointmentBtn).getVisibility());
        // Half a second gives any message time to reach the log before the test checks that none
        // was sent.
        Thread.sleep(500);
        assertEquals(0, Stubs.takeSms().size());
    }
}
