/*
 * Verifies the four-digit code that was sent by text message, using the user details and code
 * stored in the "mydata" preferences. Confirm compares the typed code with the stored "otp". On a
 * match it uploads the user record to Firebase, sets "firstuse" to false, opens MainActivity and
 * closes; otherwise it clears the field and shows a toast. Resend generates and stores a new code,
 * which replaces the old one, so only the latest code sent will match.
 */
package evrinia.com.tellme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OTP extends AppCompatActivity {

    Button confirmButton;
    Button resendButton;
    String number;
    String name;
    String area;
    String city;
    /**
     * Holds the stored code in a single-slot array; it is refilled on every confirm click.
     */
    final String[] otp = new String[1];

    EditText otp_code_edtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        final SharedPreferences sharedPreferences = getSharedPreferences("mydata", MODE_PRIVATE);
        name = sharedPreferences.getString("name","");
        number = sharedPreferences.getString("number", "");
        area = sharedPreferences.getString("area","");
        city = sharedPreferences.getString("city","");
        otp_code_edtext = (EditText) findViewById(R.id.otp_code);
        confirmButton = (Button) findViewById(R.id.confirm_code_button);
        resendButton = (Button) findViewById(R.id.resend_button);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is read at click time rather than in onCreate, so a code replaced by
                // Resend is the one compared.
                otp[0] = sharedPreferences.getString("otp", "");
                // The typed text is trimmed before comparing, so surrounding spaces do not cause a
                // mismatch.
                if (otp[0].equals(otp_code_edtext.getText().toString().trim())) {
                    // Only a verified user's data is pushed.
                    sendDataToFirebase();
                    sharedPreferences.edit().putBoolean("firstuse", false).apply();
                    startActivity(new Intent(OTP.this, MainActivity.class));
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "Incorrect Verification code", Toast.LENGTH_LONG).show();
                    otp_code_edtext.setText("");
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // generateOtp overwrites the stored code before it is sent, so an earlier
                // message's code stops working.
                sendOtp(number, "Your OTP code is : " + generateOtp());
                Toast.makeText(getApplicationContext(), "Verification code sent", Toast.LENGTH_LONG).show();
            }
        });
    }

    private int generateOtp() {
        SharedPreferences SP =getSharedPreferences("mydata", MODE_PRIVATE);
        SharedPreferences.Editor SPE=SP.edit();

        SecureRandom random = new SecureRandom();
        // nextInt(9000) + 1000 gives a value from 1000 to 9999.
        int otp = random.nextInt(9000) + 1000;
        SPE.putString("otp", otp + "");
        SPE.apply();
        return otp;
    }

    private void sendOtp(String number, String msg) {
        String url = "https://www.smsstriker.com/API/sms.php?username=YOUR_USERNAME&password=YOUR_PASSWORD&from=SENDER&to=" + number + "&msg=" + msg + "&type=1";
        AsyncHttpClient client = new AsyncHttpClient();
        // The send is asynchronous and only logs a JSON success; the toast after it appears
        // whether or not delivery succeeds.
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("firetest", "success");
            }
        });
    }
    private void sendDataToFirebase() {
        // The registration id comes from a separate "RegId" preferences file, not from "mydata".
        SharedPreferences sp =getSharedPreferences("RegId", MODE_PRIVATE);
        String RegId=sp.getString("registrationId", "");

                // The Android context must be set before a Firebase reference is created.
                Firebase.setAndroidContext(this);
                Firebase rootRef =new Firebase("https://YOUR-FIREBASE-APP.firebaseio.com/");
                Map<String, String> usersData = new HashMap<>();
                usersData.put("user-name",name);
                usersData.put("phone-number",number);
                usersData.put("area",area);
                usersData.put("city",city);
                usersData.put("registration-id",RegId);
                // push() adds a child under a newly generated key, so each successful confirm adds
                // a new record rather than overwriting an earlier one.
                rootRef.child("users-data").push().setValue(usersData);

    }
}
