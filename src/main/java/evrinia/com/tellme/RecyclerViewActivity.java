/*
 * Shows a scrollable list of businesses for one service in one city, each with its distance in
 * kilometres. onCreate reads the service, city and coordinates from the launching intent. With a
 * connection it fetches page zero from the web service, and loadMoreData appends later pages
 * whenever the scroll listener calls onLoadMore. Without one, initializeData reads the local
 * database rows sorted nearest first and initializeAdapter shows them. Both paths fill the shared
 * list field, which the search box filters by business name through onQueryTextChange and filter.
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

import evrinia.com.tellme.adapter.RVAdapter;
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

/**
 * Registered as the search box listener in onCreateOptionsMenu, so every keystroke reaches
 * onQueryTextChange.
 */
public class RecyclerViewActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

     /**
      * Rows the search box filters; online it grows page by page in server order, offline it ends
      * up as the distance-sorted rows.
      */
     ArrayList<ServiceModel> list;
     /**
      * Offline only: all database rows in ascending rounded distance, handed to the adapter by
      * initializeAdapter.
      */
     ArrayList<ServiceModel> childList;
     RVAdapter adapter;
    private RecyclerView rv;
    /**
     * Page number sent as the roll parameter; 0 for the first request and raised by one before
     * each later request.
     */
    private int counter = 0;
    DatabaseHelpr databaseHelpr;
    private int city_id;
    LocationFinder locationfinder;
    private int MainService_ID;

    ProgressBar progressBar;
    Utility utility;
    ActionBar actionBar;
    Location currentLocation;
    LinearLayoutManager llm;

    //Json data
    private static final String TAG_ITEMS = "items";
    private static final String TAG_CATEGORY = "Category";
    private static final String TAG_LOCALITY = "Locality";
    private static final String TAG_BUSINESS_ID = "Business_Id";
    private static final String TAG_LONGITUDE = "Longitude";
    private static final String TAG_LATITUDE = "Latitude";
    private static final String TAG_BUSINESS_NAME = "Business_Name";
    /**
     * Holds the URL of the most recent request, rebuilt on each page.
     */
    String url2;
    JSONArray items = null;
    Tracker mTracker;
    Double lat,longi;

    Boolean isInternetPresent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_activity);
        list = new ArrayList<>();
        utility = new Utility(this);
        llm = new LinearLayoutManager(this);

        // getInt and getDouble return 0 when a key is absent, so a missing city, service or
        // coordinate is sent and used as 0.
        Bundle mainData = getIntent().getExtras();
        MainService_ID = mainData.getInt("service_id");
         String  ActName = mainData.getString("service_name");
        city_id = mainData.getInt("city_id");
        lat = mainData.getDouble("lat");
        longi = mainData.getDouble("longi");
        // Distances are measured from this passed-in position until a location fix replaces it.
        currentLocation = new Location("");
        currentLocation.setLatitude(lat);
        currentLocation.setLongitude(longi);

        rv = (RecyclerView)findViewById(R.id.rv);
        assert rv != null;
        rv.setLayoutManager(llm);


        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(ActName);

        //checking internet availability
        isInternetPresent = utility.isConnectingToInternet();
        if(isInternetPresent) {

            //url to get all business related data
            String url = "https://api.example/_ah/api/servicedata/v1/ServiceData?city_id=";
            // With city_id 3, lat 12.5, longi 77.1, counter 0 and service 7 this appends
            // "3&lat=12.5&lng=77.1&roll=0&service_id=7".
            url2 = url + city_id + "&lat=" + lat + "&lng=" + longi + "&roll=" + counter + "&service_id=" + MainService_ID;
            AsyncHttpClient client = new AsyncHttpClient();
            progressBar = (ProgressBar) findViewById(R.id.progressBar1);
            assert progressBar != null;
            progressBar.setVisibility(View.VISIBLE);
            client.get(url2, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String s = new String(response);
                    try {
                        JSONObject jsonObj = new JSONObject(s);


                        // A missing items array throws JSONException, which skips the loop but
                        // still creates an empty adapter below.
                        items = jsonObj.getJSONArray(TAG_ITEMS);

                        // looping through all businesses
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);
                            String category = c.getString(TAG_CATEGORY);
                            String locality = c.getString(TAG_LOCALITY);
                            String business_id = c.getString(TAG_BUSINESS_ID);
                            String longitude = c.getString(TAG_LONGITUDE);
                            String latitude = c.getString(TAG_LATITUDE);
                            String businessname = c.getString(TAG_BUSINESS_NAME);


                            // The position is refreshed for every item; when no fix is available
                            // the settings alert appears once per item and the previous
                            // currentLocation is kept.
                            locationfinder = new LocationFinder(RecyclerViewActivity.this);
                            if (locationfinder.canGetLocation()) {
                                double latitude2 = locationfinder.getLatitude();
                                double longitude2 = locationfinder.getLongitude();
                                currentLocation = new Location("");
                                currentLocation.setLatitude(latitude2);
                                currentLocation.setLongitude(longitude2);
                            } else {
                                locationfinder.showSettingsAlert();
                            }
                            Location savedLocation = new Location("databaseLocation");

                            savedLocation.setLatitude(Double.parseDouble(latitude));
                            savedLocation.setLongitude(Double.parseDouble(longitude));
                            // distanceTo gives metres as a float, widened here to double before
                            // the kilometre conversion.
                            Double distance = (double) currentLocation.distanceTo(savedLocation);
                            //converting meters to kms
                            distance = distance * 0.001;
                            // "##.##" keeps at most two decimals, and the English symbols force a
                            // '.' separator so Double.parseDouble can read it back; 1234.5 m
                            // becomes 1.2345 km, then "1.23", then "1.23 km", and 12000 m becomes
                            // "12", then "12.0 km".
                            Double roundedDistance = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(distance));
                            String difference = roundedDistance + " km";
                            ServiceModel si = new ServiceModel(business_id, businessname, difference, locality,category);
                            list.add(si);

                        }
                    } catch (final JSONException e) {

                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                    // The adapter is built only here, after the first response, so a query typed
                    // earlier finds no adapter.
                    adapter = new RVAdapter(RecyclerViewActivity.this, list);
                    rv.setAdapter(adapter);
                    // Paging is wired only after the first page arrives, so loadMoreData never
                    // runs before the adapter exists.
                    rv.addOnScrollListener(new EndlessRecyclerOnScrollListener(llm) {
                        @Override
                        public void onLoadMore(int current_page) {
                            loadMoreData();

                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // No adapter or scroll listener is set on failure, so no further pages are
                    // requested.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RecyclerViewActivity.this, "Unable to load data", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            databaseHelpr = new DatabaseHelpr(this);
            initializeData();
            initializeAdapter();

        }
        // The cast requires the application class to be AnalyticsApplication; it runs right after
        // the request is started, not after it completes.
        AnalyticsApplication application = (AnalyticsApplication)getApplicationContext();
        mTracker = application.getDefaultTracker();
        String screenName = "Business Name listing screen";
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void loadMoreData() {
        Log.d("testing1","load more data called");
        // The counter is raised before the request and not lowered on failure, so a failed page is
        // not asked for again.
        counter++;
        String url = "https://api.example/_ah/api/servicedata/v1/ServiceData?city_id=";
        url2 = url + city_id + "&lat=" + lat + "&lng=" + longi + "&roll=" + counter + "&service_id="+MainService_ID;
        AsyncHttpClient client = new AsyncHttpClient();
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        assert progressBar != null;
        progressBar.setVisibility(View.VISIBLE);
        client.get(url2, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String s = new String(response);
                try {
                    JSONObject jsonObj = new JSONObject(s);


                    items = jsonObj.getJSONArray(TAG_ITEMS);

                    // looping through all businesses
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject c = items.getJSONObject(i);
                        String category = c.getString(TAG_CATEGORY);
                        String locality = c.getString(TAG_LOCALITY);
                        String business_id = c.getString(TAG_BUSINESS_ID);
                        String longitude = c.getString(TAG_LONGITUDE);
                        String latitude = c.getString(TAG_LATITUDE);
                        String businessname = c.getString(TAG_BUSINESS_NAME);

                        locationfinder = new LocationFinder(RecyclerViewActivity.this);
                        if (locationfinder.canGetLocation()) {
                            double latitude2 = locationfinder.getLatitude();
                            double longitude2 = locationfinder.getLongitude();
                            currentLocation = new Location("");
                            currentLocation.setLatitude(latitude2);
                            currentLocation.setLongitude(longitude2);
                        } else {
                            locationfinder.showSettingsAlert();
                        }
                        Location savedLocation = new Location("databaseLocation");

                        savedLocation.setLatitude(Double.parseDouble(latitude));
                        savedLocation.setLongitude(Double.parseDouble(longitude));
                        Double distance = (double) currentLocation.distanceTo(savedLocation);
                        //converting meters to kms
                        distance = distance * 0.001;
                        Double roundedDistance = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(distance));
                        String difference = roundedDistance + " km";
                        ServiceModel si = new ServiceModel(business_id, businessname, difference, locality,category);
                        list.add(si);

                    }
                } catch (final JSONException e) {

                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                // list already holds the new rows appended below the old ones, so the whole list
                // is rebound.
                adapter.setItems(list);
                adapter.notifyDataSetChanged();

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Failures here are silent apart from hiding the progress bar.
                progressBar.setVisibility(View.GONE);
            }
        });
        // Shown as soon as the request is queued, before any response.
        Toast.makeText(this,"Loading more data",Toast.LENGTH_SHORT).show();

    }
    /**
     * Requires databaseHelpr to be set; fills childList with all rows for the city and service,
     * ordered by rounded distance from the passed coordinates, and points list at the same rows.
     */
    public void initializeData(){
        // Quering the database
        Cursor rs = databaseHelpr.getcontact(city_id,MainService_ID);
        //Tree Map is used to sort out the locations based on difference
        TreeMap<Double,List<ServiceModel>> treeMapLocationDifference = new TreeMap<>();
        childList = new ArrayList<>();
        // An empty cursor leaves childList empty.
        if (rs.moveToFirst()) do {
            // A fresh list per row, which takes over the rows already at the same rounded distance.
            list = new ArrayList<>();
            String business_id = rs.getString(rs.getColumnIndex("Business_Id"));
            String business_name = rs.getString(rs.getColumnIndex("Business_Name"));
            String latitude = rs.getString(rs.getColumnIndex("Latitude"));
            String longitude = rs.getString(rs.getColumnIndex("Longitude"));
            String locality = rs.getString(rs.getColumnIndex("Locality"));
            String category = rs.getString(rs.getColumnIndex("Category"));

            //current location taken from the coordinates passed to this screen
            locationfinder = new LocationFinder(this);
            // Both branches leave currentLocation at the coordinates onCreate set, so the check
            // only decides whether the settings alert appears, once per row.
            if(locationfinder.canGetLocation()) {
                currentLocation = new Location("");
                currentLocation.setLatitude(lat);
                currentLocation.setLongitude(longi);
            }
            else {
                locationfinder.showSettingsAlert();
            }
            Location savedLocation = new Location("databaseLocation");
            savedLocation.setLatitude(Double.parseDouble(latitude));
            savedLocation.setLongitude(Double.parseDouble(longitude));
            Double distance = (double) currentLocation.distanceTo(savedLocation);
            //converting meters to kms
            distance = distance * 0.001;
            // Same rounding as the online path; this rounded value is also the sort key, so 1.234
            // km and 1.231 km both land under 1.23.
            Double roundedDistance = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(distance));
            String difference = roundedDistance + " km";
            ServiceModel si = new ServiceModel(business_id, business_name, difference, locality,category);
            // Rows A at 1.2 km, B at 0.5 km and C at 1.2 km give {0.5: [B], 1.2: [A, C]}, so
            // childList becomes [B, A, C].
            if (treeMapLocationDifference.containsKey(roundedDistance)) {
                list.addAll(treeMapLocationDifference.get(roundedDistance));
            }
            list.add(si);
            // Keys are the rounded km values, so the map iterates nearest first; rows with the
            // same rounded distance share one key and its list.
            treeMapLocationDifference.put(roundedDistance, list);
            // Rebuilt from the whole map after each row, so childList is complete and ordered once
            // the last row is processed.
            childList = new ArrayList<>();
            for (List<ServiceModel> s : treeMapLocationDifference.values()) {
                childList.addAll(s);

            }
        } while (rs.moveToNext());
        rs.close();
        // The search box filters list, so it holds every row shown.
        list = childList;
    }

    /**
     * Must run after initializeData, because the adapter is built on childList.
     */
    private void initializeAdapter(){
        adapter = new RVAdapter(this, childList);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {

                // Offline there are no further pages, so reaching the end shows a dialog whose OK
                // button closes this screen; any error while showing it is only logged.
                try {
                    //show dialog if internet is not available
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            RecyclerViewActivity.this).create();
                    alertDialog.setTitle("No internet connection");
                    alertDialog.setMessage("Internet is not available, please check your internet connection and try again");
                    alertDialog.setIcon(R.mipmap.error);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    alertDialog.show();
                }catch(Exception e){
                    Log.d("show dialog","Show Dialog: "+e.getMessage());
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //---- Route search view queries to this activity ----

        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(item);
        // Text changes are then handled by onQueryTextChange below.
        searchView.setOnQueryTextListener(this);
        return true;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Filters list rather than what the adapter currently shows, so deleting characters
            // brings rows back; an empty query matches every row. Before any adapter exists the
            // call throws and is only logged.
            List<ServiceModel> filteredModelList = filter(list, newText);
            adapter.animateTo(filteredModelList);
            rv.scrollToPosition(0);
        }catch(Exception e){
            Log.d("show dialog","Show Dialog: "+e.getMessage());
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every change.
        return false;
    }

    private List<ServiceModel> filter(List<ServiceModel> models, String query) {
        // Both the query and each name are lower-cased with the default locale, making the match
        // case-insensitive.
        query = query.toLowerCase();

        final List<ServiceModel> filteredModelList = new ArrayList<>();
        for (ServiceModel model : models) {
            final String text = model.getBusinessname().toLowerCase();
            // A substring match anywhere in the name, so "caf" keeps "Blue Cafe".
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        boolean returnVal;
        switch (item.getItemId())
        {

            // The Up arrow closes this screen rather than opening a parent screen.
            case android.R.id.home:
                finish();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;

    }
}
