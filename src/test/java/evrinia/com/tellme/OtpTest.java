/*
 * Robolectric tests of the OTP activity. Before each test, a registered user's profile and the
 * expected code "4321" are written to the "mydata" preferences that OTP reads. The first test
 * listens on the Firebase "users-data" node to see whether the user is pushed. The second checks
 * that a wrong code is refused and that resend texts a new code, reading the SMS log that the
 * local server keeps. Stubs.start() runs once per class and returns at once on later calls.
 */
package evrinia.com.tellme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtpTest {
    /**
     * The app's own preferences file; the tests read it back to check "firstuse" and the resent
     * code.
     */
    private SharedPreferences data;

    @BeforeClass
    public static void servers() throws Exception {
        Stubs.start();
    }

    @Before
    public void registered() {
        // commit() writes synchronously, so the values are in place before OTP reads them during
        // setup().
        data = RuntimeEnvironment.getApplication().getSharedPreferences("mydata", Context.MODE_PRIVATE);
        data.edit().putString("name", "Asha Rao").putString("number", "9876543210").putString("area", "MG Road")
                .putString("city", "Pune").putString("otp", "4321").commit();
    }

    @Test
    public void onlyTheRightCodePushesTheUserOpensMainAndEndsFirstUse() throws Exception {
        List<Map<String, String>> users = new ArrayList<>();
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
        // The listener is attached before the activity is built. Firebase also calls onChildAdded
        // for children already present, so the empty check after the wrong code holds only if
        // "users-data" starts empty.
        new Firebase("https://YOUR-FIREBASE-APP.firebaseio.com/").child("users-data").addChildEventListener(new ChildEventListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onChildAdded(DataSnapshot snapshot, String previousChild) {
                users.add((Map<String, String>) snapshot.getValue());
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChild) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChild) {
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        OTP otp = Robolectric.buildActivity(OTP.class).setup().get();
        ((EditText) otp.findViewById(R.id.otp_code)).setText("1234");
        otp.findViewById(R.id.confirm_code_button).performClick();
        // After the wrong code, the test waits a second and drains the looper, so a push that
        // wrongly happened would have arrived before the emptiness check.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(users.isEmpty());

        ((EditText) otp.findViewById(R.id.otp_code)).setText(" 4321 ");
        otp.findViewById(R.id.confirm_code_button).performClick();
        Stubs.waitUntil(() -> !users.isEmpty());
        assertEquals("Asha Rao", users.get(0).get("user-name"));
        assertEquals("9876543210", users.get(0).get("phone-number"));
        assertEquals("MG Road", users.get(0).get("area"));
        assertEquals("Pune", users.get(0).get("city"));

        // On success, OTP opens MainActivity, finishes itself and stores firstuse false.
        // SplashTest shows that this sends later launches to MainActivity instead of Login.
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(otp.isFinishing());
        assertFalse(data.getBoolean("firstuse", true));
    }

    @Test
    public void aWrongCodeIsRefusedAndResendTextsANewOne() throws Exception {
        OTP otp = Robolectric.buildActivity(OTP.class).setup().get();
        EditText code = (EditText) otp.findViewById(R.id.otp_code);
        code.setText("1234");
        otp.findViewById(R.id.confirm_code_button).performClick();

        // A wrong code shows this toast, clears the field and starts nothing. "firstuse" stays
        // unset, so the default true comes back.
        assertEquals("Incorrect Verification code", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertTrue(data.getBoolean("firstuse", true));

        // Empties the SMS log first, so that waitForSms(1) counts only the resent message.
        Stubs.takeSms();
        otp.findViewById(R.id.resend_button).performClick();
        // The new code is read right after the click, so resend must store it in the preferences
        // during the click itself.
        String sent = data.getString("otp", "");
        assertNotEquals("4321", sent);
        List<String[]> sms = Stubs.waitForSms(1);
        assertEquals("9876543210", sms.get(0)[0]);
        // The SMS goes to the stored number and carries the fixed text followed by the newly
        // stored code.
        assertEquals("Your OTP code is : " + sent, sms.get(0)[1]);
    }
}
