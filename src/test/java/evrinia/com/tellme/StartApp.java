/*
 * Launches SplashScreen under Robolectric with a launcher Intent. It polls every 100 ms, for up to
 * ten seconds, for the activity the splash starts. It then builds that activity from the same
 * Intent and prints its title. Finally it walks the view tree depth first, printing each visible
 * text view's text, or its hint in brackets when the text is empty.
 */
package evrinia.com.tellme;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a launch: brings up the stand-in servers, starts SplashScreen as the launcher
 * does, lets its timer fire and prints the screen that opens. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        Stubs.start();
        // A MAIN/LAUNCHER Intent gives SplashScreen the same getIntent() a home-screen start
        // would.
        Activity splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("Launched SplashScreen");
        Intent next = null;
        // At most 100 tries of 100 ms each: about ten seconds before giving up.
        for (int waited = 0; next == null && waited < 100; waited++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("SplashScreen opened no screen");
        }
        // Passing the started Intent keeps its extras. asSubclass throws ClassCastException if the
        // named class is not an Activity.
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened " + opened.getClass().getSimpleName() + ", titled \"" + opened.getTitle() + "\", showing:");
        print(opened.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
