/*
 * Shows a contact screen with a label, a phone number that places a call when tapped, a clickable
 * website link and a map with a marker at fixed coordinates. onCreateView sets up the views and
 * click handlers, gets the analytics tracker, reports a screen view, and then configures the map
 * through initilizeMap. A failure in the map setup is printed and does not stop the view from
 * being returned.
 */
package evrinia.com.tellme;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

@SuppressWarnings("ResourceType")
public class ContactUsFragment extends Fragment
{
    /**
     * Null until initilizeMap gets the map from the child map fragment, then reused.
     */
    private GoogleMap googleMap;
    View rootView;
    Tracker mTracker;
    TextView txtView, linkTxtView;
    public ContactUsFragment()
    {
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated anew for every instance, so each one gets its own map fragment in its child
        // fragment manager.
        rootView = inflater.inflate(R.layout.fragment_contactus, container, false);
        txtView = (TextView) rootView.findViewById(R.id.txtLabel);
        TextView phnno = (TextView) rootView.findViewById(R.id.txtPhno);
        linkTxtView = (TextView) rootView.findViewById(R.id.linkTxtView);
        // The image button and the phone text both dial the same fixed number.
        ImageButton phnN = (ImageButton) rootView.findViewById(R.id.imagePhnno);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Nauman_Medium.otf");
        txtView.setTypeface(typeface);
        phnno.setTypeface(typeface);
        linkTxtView.setTypeface(typeface);
        // This handler places the call but sends no analytics event, unlike the phone text's
        // handler.
        phnN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String iPhone_number = "02012345678";
                String phoneNo = "tel:" + iPhone_number.trim();
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(phoneNo));
                startActivity(intent);
            }
        });
        // mTracker is assigned further down in this method; clicks can only arrive after
        // onCreateView returns, so it is set by then.
        phnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String iPhone_number = "02012345678";
                String phoneNo = "tel:" + iPhone_number.trim();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(phoneNo));
                startActivity(intent);
                // Example Analytics track event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click on northwind's phone number")
                        .setAction("Button")
                        .setLabel("clicked")
                        .build());
            }
        });
        //Example Analytics
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplicationContext();
        // The cast works only when the application object is an AnalyticsApplication.
        mTracker = application.getDefaultTracker();
        // Set screen name.
        String screenName = "Contact Us Screen";
        mTracker.setScreenName(screenName);
        // Send a screen view.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        // Html.fromHtml turns the anchor into a link span; the LinkMovementMethod set below is
        // what makes tapping it open the link.
        String linkText ="Visit our <a href='http://www.northwind.example/'>Northwind</a> website.";
        linkTxtView.setText(Html.fromHtml(linkText));
        // The hex string is parsed into a color that applies only to the link text.
        linkTxtView.setLinkTextColor(Color.parseColor("#D50000"));
        linkTxtView.setMovementMethod(LinkMovementMethod.getInstance());
        // Any exception in this block, such as a null map when getMap fails, is printed and skips
        // the rest of the map setup, but the view is still returned.
        try {
            initilizeMap();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // The marker and the camera target use the same fixed coordinates, so the map opens
            // centred on the marker at zoom 15.
            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(18.552954, 73.8972)).title("Northwind Limited");
            marker.icon(BitmapDescriptorFactory.defaultMarker
                    (BitmapDescriptorFactory.HUE_RED));
            googleMap.addMarker(marker);
            CameraPosition cameraPosition = new CameraPosition.Builder().
                    target(new LatLng(18.552954, 73.8972)).zoom(15).build();

            // Animate the zoom
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                    (cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Caches the map on first success. While getMap returns null, each call retries and shows the
     * toast again. The map fragment is looked up by R.id.map through getChildFragmentManager(),
     * which holds the fragments inflated from this fragment's layout.
     */
    private void initilizeMap() {
        if (googleMap == null) {
            googleMap = ((MapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(getActivity(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
