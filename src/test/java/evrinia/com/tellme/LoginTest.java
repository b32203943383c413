/*
 * Robolectric tests of the Login form. The submit helper builds a fresh Login, fills the name,
 * number, area and city fields, and presses submit. The valid case checks several things: the
 * trimmed values land in the mydata preferences with a four-character otp, OTP opens, the code is
 * texted to the number, and the number stays out of analytics. The invalid cases check that each
 * bad field shows the error text and starts nothing.
 */
package evrinia.com.tellme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void servers() throws Exception {
        Stubs.start();
    }

    private static Login submit(String name, String number, String area, String city) {
        // A new activity for each call, so each submission starts with empty fields and no started
        // intents.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.number)).setText(number);
        ((EditText) login.findViewById(R.id.area)).setText(area);
        ((EditText) login.findViewById(R.id.city)).setText(city);
        login.findViewById(R.id.btnSubmit).performClick();
        return login;
    }

    @Test
    public void validDetailsAreSavedAndTheCodeIsTextedBeforeOtpOpens() throws Exception {
        // Set before submitting, so the SMS sent on submit is captured for waitForSms.
        Stubs.takeSms();
        Stubs.trackInDryRun();
        // A wifi-only device has no mobile network.
        ConnectivityManager networks = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing mobile network info checks that submitting still works on a device that has
        // only wifi.
        shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Leading and trailing spaces in the name are dropped when it is saved.
        Login login = submit(" Asha Rao ", "9876543210", "Flat 4, MG Road", "Pune");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OTP.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, login.findViewById(R.id.error_text).getVisibility());
        SharedPreferences data = login.getSharedPreferences("mydata", 0);
        assertEquals("Asha Rao", data.getString("name", null));
        assertEquals("9876543210", data.getString("number", null));
        assertEquals("Flat 4, MG Road", data.getString("area", null));
        assertEquals("Pune", data.getString("city", null));
        // The otp preference holds the generated code; its value is not fixed, so only its length
        // and its echo in the SMS are checked.
        String code = data.getString("otp", "");
        assertEquals(4, code.length());

        List<String[]> sms = Stubs.waitForSms(1);
        assertEquals("9876543210", sms.get(0)[0]);
        assertEquals("Your OTP code is : " + code, sms.get(0)[1]);
        // The phone number stays out of analytics.
        Stubs.waitUntil(() -> Stubs.sent("cd=User's mobile Number", "t=screenview"));
        // The screenview hit carries the field label, never the number itself.
        assertFalse(Stubs.sent("9876543210", "t=screenview"));
    }

    @Test
    public void eachFieldThatBreaksItsPatternShowsTheErrorAndOpensNothing() {
        // Each row breaks one rule: a digit in the name, nine or eleven digits in the number,
        // angle brackets in the area, or digits in the city.
        String[][] invalid = {
                {"Asha 2", "9876543210", "MG Road", "Pune"},
                {"Asha", "987654321", "MG Road", "Pune"},
                {"Asha", "98765432100", "MG Road", "Pune"},
                {"Asha", "9876543210", "MG Road <2>", "Pune"},
                {"Asha", "9876543210", "MG Road", "Pune 411001"},
        };
        for (String[] fields : invalid) {
            Login login = submit(fields[0], fields[1], fields[2], fields[3]);
            assertEquals(View.VISIBLE, login.findViewById(R.id.error_text).getVisibility());
            // Null means no activity was started.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }
}
