package evrinia.com.tellme.services;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP call made on the caller's thread.
 */
public class ServiceHandler {
    private final static int POST = 2;

    /**
     * method is 1 for GET or 2 for POST. Returns the response body, or null when the request fails or the server answers with an
     * error status.
     */
    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == POST ? "POST" : "GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                response.append(line).append('\n');
            }
            in.close();
            return response.toString();
        } catch (IOException e) {
            Log.e("ServiceHandler", "Call failed: " + e.getMessage());
            return null;
        }
    }
}
