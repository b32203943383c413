/*
 * Builds the home screen: eighteen service buttons, a city spinner and an image carousel that
 * advances on its own. onCreateView fills the spinner from autoPickedLocation, which reads every
 * city row through DBHelper and orders the cities in a TreeMap by distance from the device when a
 * fix exists; onItemSelected then turns the chosen name into the static city_id. Each button
 * stores its service id and name, makes a new LocationFinder, and with a fix starts a listing
 * activity carrying service, city and coordinates as extras; without one it shows the settings
 * prompt, and an analytics event is sent in both cases. A Timer posts a page advance to a
 * main-thread Handler every three seconds until onDestroyView cancels it. service_id, city_id,
 * currentPage and mPager are static, so all instances share them and they outlive a single view.
 */
package evrinia.com.tellme;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import evrinia.com.tellme.adapter.ViewPagerAdapter;
import evrinia.com.tellme.databaseHelper.DBHelper;
import evrinia.com.tellme.models.CityId;
import evrinia.com.tellme.services.LocationFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * The fragment is its own spinner listener, so the city spinner's selection events come to
 * onItemSelected and onNothingSelected below once onCreateView registers it.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Each button is looked up from fragment_home and gets its own anonymous listener, with no
     * shared handler. Adding a service therefore needs a new field, a lookup, a typeface call and
     * a listener.
     */
    Button service1, service2, service3, service4, service5, service6, service7, service8, service9, service10,
            service11, service12, service13, service14, service15, service16, service17, service18;
    /**
     * Static, so the carousel Runnable always drives the pager of the most recently created view.
     */
    private static ViewPager mPager;
    /**
     * Index of the next page the carousel will show. It is static and never reset, so a recreated
     * view resumes the cycle where the previous one stopped rather than at page 0.
     */
    private static int currentPage = 0;
    /**
     * Holds 0 until onCreateView sets it to IMAGES.length. The Runnable wraps currentPage back to
     * 0 when it reaches this count.
     */
    private static int NUM_PAGES = 0;
    /**
     * Carousel drawables in display order. The array's length, five, fixes the number of pages.
     */
    private static final Integer[] IMAGES = {R.mipmap.vp_catering,
            R.mipmap.vpcarpenter,R.mipmap.vp_electircian,
            R.mipmap.vp_beauty,
            R.mipmap.vp_pandit};

    /**
     * Tracker taken from the application object. It sends one screen view per created view and one
     * event per button press.
     */
    private Tracker mTracker;
    /**
     * Boxed copy of IMAGES, handed to the pager adapter as a list.
     */
    private ArrayList<Integer> ImagesArray = new ArrayList<>();
   /**
    * Name of the last pressed service, sent as the service_name extra.
    */
   public String service_name;
    /**
     * Id of the last pressed service, shared by every instance because it is static. Each listener
     * overwrites it just before building its Intent.
     */
    private static int service_id = 0;
    /**
     * City id sent with every service Intent. It starts at 8 and is replaced only when
     * onItemSelected finds the selected name in categories.
     */
    private static int city_id = 8;
    /**
     * City chooser whose entries are the city names, in the same order as categories.
     */
    Spinner spinner;
    /**
     * Cities shown in the spinner, as returned by autoPickedLocation. onItemSelected searches this
     * list by name to find the matching id.
     */
    ArrayList<CityId> categories;
    /**
     * Rebuilt on every row inside autoPickedLocation's loop. After the last row it holds every
     * stored city in ascending key order, and it is the list that method returns.
     */
    ArrayList<CityId> childList;
    /**
     * Must be created before autoPickedLocation runs, because that method opens the database
     * through it.
     */
    DBHelper dbHelper;
    /**
     * Device position used for sorting by distance. It stays null until autoPickedLocation gets a
     * fix, and once set it keeps that value for every later row.
     */
    Location currentLocation;

    /**
     * Replaced by a new LocationFinder on every button press and on every database row, so it
     * always refers to the latest check.
     */
    LocationFinder locationfinder;
    /**
     * Coordinates from the last button press that had a fix, sent as the lat and longi extras.
     */
    double lat, longi;
    /**
     * Background timer that drives the carousel. onDestroyView cancels it.
     */
    Timer swipeTimer;


    /**
     * The order of steps matters here. dbHelper must exist before autoPickedLocation reads from
     * it, and categories must be filled before the spinner adapter is built from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        service1 = (Button) view.findViewById(R.id.service1);
        service2 = (Button) view.findViewById(R.id.service2);
        service3 = (Button) view.findViewById(R.id.service3);
        service4 = (Button) view.findViewById(R.id.service4);
        service5 = (Button) view.findViewById(R.id.service5);
        service6 = (Button) view.findViewById(R.id.service6);
        service7 = (Button) view.findViewById(R.id.service7);
        service8 = (Button) view.findViewById(R.id.service8);
        service9 = (Button) view.findViewById(R.id.service9);
        service10 = (Button) view.findViewById(R.id.service10);
        service11 = (Button) view.findViewById(R.id.service11);
        service12 = (Button) view.findViewById(R.id.service12);
        service13 = (Button) view.findViewById(R.id.service13);
        service14 = (Button) view.findViewById(R.id.service14);
        service15 = (Button) view.findViewById(R.id.service15);
        service16 = (Button) view.findViewById(R.id.service16);
        service17 = (Button) view.findViewById(R.id.service17);
        service18 = (Button) view.findViewById(R.id.service18);

        // The typeface is loaded once from the app's assets and shared by all eighteen buttons.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Nauman_SemiBold.otf");

        service1.setTypeface(typeface);
        service2.setTypeface(typeface);
        service3.setTypeface(typeface);
        service4.setTypeface(typeface);
        service5.setTypeface(typeface);
        service6.setTypeface(typeface);
        service7.setTypeface(typeface);
        service8.setTypeface(typeface);
        service9.setTypeface(typeface);
        service10.setTypeface(typeface);
        service11.setTypeface(typeface);
        service12.setTypeface(typeface);
        service13.setTypeface(typeface);
        service14.setTypeface(typeface);
        service15.setTypeface(typeface);
        service16.setTypeface(typeface);
        service17.setTypeface(typeface);
        service18.setTypeface(typeface);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication)getActivity().getApplicationContext();
        // getDefaultTracker depends on the cast to AnalyticsApplication just above. That cast
        // throws ClassCastException if the application context is of any other class.
        mTracker = application.getDefaultTracker();
        String screenName = "Services Name View";

        // The screen name is set on the tracker before the send. It stays on later hits from this
        // tracker, including the button events, until it is changed.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        // The listener is registered before the adapter is attached. The selection the spinner
        // makes when it receives its entries is therefore reported to onItemSelected as well,
        // which replaces the starting city_id.
        spinner = (Spinner) view.findViewById(R.id.spinner);

        // Spinner click listener
        spinner.setOnItemSelectedListener(this);

        //Get CityID and City Data from DB

        dbHelper = new DBHelper(getActivity());

        // Spinner Drop down elements
        categories = new ArrayList();
        // With a fix, position 0 (the spinner's default) is the nearest city. For example, cities
        // at 3.2, 0.8 and 12.0 km are listed 0.8, 3.2, 12.0, so the 0.8 km city shows first.
        categories.addAll(autoPickedLocation());

        // Creating adapter for spinner
        List<String> tempCategories = new ArrayList();
        // Names are copied in list order, so spinner position i shows
        // categories.get(i).getCityName().
        for (CityId cityId : categories) {
            tempCategories.add(cityId.getCityName());
        }
        // simple_spinner_item is the platform layout for the closed spinner. The drop-down rows
        // use the separate layout set next.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, tempCategories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);



        // Cleared first, so a view recreated on the same fragment instance still has five images.
        ImagesArray.clear();
        // Copies the five resource ids in order, boxing each int so the adapter's list can hold
        // it.
        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);

        // Stored in the static mPager, which the Runnable reads on each tick.
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(new ViewPagerAdapter(getActivity(), ImagesArray));

        // Taken from IMAGES rather than ImagesArray. Both have the same length after the copy
        // above.
        NUM_PAGES = IMAGES.length;

        // Auto start of viewpager

        final Handler handler = new Handler();
        // Moves the carousel one page per call. With NUM_PAGES 5, currentPage goes 0,1,2,3,4 and
        // each call shows that page. When currentPage reaches 5, the next call resets it and shows
        // page 0 again.
        final Runnable Update = new Runnable() {
            public void run() {
                // The check runs before the call, so setCurrentItem only ever receives 0 through
                // NUM_PAGES - 1.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // Post-increment means the page shown is the old value, and currentPage then names
                // the next page. The true argument makes the pager animate the scroll.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // Timer runs on a background thread and must not touch views, so each tick only posts
        // Update to the Handler. That Handler was created on the main thread here, so the Runnable
        // runs there. onDestroyView cancels it.
        swipeTimer = new Timer();
        // The first tick comes after 3000 ms, then one every 3000 ms. Timer.schedule with a period
        // uses fixed delay, so a late run pushes later ticks back.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Every listener below follows this pattern. It records the service in the shared fields,
        // runs a fresh location check, and starts the listing only with a fix. The analytics event
        // is sent whether or not an activity starts.
        service1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button's id is fixed and sent unchanged as the service_id extra. Ids do not
                // follow button order: button 1 sends 3 and button 11 sends 1.
                service_id = 3;
                service_name="Architects / Building Consultants";
                // A new LocationFinder is built on every press instead of reusing the one left by
                // autoPickedLocation or by an earlier press.
                locationfinder = new LocationFinder(getActivity());
                // Without a fix the Intent is never built. Nothing opens, and only the settings
                // prompt appears.
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    // The keys and types must match what the target activity reads: service_id and
                    // city_id are int, service_name is String, lat and longi are double.
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    // city_id is the static value last set by onItemSelected, so the spinner's
                    // current choice applies to every button.
                    intent.putExtra("city_id", city_id);

                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                // The category text is written separately from service_name and often differs from
                // it. Renaming a service means changing both strings.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Architects / Building Consultants")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first button, with id 5.
                service_id = 5;
                service_name = "Beauticians";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);

                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    // Writes the outgoing values under the TellMeTesting tag at error level before
                    // the activity starts. Only this button logs them.
                    Log.e("TellMeTesting","lat: "+lat);
                    Log.e("TellMeTesting","longi"+longi);
                    Log.e("TellMeTesting","service_id:"+service_id);
                    Log.e("TellMeTesting","service_name"+service_name);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Beauticians")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        //Carpenters
        service3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 10. The analytics category below matches service_name exactly.
                service_id = 10;
                service_name = "Carpenters";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Carpenters")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        //Catering Services
        service4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 2. This page's drawable is the first one in the carousel.
                service_id = 2;
                service_name = "Catering And Related Business";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Catering And Related Business")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service_id = 8;
                // The name is sent with its trailing space as written. The analytics category
                // below uses different wording.
                service_name = "Training / Coaching ";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Training / Coaching classes")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 6. The extras are the same as in the other listeners, only the values differ.
                service_id = 6;
                service_name = "Electricians";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Electircian")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 15. The event category uses the singular form, not the name sent in the
                // Intent.
                service_id = 15;
                service_name = "Pandits / Priests";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Pandit / Priest")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Id 19.
                service_id = 19;
                service_name = "Pest Control Services";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Pest Control")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Id 20.
                service_id = 20;
                service_name = "Plumbers";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Plumber")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Id 14.
                service_id = 14;
                service_name = "Florists";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Florist")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });


        service11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 1, the lowest id among the buttons.
                service_id = 1;
                service_name = "Computer / Accesories";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Computer Accessories")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 9.
                service_id = 9;
                service_name = "Automobile Repair/ Mechanic";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Automobile repair")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 4.
                service_id = 4;
                service_name = "Home Appliances Repair";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Home appliances")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 17.
                service_id = 17;
                service_name = "Laundry Services";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Laundry")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 21.
                service_id = 21;
                service_name = "Wedding Planners";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Wedding planner")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });


        service16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 12.
                service_id = 12;
                service_name = "Photographers";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Photographer")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 13.
                service_id = 13;
                service_name = "Interior Decorators";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    Intent intent = new Intent(getActivity(), RecyclerViewActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Interior decorator")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });

        service18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 22, the highest id among the buttons.
                service_id = 22;
                service_name = "Doctors";
                locationfinder = new LocationFinder(getActivity());
                if(locationfinder.canGetLocation()){

                    lat = locationfinder.getLatitude();
                    longi  = locationfinder.getLongitude();
                    // This button opens RecyclerViewActivityForDoctors instead of
                    // RecyclerViewActivity, with the same five extras. It is the only button with
                    // its own target.
                    Intent intent = new Intent(getActivity(), RecyclerViewActivityForDoctors.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("lat", lat);
                    intent.putExtra("longi", longi);
                    startActivity(intent);
                }else{
                    locationfinder.showSettingsAlert();
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Doctor")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());

            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each created view starts its own Timer, so this call is what stops that view's
        // background thread once the view is torn down.
        swipeTimer.cancel();
    }

    /**
     * Matches by the displayed text, not by position. Because of the break, the first city with a
     * given name wins, so two cities sharing a name both map to the first one's id.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String selectedItem = spinner.getSelectedItem().toString();

        for (CityId cityId : categories) {
            if (selectedItem.equals(cityId.getCityName())) {
                city_id = cityId.getCityId();
                break;
            }
        }
    }

    /**
     * With nothing selected, city_id keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {   }

    // Cities from the database, ordered by distance from the current location
    public List<CityId> autoPickedLocation() {

        // The database is opened before the query and closed again after the loop, together with
        // the cursor.
        dbHelper.openDataBase();
        // Keys are distances in km, or row positions when there is no fix. Each value is a
        // one-city list. Iterating the TreeMap's values gives nearest first. When two rows produce
        // exactly the same key, put replaces the earlier list, so only the later city is kept.
        TreeMap<Double, List<CityId>> treeMapLocationDifference = new TreeMap<>();
        Cursor res = dbHelper.Get_ContactDetails();
        // Moves the cursor to the first row. The do-while then processes that row before
        // moveToNext is first checked.
        res.moveToFirst();
        do {
            List<CityId> list = new ArrayList<>();
            // Columns are read by index as id, name, latitude and longitude, so the query's column
            // order must stay the same. This local city_id hides the static field, so reading rows
            // never changes the selected city.
            int city_id = res.getInt(0);
            String cityName = res.getString(1);
            // Coordinates are stored as text and parsed below. A non-numeric value makes
            // Double.parseDouble throw NumberFormatException.
            String latitude = res.getString(2);
            String longitude = res.getString(3);


            //current user location
            locationfinder = new LocationFinder(getActivity());
            // The check runs once per row. A fix on any row sets currentLocation for that row and
            // every row after it.
            if (locationfinder.canGetLocation()) {

                // These locals hide the lat and longi fields, which keep the values from the last
                // button press.
                double lat = locationfinder.getLatitude();
                double longi = locationfinder.getLongitude();

                //Configure the location instance
                currentLocation = new Location("");
                currentLocation.setLatitude(lat);
                currentLocation.setLongitude(longi);

            } else {
                // No fix leaves currentLocation as it was, whether null or set by an earlier row.
                locationfinder.showSettingsAlert();
            }


            //database location
            Location databaseLocation = new Location("databaseLocation");
            // distanceTo only needs the coordinates, so only latitude and longitude are set on
            // this Location.
            databaseLocation.setLatitude(Double.parseDouble(latitude));
            databaseLocation.setLongitude(Double.parseDouble(longitude));
            // The float distance is widened to double by the 0.001 literal, for example 12345.0 m
            // becomes 12.345 km. With no fix yet the cities keep their stored order.
            Double difference = currentLocation == null ? (double) res.getPosition()
                    : currentLocation.distanceTo(databaseLocation) * 0.001; // metres to kilometres

            // CityId takes the name first and the id second.
            CityId cityId = new CityId(cityName, city_id);
            list.add(cityId);

            // The key is boxed to Double. For example, a city 4.2 km away is stored under 4.2 and
            // sorts before one at 7.5.
            treeMapLocationDifference.put(difference, list);
            // Rebuilt from the whole map after every row, so it always reflects the rows seen so
            // far. For example, rows at 5.0, 2.0 and 9.0 km end in the order 2.0, 5.0, 9.0.
            childList = new ArrayList<>();
            for (List<CityId> s : treeMapLocationDifference.values()) {
                childList.addAll(s);
            }

        } while (res.moveToNext());
        // The cursor is closed before the database helper it came from.
        res.close();
        dbHelper.close();
        // Returns the field itself. onCreateView copies its contents into categories with addAll.
        return childList;
    }


}
