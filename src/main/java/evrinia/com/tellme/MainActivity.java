/*
 * Hosts one fragment at a time in the activity's content area. onCreate puts HomeFragment there on
 * a fresh start, and each options menu item replaces it with a new instance of its screen through
 * the shared show helper.
 */
package evrinia.com.tellme;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/** Shows HomeFragment; the options menu switches between Home, About and Contact us. */
public class MainActivity extends AppCompatActivity {
    /**
     * These ids are used both when the menu entries are added and in the switch that handles them,
     * so the two must stay in step.
     */
    private static final int HOME = 0, ABOUT = 1, CONTACT_US = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the framework restores the shown fragment itself; skipping this keeps that
        // fragment instead of resetting to Home.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, HOME, Menu.NONE, "Home");
        menu.add(Menu.NONE, ABOUT, Menu.NONE, "About TellMe");
        menu.add(Menu.NONE, CONTACT_US, Menu.NONE, "Contact us");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case HOME:
                show(new HomeFragment());
                return true;
            case ABOUT:
                show(new AboutTellMe());
                return true;
            case CONTACT_US:
                show(new ContactUsFragment());
                return true;
        }
        // Ids not in this menu fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment is in android.R.id.content, and no back stack entry is
        // added, so Back leaves the activity instead of returning to the previous screen.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
