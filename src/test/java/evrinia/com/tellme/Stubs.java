package evrinia.com.tellme;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings up stubs/server/StubServer in its own JVM, once, and reads the SMS it recorded; sets the
 * device's location and connection, and waits for the app's background work.
 */
public final class Stubs {
    static final Path SMS_LOG = Paths.get("target/sms.log");
    private static Process server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        server = new ProcessBuilder(java, "-cp", "target/test-classes", "StubServer",
                "stubs/businesses.tsv", "target/stub.jks", SMS_LOG.toString())
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int tries = 0; ; tries++) {
            try (Socket http = new Socket("127.0.0.1", 80); Socket https = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                if (tries == 100 || !server.isAlive()) {
                    throw new IllegalStateException("StubServer did not start", notYet);
                }
                Thread.sleep(100);
            }
        }
    }

    /** The device's last known GPS fix; null removes it. */
    public static void setLocation(Location location) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    public static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 200; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the shared Tracker log each hit instead of sending it. */
    public static void trackInDryRun() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    /** Whether the tracker has logged a dry-run hit with this field and type; it logs from its own thread. */
    public static boolean sent(String field, String type) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Dry run enabled. Would have sent hit") && item.msg.contains(field) && item.msg.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the stand-in gateway to have recorded this many SMS, then takes them. */
    public static List<String[]> waitForSms(int count) throws Exception {
        waitUntil(() -> {
            try {
                return Files.exists(SMS_LOG) && Files.readAllLines(SMS_LOG).size() >= count;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return takeSms();
    }

    /** The SMS recorded since the last call, each as {to, msg}. */
    public static List<String[]> takeSms() throws IOException {
        List<String[]> sms = new ArrayList<>();
        if (Files.exists(SMS_LOG)) {
            for (String line : Files.readAllLines(SMS_LOG, StandardCharsets.UTF_8)) {
                String[] record = line.split(" ");
                sms.add(new String[]{URLDecoder.decode(record[0], "UTF-8"), URLDecoder.decode(record[1], "UTF-8")});
            }
            Files.delete(SMS_LOG);
        }
        return sms;
    }
}
