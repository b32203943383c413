package evrinia.com.tellme;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** Holds the one Tracker that every screen sends its hits through. */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /** The tracker configured by res/xml/global_tracker.xml, made on first use. */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
