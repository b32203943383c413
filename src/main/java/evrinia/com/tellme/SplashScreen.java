/*
 * Shows a splash layout, fills the local database from a spreadsheet when it is empty, and after
 * three seconds opens Login or MainActivity. onCreate counts the stored rows through DatabaseHelpr
 * and starts ServiceAsyncTasks only when there are none. That task downloads the sheet, parses
 * every row into a ServiceModel and inserts them all with one insertContact call. The timer does
 * not wait for the task, so the next screen may open while the download is still running.
 */
package evrinia.com.tellme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import evrinia.com.tellme.databaseHelper.DatabaseHelpr;
import evrinia.com.tellme.models.ServiceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    DatabaseHelpr databaseHelpr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // Relaxes the StrictMode thread policy on versions newer than Gingerbread, so disk or
        // network access on the main thread is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        databaseHelpr = new DatabaseHelpr(this);
        Cursor cursorObj = databaseHelpr.getAllDataCount();
        int number = cursorObj.getCount();
        cursorObj.close();
        // The count is the number of rows in the getAllDataCount cursor.
        if (number <= 0) {
            new ServiceAsyncTasks(this).execute();
        }
        // First fires after 3000 ms. run cancels the timer, so the 3000 ms period never repeats
        // and checkFirstUse runs once, on the timer's thread.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                checkFirstUse();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 3000, 3000);
    }

    /**
     * "firstuse" in the "mydata" preferences defaults to true, so a fresh install goes to Login.
     * This class only reads the flag.
     */
    private void checkFirstUse() {
        boolean isFirstUse = getSharedPreferences("mydata", MODE_PRIVATE).getBoolean("firstuse", true);
        if (isFirstUse) {
            Intent intent = new Intent(SplashScreen.this, Login.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Ignores its parameters and always returns null; its only effect is the database insert.
     */
    public class ServiceAsyncTasks extends AsyncTask<String, Void, String> {
        private Context mContext;
        public ArrayList<ServiceModel> serviceModels = new ArrayList<>();
        public Map<String, ServiceModel> serviceModelss = new HashMap<String, ServiceModel>();
        public DatabaseHelpr databaseHelpr;

        public ServiceAsyncTasks(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // A null result means the download hit an IOException.
                String result = getSpreadSheetResponce();
                databaseHelpr = new DatabaseHelpr(mContext);
                if (result == null) {
                    Log.e("net not present:", "");
                } else {
                    // Takes the text from the second '{' up to, but not including, the last '}'.
                    // For "f({a:{rows:[]}})" that is "{rows:[]}". With fewer than two '{', start
                    // is -1, and substring throws, which the outer catch logs.
                    int start = result.indexOf("{", result.indexOf("{") + 1);
                    int end = result.lastIndexOf("}");
                    String jSonString = result.substring(start, end);
                    try {
                        JSONObject mainObj = new JSONObject(jSonString);
                        JSONArray rows = mainObj.getJSONArray("rows");
                        // Each row's "c" array holds 15 cells read by position, with cells 2 and 4
                        // read as ints. A bad or missing cell throws JSONException before
                        // insertContact runs, so nothing is stored.
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            JSONArray columns = row.getJSONArray("c");
                            String districtCd = columns.getJSONObject(0).getString("v");
                            String prospectId = columns.getJSONObject(1).getString("v");
                            int city_Id = columns.getJSONObject(2).getInt("v");
                            String city = columns.getJSONObject(3).getString("v");
                            int service_Id = columns.getJSONObject(4).getInt("v");
                            String service_Name = columns.getJSONObject(5).getString("v");
                            String business_Id = columns.getJSONObject(6).getString("v");
                            String business_Name = columns.getJSONObject(7).getString("v");
                            String image_Url = columns.getJSONObject(8).getString("v");
                            String phone_no = columns.getJSONObject(9).getString("v");
                            String address = columns.getJSONObject(10).getString("v");
                            String latitude = columns.getJSONObject(11).getString("v");
                            String longitude = columns.getJSONObject(12).getString("v");
                            String locality = columns.getJSONObject(13).getString("v");
                            String category = columns.getJSONObject(14).getString("v");

                            ServiceModel serviceModel = new ServiceModel(districtCd, prospectId, city_Id, city, service_Id, service_Name, business_Id, business_Name, image_Url, phone_no, address, latitude, longitude, locality, category);
                            serviceModels.add(serviceModel);
                        }
                        // One insert call for all parsed rows, made only after the whole loop
                        // succeeds.
                        databaseHelpr.insertContact(serviceModels);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.d("show Exception", "Show Exception: " + e.getMessage());
            }
            return null;
        }

        /**
         * Reads the whole response into one string.
         */
        public String getSpreadSheetResponce() {
            String urlString = "";
            try {
                String FETCH_ROW_WITH_WHERE_CLAUSE_URL = "https://spreadsheets.google.com/tq?tq&key=YOUR_SPREADSHEET_KEY&gid=683565308";
                URL urlspreadsheet = new URL(FETCH_ROW_WITH_WHERE_CLAUSE_URL);
                URLConnection urlConnection = urlspreadsheet.openConnection();
                HttpURLConnection connection = null;
                if (urlConnection instanceof HttpURLConnection) {
                    connection = (HttpURLConnection) urlConnection;
                } else {
                    System.out.println("Please enter an HTTP URL.");
                }
                assert connection != null;
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String current;
                // Lines are joined without separators. On IOException null is returned, as when
                // there is no connection.
                while ((current = in.readLine()) != null) {
                    urlString += current;
                    System.out.println(urlString);
                }
                in.close();
                connection.disconnect();
                return urlString;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
