/*
 * Builds the about screen: it inflates the layout, applies a font loaded from the app's assets to
 * the label, and then reports a screen view to the analytics tracker that the application object
 * holds.
 */
package evrinia.com.tellme;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AboutTellMe extends Fragment {
    Tracker mTracker;
    /**
     * Kept public and empty because Android re-creates fragments through a no-argument
     * constructor.
     */
    public AboutTellMe() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_tellme, container, false);
        TextView txtView = (TextView) rootView.findViewById(R.id.txtLabel);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Nauman_Medium.otf");
        txtView.setTypeface(typeface);
        //Example Analytics
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Set screen name.
        String screenName = " Select about TellMe page";
        mTracker.setScreenName(screenName);
        // Send a screen view.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        return rootView;
    }
}
