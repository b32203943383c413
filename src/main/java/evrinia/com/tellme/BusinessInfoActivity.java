/*
 * Shows one business's details and its location on a map, looked up by the id passed in the
 * launching intent's extras under "businessids". With a connection, the details come from a JSON
 * web service; without one, they come from the local database helper. Either path fills the fields
 * iLatitude, iLongitude, businessName and iPhone_number, which the map, call, rating and
 * appointment handlers read later. onCreate fills those fields before it calls mapSet, so the
 * marker uses the loaded coordinates. Screen views and button clicks are reported to the analytics
 * tracker.
 */
package evrinia.com.tellme;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import evrinia.com.tellme.appoinment.Appointment;
import evrinia.com.tellme.databaseHelper.DatabaseHelpr;
import evrinia.com.tellme.services.ServiceHandler;
import evrinia.com.tellme.services.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessInfoActivity extends ActionBarActivity {
    String iLatitude, iLongitude, businessName, json_Service_Name, json_Business_Id, json_Longitude, json_Phone_no, json_Image_Url,
            json_Address, json_Latitude, json_Business_Name,iPhone_number, new_url;
    /**
     * Parsed from iLatitude and iLongitude inside mapSet each time it runs.
     */
    Double iLat, iLongi;
    /**
     * Static, so every instance of this activity shares the list from the most recent offline
     * lookup; it stays null until the offline branch runs.
     */
    public static ArrayList<String> databaseArrayList;
    ActionBar actionBar;
    DatabaseHelpr databaseHelpr;
    RelativeLayout mainImage;
    Tracker mTracker;
    /**
     * Read once in onCreate; the appointment button uses this stored value and does not check the
     * connection again when clicked.
     */
    Boolean isInternetPresent = false;
    Utility utility;
    /**
     * Holds the "items" array of the last parsed response.
     */
    JSONArray items = null;
    /**
     * Null until initilizeMap gets a map from the MapFragment, then cached.
     */
    private GoogleMap googleMap;
    boolean flag = true;
    //JSON Node names
    private static final String TAG_SERVICE_NAME = "Service_Name";
    private static final String TAG_BUSINESS_ID = "Business_Id";
    private static final String TAG_LONGITUDE = "Longitude";
    private static final String TAG_PHONE = "Phone_no";
    private static final String TAG_IMAGE_URL = "Image_Url";
    private static final String TAG_ADDRESS = "Address";
    private static final String TAG_LATITUDE = "Latitude";
    private static final String TAG_BUSINESS_NAME = "Business_Name";
    private static final String TAG_ITEMS = "items";

    /**
     * All loading happens here, including the network fetch; the click handlers registered at the
     * end read the fields filled earlier in this method.
     */
    @SuppressWarnings("unused")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busineeinfo);
        // Above Gingerbread, the thread policy is replaced by one that permits everything, so the
        // blocking web service call and image downloads below can run on the UI thread without
        // raising NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        utility = new Utility(this);
        isInternetPresent = utility.isConnectingToInternet();
        mainImage = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        Button business_name  = (Button) findViewById(R.id.mainImageButton);
        TextView address = (TextView) findViewById(R.id.detailAddressTxtView);
        ImageButton callingbtn = (ImageButton) findViewById(R.id.callingButton);
        ImageButton rating = (ImageButton) findViewById(R.id.ratingBtn);
        ImageButton map = (ImageButton) findViewById(R.id.mapBtn);
        Button appointment = (Button) findViewById(R.id.appointmentBtn);
        databaseHelpr = new DatabaseHelpr(this);
        // getExtras returns null when the intent has no extras, so callers must start this
        // activity with a "businessids" extra.
        Bundle bundle = getIntent().getExtras();
        String businessID = bundle.getString("businessids");
        // The connection state chosen above picks the data source; both branches fill the same
        // toolbar title, name, image, phone, address and coordinate fields.
        if (isInternetPresent) {
            String url = "https://servicedata.example/_ah/api/servicedata/v1/ServiceData?business_id=";
            // The id is appended unchanged after "business_id=", so id 42 gives a query ending in
            // business_id=42.
            new_url = url + businessID;

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(new_url, 1);
            // A null response leaves every json_ field null, and so does an items array with no
            // entries; the address then shows empty.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    items = jsonObj.getJSONArray(TAG_ITEMS);
                    // looping through all items
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject c = items.getJSONObject(i);
                        json_Service_Name = c.getString(TAG_SERVICE_NAME);
                        json_Business_Id = c.getString(TAG_BUSINESS_ID);
                        json_Longitude = c.getString(TAG_LONGITUDE);
                        json_Phone_no = c.getString(TAG_PHONE);
                        json_Image_Url = c.getString(TAG_IMAGE_URL);
                        json_Address = c.getString(TAG_ADDRESS);
                        json_Latitude = c.getString(TAG_LATITUDE);
                        json_Business_Name = c.getString(TAG_BUSINESS_NAME);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Add Tool Bar
            actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The service name becomes the toolbar title, while the business name goes on the main
            // button.
            String actionBarTitle = json_Service_Name;
            actionBar.setTitle(actionBarTitle);
            //set data from json for activity
            iLongitude = json_Longitude;
            iPhone_number = json_Phone_no;
            String image_url = json_Image_Url;
            try {
                // Downloads the image synchronously and sets it as the top layout's background; on
                // an IOException the layout keeps its existing background.
                Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(image_url).getContent());
                Drawable d = new BitmapDrawable(bitmap);
                mainImage.setBackground(d);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //capitalize the first letter of each word
            char[] chars = (json_Address == null ? "" : json_Address).toLowerCase().toCharArray();
            boolean found = false;
            for (int i = 0; i < chars.length; i++) {
                // Only a letter sets found; any other character leaves found as it is unless it is
                // one of the separators tested next.
                if (!found && Character.isLetter(chars[i])) {
                    chars[i] = Character.toUpperCase(chars[i]);
                    found = true;
                } else if (Character.isWhitespace(chars[i]) || chars[i] == '.' || chars[i] == '\'' || chars[i] == ',') { // You can add other chars here
                    found = false;
                }
            }
            iLatitude = json_Latitude;
            businessName = json_Business_Name;
            business_name.setText(businessName);
            address.setText(String.valueOf(chars));
        } else {
            //Obtaining Business Address through Business Id
            databaseArrayList = databaseHelpr.getSomeInfo(businessID);
            // Add Tool Bar
            actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The list is read by position: 0 toolbar title, 2 name, 3 image URL, 4 phone, 5
            // address, 6 latitude, 7 longitude. A list shorter than eight entries throws
            // IndexOutOfBoundsException.
            String actionBarTitle = databaseArrayList.get(0);
            actionBar.setTitle(actionBarTitle);
            //Getting data One by one from SQLite
            businessName = databaseArrayList.get(2);
            String image_url = databaseArrayList.get(3);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(image_url).getContent());
                Drawable d = new BitmapDrawable(bitmap);
                mainImage.setBackground(d);
            } catch (IOException e) {
                e.printStackTrace();
            }
            iPhone_number =  databaseArrayList.get(4);
            String addressMain = databaseArrayList.get(5);
            iLatitude = databaseArrayList.get(6);
            iLongitude = databaseArrayList.get(7);
            business_name.setText(businessName);
            // Same capitalization rule as in the online branch, for example "o'neil rd" becomes
            // "O'Neil Rd".
            char[] chars = addressMain.toLowerCase().toCharArray();
            boolean found = false;
            for (int i = 0; i < chars.length; i++) {
                if (!found && Character.isLetter(chars[i])) {
                    chars[i] = Character.toUpperCase(chars[i]);
                    found = true;
                } else if (Character.isWhitespace(chars[i]) || chars[i] == '.' || chars[i] == '\'' || chars[i] == ',') { // You can add other chars here
                    found = false;
                }
            }
            address.setText(String.valueOf(chars));
        }
        // One font is loaded from assets and applied to the name, appointment and address views.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Nauman_DemiBold.otf");
        business_name.setTypeface(typeface);
        appointment.setTypeface(typeface);
        address.setTypeface(typeface);
        business_name.setTypeface(typeface);
        // Called after both branches, so the coordinates and name are already set when the marker
        // is placed.
        mapSet();
        // Example Analytics
        mTracker = ((AnalyticsApplication) getApplicationContext()).getDefaultTracker();
        // Set screen name.
        String screenName = "All Info Page";
        mTracker.setScreenName(screenName);
        // Send a screen view.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        callingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a tel: URI from the stored number with surrounding whitespace trimmed;
                // ACTION_CALL places the call directly instead of opening the dialer, and it needs
                // the CALL_PHONE permission.
                String phoneNo = "tel:" + iPhone_number.trim();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(phoneNo));
                startActivity(intent);
                // Analytics track event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("click on " + businessName + " calling button")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());
            }
        });
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callRate();
                // Analytics track event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("click on " + businessName + " rating button")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());
                // Disables the rating button after its first click, so each instance of this
                // activity opens the rating dialog at most once.
                rating.setEnabled(false);
            }
        });
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click runs mapSet again, which adds another marker at the same position and
                // animates the camera back to it.
                mapSet();
                // Analytics track event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("click on " + businessName + " map button")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());
            }
        });
        appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics track event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("click on " + businessName + " Appointment button")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());
                // Uses the connection state captured in onCreate; when offline, a dialog is shown
                // instead of the appointment screen.
                if (isInternetPresent) {
                    // The appointment screen receives the name and phone number as the extras
                    // "businessName" and "iPhone_number".
                    Intent intent = new Intent(BusinessInfoActivity.this, Appointment.class);
                    intent.putExtra("businessName", businessName);
                    intent.putExtra("iPhone_number", iPhone_number);
                    startActivity(intent);
                } else {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(BusinessInfoActivity.this).create();
                        // Setting Dialog Title
                        alertDialog.setTitle("No internet connection");
                        alertDialog.setMessage("Internet is not available, please check your internet connection and try again");
                        alertDialog.setIcon(R.mipmap.error);
                        // Setting OK Button
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping OK closes this whole activity, not just the dialog.
                                BusinessInfoActivity.this.finish();
                            }
                        });
                        // Showing Alert Message
                        alertDialog.show();
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is only logged, and
                        // the screen stays as it was.
                        Log.d("show dialog", "Show Dialog: " + e.getMessage());
                    }
                }
            }
        });
    }
    /**
     * Receives the rating dialog's result as a string and shows a toast that matches its whole or
     * half-star value.
     */
    private class OnReadyListener implements MyCustomDialog.ReadyListener {
        @Override
        public void ready(String n) {
            // Float.valueOf throws NumberFormatException on a non-numeric string. For example,
            // "4.5" gives 4.5f, which equals 4.5 exactly and shows the four-star message; values
            // that match no branch, such as "0.5" or "0", show no toast.
            float ratingStars = Float.valueOf(n);
            if (ratingStars == 1.0f || ratingStars == 1.5) {
                String message = "Sorry you're really upset with us";
                Toast.makeText(BusinessInfoActivity.this, message,
                        Toast.LENGTH_LONG).show();
            } else if (ratingStars == 2.0f || ratingStars == 2.5) {
                String message = "Sorry you're not happy";
                Toast.makeText(BusinessInfoActivity.this, message,
                        Toast.LENGTH_LONG).show();
            } else if (ratingStars == 3.0f || ratingStars == 3.5) {
                String message = "Good enough is not good enough";
                Toast.makeText(BusinessInfoActivity.this, message,
                        Toast.LENGTH_LONG).show();
            } else if (ratingStars == 4.0f || ratingStars == 4.5) {
                String message = "Thanks, we're glad you rated it.";
                Toast.makeText(BusinessInfoActivity.this, message,
                        Toast.LENGTH_LONG).show();
            } else if (ratingStars == 5.0f) {
                String message = "Awesome - thanks!";
                Toast.makeText(BusinessInfoActivity.this, message,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Opens MyCustomDialog with a new OnReadyListener; the chosen rating arrives later through its
     * ready method.
     */
    private void callRate() {
        MyCustomDialog myDialog =  new MyCustomDialog(this, "", new OnReadyListener());
        myDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Retries the map lookup on each resume while the map is still null; once the map is
        // cached, this does nothing.
        initilizeMap();
    }
    /**
     * Finds the MapFragment with id R.id.map in the activity's fragment manager and caches its
     * map; while getMap returns null, each call retries and shows the toast again.
     */
    private void initilizeMap() {
        if (googleMap == null){
            googleMap = ((MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    /**
     * Sets the map type and UI controls, places a red marker titled with the business name at the
     * stored coordinates, and animates the camera there at zoom 15. Any exception, such as a null
     * map or a null or non-numeric coordinate string, is caught and printed, and the rest of the
     * setup is skipped.
     */
    private void mapSet() {
        try {
            initilizeMap();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            iLat = Double.parseDouble(iLatitude);
            iLongi = Double.parseDouble(iLongitude);
            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(iLat, iLongi)).title(businessName);
            marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            googleMap.addMarker(marker);
            CameraPosition cameraPosition = new CameraPosition.Builder().
                    target(new LatLng(iLat, iLongi)).zoom(15).build();
            // Animate the zoom
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled on the toolbar in onCreate; selecting it finishes
        // this activity, and other items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
