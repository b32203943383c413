/*
 * Lists the businesses for one service in one city, each with its distance in km from the user.
 * With internet, onCreate fetches the first page of JSON rows, and each scroll to the end calls
 * loadMoreData, which raises counter to ask for the next page and appends the rows to the shared
 * list. Without internet, initializeData reads the rows through DatabaseHelpr and orders them by
 * rounded distance, and scrolling to the end only shows a dialog. Both paths turn a row into a
 * ServiceModel the same way and give the rows to an RVAdapterForDoctors. The search box then
 * filters list by category.
 */
package evrinia.com.tellme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import evrinia.com.tellme.adapter.RVAdapterForDoctors;
import evrinia.com.tellme.databaseHelper.DatabaseHelpr;
import evrinia.com.tellme.models.ServiceModel;
import evrinia.com.tellme.services.LocationFinder;
import evrinia.com.tellme.services.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewActivityForDoctors extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Tracker mTracker;
    Double lat, longi;
    /**
     * Holds the array from the last parsed response; each page overwrites it.
     */
    JSONArray items = null;
    private RecyclerView rv;
    Utility utility;
    LocationFinder locationfinder;
    ProgressBar progressBar;
    Boolean isInternetPresent = false;
    LinearLayoutManager llm;
    RVAdapterForDoctors adapter;
    DatabaseHelpr databaseHelpr;
    String url2;
    /**
     * Together with city_id, read from the intent; sent with every request and used for the
     * offline database query.
     */
    private int MainService_ID;
    private int city_id;
    /**
     * Page number sent as the roll parameter. It is 0 for the first request, and loadMoreData
     * raises it before each further request.
     */
    private int counter = 0;
    /**
     * Origin for every distance. A row with no location fix keeps whatever value the previous row
     * left.
     */
    Location currentLocation;
    /**
     * Offline rows in ascending distance order; it is what the adapter receives offline.
     */
    ArrayList<ServiceModel> childList;
    ActionBar actionBar;
    /**
     * The rows the search filters. Online it grows with every page loaded; offline initializeData
     * ends by pointing it at childList.
     */
    ArrayList<ServiceModel> list;
    /**
     * Keys read from each JSON item. The offline path reads database columns with the same names.
     */
    private static final String TAG_ITEMS = "items";
    private static final String TAG_CATEGORY = "Category";
    private static final String TAG_LOCALITY = "Locality";
    private static final String TAG_BUSINESS_ID = "Business_Id";
    private static final String TAG_LONGITUDE = "Longitude";
    private static final String TAG_LATITUDE = "Latitude";
    private static final String TAG_BUSINESS_NAME = "Business_Name";

    /**
     * Reads the extras, picks the online or offline path once from a single connectivity check,
     * then reports the screen to analytics. The intent must carry extras, because getExtras
     * returns null without them. Missing numbers read as 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_activity_for_doctors);
        list = new ArrayList<>();
        utility = new Utility(this);
        llm = new LinearLayoutManager(this);
        Bundle bundle = getIntent().getExtras();
        MainService_ID = bundle.getInt("service_id");
        String mainService_Name = bundle.getString("service_name");
        city_id = bundle.getInt("city_id");
        lat = bundle.getDouble("lat");
        longi = bundle.getDouble("longi");
        // Distances are measured from this passed-in position until a location fix replaces it.
        currentLocation = new Location("");
        currentLocation.setLatitude(lat);
        currentLocation.setLongitude(longi);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(llm);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(mainService_Name);
        isInternetPresent = utility.isConnectingToInternet();
        if (isInternetPresent) {
            String url = "https://servicedata.example/_ah/api/servicedata/v1/ServiceData?city_id=";
            // counter is still 0 here, so this asks for the first page.
            url2 = url + city_id + "&lat=" + lat + "&lng=" + longi + "&roll=" + counter + "&service_id=" + MainService_ID;
            AsyncHttpClient client = new AsyncHttpClient();
            progressBar = (ProgressBar) findViewById(R.id.progressBar1);
            progressBar.setVisibility(View.VISIBLE);
            client.get(url2, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The body is decoded with the platform default charset.
                    String s = new String(response);
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        items = jsonObj.getJSONArray(TAG_ITEMS);
                        // getString throws JSONException when an item lacks one of the six keys.
                        // That ends the loop, and the rows added before it stay in list.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);
                            String category = c.getString(TAG_CATEGORY);
                            String locality = c.getString(TAG_LOCALITY);
                            String business_Id = c.getString(TAG_BUSINESS_ID);
                            String longitude = c.getString(TAG_LONGITUDE);
                            String latitude = c.getString(TAG_LATITUDE);
                            String business_Name = c.getString(TAG_BUSINESS_NAME);

                            // A new LocationFinder is made for each row. If no location can be
                            // had, the settings alert is shown for that row and the earlier
                            // currentLocation is used.
                            locationfinder = new LocationFinder(RecyclerViewActivityForDoctors.this);
                            if (locationfinder.canGetLocation()) {
                                double lat = locationfinder.getLatitude();
                                double longi = locationfinder.getLongitude();
                                currentLocation = new Location("");
                                currentLocation.setLatitude(lat);
                                currentLocation.setLongitude(longi);
                            } else {
                                locationfinder.showSettingsAlert();
                            }
                            Location savedLocation = new Location("databaseLocation");
                            savedLocation.setLatitude(Double.parseDouble(latitude));
                            savedLocation.setLongitude(Double.parseDouble(longitude));
                            // distanceTo returns metres, so multiplying by 0.001 gives km; 1234.5
                            // m becomes 1.2345.
                            Double difference = (currentLocation.distanceTo(savedLocation)) * 0.001;
                            // Rounds to at most two decimals, so 1.2345 becomes "1.23" and then
                            // 1.23, shown as "1.23 km". Locale.ENGLISH keeps '.' as the separator
                            // so parseDouble can read the text back.
                            difference = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(difference));
                            String newDifference = difference + " km";
                            ServiceModel serviceModel = new ServiceModel(business_Id, business_Name, newDifference, locality, category);
                            list.add(serviceModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so a partly parsed page is still shown.
                    progressBar.setVisibility(View.GONE);
                    adapter = new RVAdapterForDoctors(RecyclerViewActivityForDoctors.this, list);
                    rv.setAdapter(adapter);
                    // The listener is attached only after the first page succeeds and adapter is
                    // set, so loadMoreData never runs without an adapter.
                    rv.addOnScrollListener(new EndlessRecyclerOnScrollListener(llm) {
                        @Override
                        public void onLoadMore(int current_page) {
                            loadMoreData();
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // On failure no adapter or scroll listener is attached, so list stays empty
                    // and no further pages are requested.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RecyclerViewActivityForDoctors.this, "Unable to load data", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            databaseHelpr = new DatabaseHelpr(RecyclerViewActivityForDoctors.this);
            initializeData();
            initializeAdapter();
        }
        // Runs right after the request is sent, not after data arrives. The application object
        // must be an AnalyticsApplication or the cast fails.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        String screenName = "Business Name listing screen";
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Requests page counter+1 with the same city, position and service, and parses it the same way
     * as the first page. It appends the rows to list and refreshes the existing adapter.
     */
    private void loadMoreData() {
        counter++;
        String url = "https://servicedata.example/_ah/api/servicedata/v1/ServiceData?city_id=";
        url2 = url + city_id + "&lat=" + lat + "&lng=" + longi + "&roll=" + counter + "&service_id=" + MainService_ID;
        AsyncHttpClient client = new AsyncHttpClient();
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        client.get(url2, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String s = new String(response);
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    items = jsonObj.getJSONArray(TAG_ITEMS);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject c = items.getJSONObject(i);
                        String category = c.getString(TAG_CATEGORY);
                        String locality = c.getString(TAG_LOCALITY);
                        String business_Id = c.getString(TAG_BUSINESS_ID);
                        String longitude = c.getString(TAG_LONGITUDE);
                        String latitude = c.getString(TAG_LATITUDE);
                        String business_Name = c.getString(TAG_BUSINESS_NAME);

                        locationfinder = new LocationFinder(RecyclerViewActivityForDoctors.this);
                        if (locationfinder.canGetLocation()) {
                            double lat = locationfinder.getLatitude();
                            double longi = locationfinder.getLongitude();
                            currentLocation = new Location("");
                            currentLocation.setLatitude(lat);
                            currentLocation.setLongitude(longi);
                        } else {
                            locationfinder.showSettingsAlert();
                        }
                        Location savedLocation = new Location("databaseLocation");
                        savedLocation.setLatitude(Double.parseDouble(latitude));
                        savedLocation.setLongitude(Double.parseDouble(longitude));
                        Double difference = (currentLocation.distanceTo(savedLocation)) * 0.001;
                        difference = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(difference));
                        String newDifference = difference + " km";
                        ServiceModel serviceModel = new ServiceModel(business_Id, business_Name, newDifference, locality, category);
                        list.add(serviceModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                // The adapter receives the whole accumulated list, not only this page's rows.
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Only the progress bar is hidden; unlike the first load, no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
        // Shown as soon as the request is sent, before any response.
        Toast.makeText(RecyclerViewActivityForDoctors.this, "Loading more data", Toast.LENGTH_SHORT).show();
    }

    /**
     * Offline path. Each row goes into the list for its rounded distance in a TreeMap. childList is
     * rebuilt in ascending distance order after every row, so it is complete once the last row is
     * read.
     */
    public void initializeData() {
        // Rows stored for this city and service.
        Cursor cursor = databaseHelpr.getcontact(city_id, MainService_ID);
        TreeMap<Double, List<ServiceModel>> treeMapLocationDifference = new TreeMap<>();
        childList = new ArrayList<>();
        // An empty cursor leaves childList empty.
        if (cursor.moveToFirst()) do {
            // A fresh list for each row, so no two map keys share one list object.
            list = new ArrayList<>();
            String business_Id = cursor.getString(cursor.getColumnIndex("Business_Id"));
            String business_name = cursor.getString(cursor.getColumnIndex("Business_Name"));
            String latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
            String locality = cursor.getString(cursor.getColumnIndex("Locality"));
            String category = cursor.getString(cursor.getColumnIndex("Category"));

            // When a location is available, the origin is set from the lat and longi passed in the
            // intent. Otherwise the settings alert is shown and the earlier origin is kept.
            locationfinder = new LocationFinder(RecyclerViewActivityForDoctors.this);
            if (locationfinder.canGetLocation()) {
                currentLocation = new Location("");
                currentLocation.setLatitude(lat);
                currentLocation.setLongitude(longi);
            } else {
                locationfinder.showSettingsAlert();
            }
            Location savedLocation = new Location("databaseLocation");
            savedLocation.setLatitude(Double.parseDouble(latitude));
            savedLocation.setLongitude(Double.parseDouble(longitude));
            Double difference = (currentLocation.distanceTo(savedLocation)) * 0.001;

            // The rounded value is the TreeMap key. For example, 1.234 km and 1.2349 km both
            // become 1.23 and land in the same entry.
            difference = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(difference));

            String newDifference = difference + " km";
            ServiceModel serviceModel = new ServiceModel(business_Id, business_name, newDifference, locality, category);
            // Rows at the same rounded distance share one list.
            if (treeMapLocationDifference.containsKey(difference)) {
                // The earlier rows at this distance come first and the new row is appended, so
                // ties keep cursor order.
                list.addAll(treeMapLocationDifference.get(difference));
            }
            list.add(serviceModel);
            treeMapLocationDifference.put(difference, list);
            childList = new ArrayList<>();
            // TreeMap iterates in ascending key order, so keys 4.0, 0.5 and 1.23 give rows at 0.5,
            // then 1.23, then 4.0.
            for (List<ServiceModel> s : treeMapLocationDifference.values()) {
                childList.addAll(s);
            }
        } while (cursor.moveToNext());
        cursor.close();
        // The search box filters list, so it holds every row shown.
        list = childList;
    }

    /**
     * Offline adapter setup. The list cannot grow, so reaching the end shows a dialog whose OK
     * button closes the activity.
     */
    private void initializeAdapter() {
        adapter = new RVAdapterForDoctors(RecyclerViewActivityForDoctors.this, childList);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                try {
                    AlertDialog alertDialog = new AlertDialog.Builder(RecyclerViewActivityForDoctors.this).create();
                    alertDialog.setTitle("No internet connection");
                    alertDialog.setMessage("Internet is not available, please check your internet connection and try again");

                    alertDialog.setIcon(R.mipmap.error);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                } catch (Exception e) {
                    Log.d("show dialog", "Show Dialog: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The menu must contain action_search with a SearchView action view. Its query changes come to
     * this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    /**
     * Called on every keystroke. Before the first online page arrives adapter is null, and the
     * resulting NullPointerException is caught and logged.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        // Here is where we are going to implement the filter logic
        try {

            final List<ServiceModel> filteredModelList = filter(list, query);
            adapter.animateTo(filteredModelList);
            // Jumps to the top so the first match is visible.
            rv.scrollToPosition(0);

        } catch (Exception e) {
            Log.d("show dialog", "Show Dialog: " + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Keeps, in order, the models whose category contains the query, ignoring case in the default
     * locale. "dent" matches "Dentist", and an empty query keeps every model.
     */
    private List<ServiceModel> filter(List<ServiceModel> models, String query) {
        query = query.toLowerCase();

        final List<ServiceModel> filteredModelList = new ArrayList<>();
        for (ServiceModel model : models) {
            final String text = model.getCategory().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * The Up button just closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
