/*
 * Registers a user: checks the name, phone number, area and city typed into the form, saves them,
 * then starts phone verification. A submit click tests the four fields in turn, writes them to the
 * "mydata" preferences, and calls otpProcess. otpProcess builds a random four-digit code with
 * generateOtp, which stores it under "otp" in the same preferences, sends it by text message
 * through sendOtp, and opens the OTP screen, which reads those stored values back. The activity
 * then closes.
 */
package evrinia.com.tellme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    ActionBar ab;
    /**
     * The submit handler sets both fields, and otpProcess then reads number, so they must be
     * assigned before otpProcess is called.
     */
    String name, number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        final EditText editTextName =(EditText)findViewById(R.id.name);
        final EditText editTextNumber =(EditText)findViewById(R.id.number);
        final EditText editTextArea =(EditText)findViewById(R.id.area);
        final EditText editTextCity =(EditText)findViewById(R.id.city);
        Button button =(Button)findViewById(R.id.btnSubmit);
        final TextView error=(TextView)findViewById(R.id.error_text);
        final TextView txtInfo = (TextView) findViewById(R.id.txtInfo);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Nauman_Medium.otf");
        txtInfo.setTypeface(tf);
        ab=getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("TellMe");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed before matching. The number must already be exactly ten
                // digits, so "98765 43210" or a trailing space fails the check.
                name= editTextName.getText().toString().trim();
                number= editTextNumber.getText().toString();
                String area = editTextArea.getText().toString();
                String city = editTextCity.getText().toString();

                // The checks run in the order name, number, area, city. The first failure shows
                // the error text and nothing is saved or sent.
                Pattern pn= Pattern.compile("[a-zA-Z ]+");
                Matcher mn=pn.matcher(name);

                if(mn.matches()){
                    pn= Pattern.compile("\\d{10}");
                    Matcher mNumber=pn.matcher(number);
                    if(mNumber.matches()){
                        // Area takes letters, digits, spaces and a set of punctuation, so a value
                        // like "12/B, Main St." passes.
                        pn=Pattern.compile("[a-zA-Z0-9~!@#$%^&*()_+-=`;:\\|/,. ]+");
                        Matcher ma=pn.matcher(area);
                        if(ma.matches()){
                            pn=Pattern.compile("[a-zA-Z ]+");
                            Matcher mc=pn.matcher(city);
                            if(mc.matches()){
                                // These are the same preferences file and keys that the OTP screen
                                // reads when it starts.
                                SharedPreferences sp =getSharedPreferences("mydata", MODE_PRIVATE);
                                SharedPreferences.Editor spe=sp.edit();
                                spe.putString("name", name.trim());
                                spe.putString("number", number.trim());
                                spe.putString("area", area.trim());
                                spe.putString("city", city.trim());
                                // apply updates the in-memory preferences at once, so the OTP
                                // activity opened just below already sees these values.
                                spe.apply();
                                otpProcess();
                                AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
                                Tracker mTracker = application.getDefaultTracker();
                                mTracker.setScreenName("User's mobile Number");
                                mTracker.send(new HitBuilders.AppViewBuilder().build());
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("User's mobile Number")
                                        .setAction("Button")
                                        .setLabel("clicked")
                                        .build());
                                // Closing here keeps this form off the back stack, so pressing
                                // back on the OTP screen does not return to it.
                                finish();
                            }else{
                                // The error text is only ever made visible here; nothing hides it
                                // again.
                                error.setVisibility(View.VISIBLE);
                            }
                        }else{
                            error.setVisibility(View.VISIBLE);
                        }
                    }else{
                        error.setVisibility(View.VISIBLE);
                    }
                }else{
                    error.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()){
            // This is the up arrow enabled in onCreate; it just closes the screen.
            case android.R.id.home:
                finish();
                result=true;
                break;
            default:
                result=super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The code is generated and sent before the OTP screen opens, so it is already stored when
     * that screen checks input.
     */
    private void otpProcess() {

        sendOtp(number, "Your OTP code is : " + generateOtp());
        Intent i=new Intent(this,OTP.class);
        startActivity(i);
        // Connectivity is checked only after the request has been fired, so the toast warns but
        // does not stop the send.
        if (!isInternetOn())
            Toast.makeText(getApplicationContext(),"Check Internet Connection",Toast.LENGTH_LONG).show();
    }
    private int generateOtp() {
        SharedPreferences SP =getSharedPreferences("mydata", MODE_PRIVATE);
        SharedPreferences.Editor SPE=SP.edit();
        SecureRandom random = new SecureRandom();
        // nextInt(9000) gives 0 to 8999; adding 1000 gives 1000 to 9999, always four digits (0
        // becomes 1000, 8999 becomes 9999).
        int otp = random.nextInt(9000) + 1000;
        // It is stored as text because the OTP screen compares it with the typed string.
        SPE.putString("otp", otp + "" );
        SPE.apply();

        return otp;
    }

    private void sendOtp(String number, String msg) {
        // The phone number and message are joined straight into the query string of a GET request.
        String url = "https://www.smsstriker.com/API/sms.php?username=YOUR_USERNAME&password=YOUR_PASSWORD&from=SENDER&to="
                + number + "&msg=" + msg + "&type=1";
        AsyncHttpClient client = new AsyncHttpClient();
        // The request is asynchronous, and only a success with a JSON object body is handled, by
        // logging.
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("firetest", "success");

            }
        });
    }
    /**
     * Returns true if the mobile or wifi network is connected or connecting, and false in every
     * other case, including when both are absent.
     */
    public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A device without one of the two networks, such as a wifi-only tablet, has null for it.
        NetworkInfo.State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // A null state never equals any enum value, so a missing network simply fails these tests.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED)
            return true;

        else if (mobile == NetworkInfo.State.DISCONNECTED ||
                wifi == NetworkInfo.State.DISCONNECTED)
            return false;

        return false;
    }
}
