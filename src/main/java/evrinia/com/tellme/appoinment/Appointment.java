/*
 * Shows a booking screen for one business where the user picks one of three afternoon slots (2:30,
 * 4:00 or 5:00 PM) on today, tomorrow or the day after, then confirms, and the screen sends text
 * messages through an HTTP SMS gateway. onCreate reads the business name and phone from the
 * launching intent and the customer's details from the "mydata" preferences. It then calls
 * AppointmentActivityFun, which writes the date title, disables slots whose hour has passed and
 * wires the arrow and slot buttons. The arrows move the shared count field between 0 and 2 and
 * rewrite TodaysDate, and a slot click sets select_time and reveals the send button. Confirming
 * starts a Timer whose thread first sends an introduction to the business, then about five seconds
 * later sends the lead, with TodaysDate and select_time, to the business and to a fixed pair of
 * numbers.
 */
package evrinia.com.tellme.appoinment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import evrinia.com.tellme.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that keeps all booking state in fields; the listeners set up in AppointmentActivityFun
 * and the three SMS methods read and write these fields instead of passing values to each other.
 */
public class Appointment extends AppCompatActivity {
    ActionBar actionBar;
    private ImageView forwardIcon, backwordIcon;
    /**
     * Days ahead of today currently shown: 0 for today, 1 for tomorrow, 2 for the day after. The
     * arrow listeners change it by one before branching on it, and their branches hide the back
     * arrow at 0 and the forward arrow at 2.
     */
    int count = 0;
    /**
     * Text of the date title currently shown, for example "Wed, 31 January" followed by the year.
     * Despite its name it follows the arrows, and the second and third SMS embed it as the
     * appointment date.
     */
    String TodaysDate;
    /**
     * Full English weekday names; the arrow listeners compare the current weekday from Calendar
     * against these to choose the three-letter name of the day one or two days later.
     */
    public String first_day = "Monday";
    public String second_day = "Tuesday";
    public String thrid_day = "Wednesday";
    public String fouth_day = "Thursday";
    public String fifth_day = "Friday";
    public String sixth_day = "Saturday";
    public String seventh_day = "Sunday";
    /**
     * The three slot buttons, labelled 2:30 PM, 4:00 PM and 5:00 PM by their click listeners;
     * their enabled state is set by the hour checks, the forward arrow, the slot clicks and the NO
     * button.
     */
    private Button mDateOne, mDateTwo, mDateThree;
    private TextView mTxtTitleForDate;
    private Button sendMsg;
    /**
     * Read from the launching intent; the name appears in all three messages and the phone number
     * receives the first two.
     */
    String businessName, businessman_phone_number;
    String user_name, user_phnNumber, user_area, user_city;

    /**
     * Label of the last slot clicked; sent next to TodaysDate in both lead messages.
     */
    String select_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        // Shows the Up arrow, which onOptionsItemSelected handles by finishing the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Appointment");
        // The extras are read under the keys "businessName" and "iPhone_number".
        Bundle bundle = getIntent().getExtras();
        businessName = bundle.getString("businessName");
        businessman_phone_number = bundle.getString("iPhone_number");

        // The custom font is loaded from assets and applied only to the date title.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Nauman_DemiBold.otf");
        // Customer details come from the private "mydata" preferences; each absent key yields "",
        // so that field shows up empty in the lead messages.
        SharedPreferences saveData = getSharedPreferences("mydata", MODE_PRIVATE);
        user_name = saveData.getString("name", "");
        user_phnNumber = saveData.getString("number", "");
        user_area = saveData.getString("area", "");
        user_city = saveData.getString("city", "");
        mDateOne = (Button) findViewById(R.id.firstavailabledate_id);
        mDateTwo = (Button) findViewById(R.id.secondtavailabledate_id);
        mDateThree = (Button) findViewById(R.id.thirdtavailabledate_id);
        mTxtTitleForDate = (TextView) findViewById(R.id.date_id);
        forwardIcon = (ImageView) findViewById(R.id.forwardIcon);
        backwordIcon = (ImageView) findViewById(R.id.bakimageView_id);
        sendMsg = (Button) findViewById(R.id.appointmentBtn);
        mTxtTitleForDate.setTypeface(typeface);
        // Must run after the findViewById calls above, because it sets text and listeners on those
        // views.
        AppointmentActivityFun();

        //ask for confirmation before sending the appointment request
        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
                        Appointment.this);

                // Setting Dialog Title
                alertDialog.setTitle("Book Appointment");

                // Setting Dialog Message
                alertDialog.setMessage("Are you sure you want book an appointment?");
                // Setting Icon to Dialog
                alertDialog.setIcon(R.mipmap.calendar_icon);
                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            // Confirmation path: tells the user the request is on its way, then
                            // sends the messages from a Timer thread so the blocking HTTP calls
                            // stay off the UI thread.
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getApplicationContext(), "An appointment SMS request has been sent to the businessman. Please wait for the confirmation.",
                                        Toast.LENGTH_LONG).show();
                                // A one-element array lets the anonymous TimerTask increment a
                                // counter captured from this scope. It shadows the count field,
                                // which tracks the shown day, and counts timer runs instead.
                                final int[] count = {0};
                                final Timer timer = new Timer();
                                // Run 0 sends the introduction. Run 1 sends both lead messages and
                                // cancels the timer, so no third run happens.
                                TimerTask doAsyncTask = new TimerTask() {
                                    public void run() {
                                        if (count[0] == 0) {
                                            sendFirstSMSToServiceOwner();
                                        }
                                        if (count[0] == 1) {
                                            sendSecondSMSToServiceOwner();
                                            sendThridSMSToEvrinia();
                                            // Cancelling from inside run lets the current run
                                            // finish, including the increment below, and stops
                                            // every later run.
                                            timer.cancel();
                                        }

                                        count[0]++;
                                    }
                                };

                                // The first run starts after 1 ms, and each later run is due 5000
                                // ms after the previous one started. A Timer runs its tasks on one
                                // thread, so a slow first request delays the second run until it
                                // returns. In the normal case the introduction goes out at about 0
                                // s and both lead messages at about 5 s.
                                timer.schedule(doAsyncTask, 1, 5000);

                                // Hiding the button stops a second tap from starting another timer
                                // and sending the messages twice.
                                sendMsg.setVisibility(View.GONE);
                            }
                        });

                // Setting Negative "NO" Button
                alertDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            // NO hides the send button and re-enables all three slots, undoing the
                            // disable that the slot click applied, so the user can choose again.
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                sendMsg.setVisibility(View.GONE);
                                mDateOne.setEnabled(true);
                                mDateTwo.setEnabled(true);
                                mDateThree.setEnabled(true);
                                Toast.makeText(getApplicationContext(), "Appointment Cancelled",
                                        Toast.LENGTH_LONG).show();
                                dialog.cancel();
                            }
                        });

                // Showing Alert Message
                alertDialog.show();
            }
        });
    }

    /**
     * Writes today's date into the title, disables today's slots by the current hour and registers
     * the arrow and slot listeners; onCreate calls it once.
     */
    public void AppointmentActivityFun() {
        Calendar calendar = Calendar.getInstance();
        // English names are requested, so the arrow listeners' comparisons with the weekday fields
        // do not depend on the device locale.
        String monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        String weekName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        // Takes the first three letters of the full name, so "Wednesday" gives "Wed", the same
        // style of abbreviation the arrow listeners write.
        String dayName = weekName.substring(0, 3);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int Year = calendar.get(Calendar.YEAR);

        // Format is abbreviated weekday, day of month, full month name and year, for example "Wed,
        // 31 January" followed by the year.
        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
        mTxtTitleForDate.setText(TodaysDate);

        //disable the afternoon slots whose time has already passed
        //first
        Calendar cal1 = new GregorianCalendar();
        // Calendar.HOUR uses the 12-hour clock, 0 to 11, so 12:xx PM reads as 0. Before 1 PM none
        // of the checks below match, and the buttons keep their current state.
        int hour1 = cal1.get(Calendar.HOUR);
        // The ranges overlap at 3 and 4, and later blocks override earlier ones. Net effect: at 1
        // to 2 PM slot one is off, at 3 PM slots one and two are off, and from 4 PM to 11 PM all
        // three are off. Example: at 3:15 PM hour1 is 3; this block disables slot one, then the
        // next block also disables slot two, and slot three stays enabled.
        if (cal1.get(Calendar.AM_PM) == Calendar.PM && hour1 >= 1 && hour1 <= 3) {
            mDateOne.setEnabled(false);
            mDateTwo.setEnabled(true);
            mDateThree.setEnabled(true);

        }
        //second
        if (cal1.get(Calendar.AM_PM) == Calendar.PM && hour1 >= 3 && hour1 <= 4) {
            mDateOne.setEnabled(false);
            mDateTwo.setEnabled(false);
            mDateThree.setEnabled(true);
        }
        //third
        if (cal1.get(Calendar.AM_PM) == Calendar.PM && hour1 >= 4) {
            mDateOne.setEnabled(false);
            mDateTwo.setEnabled(false);
            mDateThree.setEnabled(false);

        }
        // Forward arrow: count is incremented before the checks, so each branch handles the newly
        // shown day offset.
        forwardIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                count++;
                if (count == 0) {
                    sendMsg.setVisibility(View.GONE);
                    backwordIcon.setVisibility(View.INVISIBLE);
                    forwardIcon.setVisibility(View.VISIBLE);
                }
                // Tomorrow: hides the send button, which drops any pending slot choice, and
                // enables all three slots, because the hour checks apply only to today.
                if (count == 1) {
                    sendMsg.setVisibility(View.GONE);
                    backwordIcon.setVisibility(View.VISIBLE);
                    forwardIcon.setVisibility(View.VISIBLE);
                    mDateOne.setEnabled(true);
                    mDateTwo.setEnabled(true);
                    mDateThree.setEnabled(true);
                    // A fresh Calendar is read on every click, so the offset is always counted
                    // from the current date.
                    Calendar calendar = Calendar.getInstance();
                    String monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int Year = calendar.get(Calendar.YEAR);
                    // matches needs the whole string to match, so this is true only for the full
                    // English names of the 31-day months. The day is then advanced by hand,
                    // wrapping after the last day; for example, 31 gives 1 and 15 gives 16.
                    Boolean monthcheck = monthname.matches("January|March|May|July|August|October|December");
                    if (monthcheck == true) {

                        if (day == 31) {
                            day = 1;
                        } else {
                            day += 1;
                        }

                    }
                    Boolean monthcheck1 = monthname.matches("April|June|September|November");
                    if (monthcheck1 == true) {
                        if (day == 30) {
                            day = 1;
                        } else {
                            day += 1;
                        }
                    }



                    if (monthname.equals("February")) {
                        // Leap-year rule: divisible by 400, or divisible by 4 but not by 100. In a
                        // leap year 28 February gives 29, and in other years it gives 1.
                        if (Year % 400 == 0 || (Year % 4 == 0 && Year % 100 != 0)) {
                            if (day == 29) {
                                day = 1;
                            } else {
                                day += 1;
                            }
                        } else {
                            if (day == 28) {
                                day = 1;
                            } else {
                                day += 1;
                            }
                        }
                    }
                    // The day may have passed into the next month, and the month into the next year.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // The month and year are read from the shifted calendar so that a wrapped day
                    // pairs with the next month. For example, on 31 December the day becomes 1 and
                    // these reads give January and the following year.
                    monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    Year = calendar.get(Calendar.YEAR);
                    // Maps today's full weekday name to tomorrow's abbreviation; for example,
                    // today Wednesday gives "Thu", and Sunday gives "Mon".
                    if (dayName.equals(first_day)) {
                        dayName = "Tue";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(second_day)) {
                        dayName = "Wed";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(thrid_day)) {
                        dayName = "Thu";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(fouth_day)) {
                        dayName = "Fri";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(fifth_day)) {
                        dayName = "Sat";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(sixth_day)) {
                        dayName = "Sun";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(seventh_day)) {
                        dayName = "Mon";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    }
                }
                // Day after tomorrow: hides the forward arrow, which makes two days ahead the
                // furthest point forward clicks can reach.
                if (count == 2) {
                    sendMsg.setVisibility(View.GONE);
                    forwardIcon.setVisibility(View.INVISIBLE);
                    backwordIcon.setVisibility(View.VISIBLE);
                    mDateOne.setEnabled(true);
                    mDateTwo.setEnabled(true);
                    mDateThree.setEnabled(true);
                    Calendar calendar = Calendar.getInstance();
                    String monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int Year = calendar.get(Calendar.YEAR);
                    // Same hand computation for two days, with two wrap cases: the month's last
                    // day gives 2 and the day before it gives 1. Examples: 31 March gives 2, 30
                    // March gives 1, 29 April gives 1, and in a non-leap year 27 February gives 1.
                    Boolean monthcheck = monthname.matches("January|March|May|July|August|October|December");
                    if (monthcheck == true) {

                        if (day == 31) {
                            day = 2;
                        } else if (day == 30) {
                            day = 1;
                        } else {
                            day += 2;
                        }

                    }
                    Boolean monthcheck1 = monthname.matches("April|June|September|November");
                    if (monthcheck1 == true) {
                        if (day == 30) {
                            day = 2;
                        } else if (day == 29) {
                            day = 1;
                        } else {
                            day += 2;
                        }
                    }
                    if (monthname.equals("February")) {
                        if (Year % 400 == 0 || (Year % 4 == 0 && Year % 100 != 0)) {
                            if (day == 29) {
                                day = 2;
                            } else if (day == 28) {
                                day = 1;
                            } else {
                                day += 2;
                            }
                        } else {
                            if (day == 28) {
                                day = 2;
                            } else if (day == 27) {
                                day = 1;
                            } else {
                                day += 2;
                            }
                        }
                    }

                    // The day may have passed into the next month, and the month into the next year.
                    calendar.add(Calendar.DAY_OF_MONTH, 2);
                    monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    Year = calendar.get(Calendar.YEAR);
                    if (dayName.equals(first_day)) {
                        dayName = "Wed";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(second_day)) {
                        dayName = "Thu";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(thrid_day)) {
                        dayName = "Fri";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(fouth_day)) {
                        dayName = "Sat";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(fifth_day)) {
                        dayName = "Sun";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(sixth_day)) {
                        dayName = "Mon";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(seventh_day)) {
                        dayName = "Tue";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    }
                }

            }
        });
        // Back arrow: count is decremented before the checks, and the view is rebuilt for the new
        // offset.
        backwordIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                count--;
                // Back to today: repeats the title and hour checks from AppointmentActivityFun.
                // Unlike the forward branches, the slots are not re-enabled first; only the hour
                // checks below change them.
                if (count == 0) {
                    sendMsg.setVisibility(View.GONE);
                    backwordIcon.setVisibility(View.INVISIBLE);
                    forwardIcon.setVisibility(View.VISIBLE);

                    //back to today's date
                    Calendar calendar = Calendar.getInstance();
                    String monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).substring(0, 3);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int Year = calendar.get(Calendar.YEAR);
                    // Same title format as at startup, so TodaysDate again holds today's date for
                    // the messages.
                    TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                    mTxtTitleForDate.setText(TodaysDate);
                    //disable the afternoon slots whose time has already passed
                    //first
                    Calendar cal1 = new GregorianCalendar();
                    // Same 12-hour rules as in AppointmentActivityFun; from 4 PM onward all three
                    // slots end up disabled.
                    int hour1 = cal1.get(Calendar.HOUR);
                    if (cal1.get(Calendar.AM_PM) == Calendar.PM && hour1 >= 1 && hour1 <= 3) {
                        mDateOne.setEnabled(false);
                        mDateTwo.setEnabled(true);
                        mDateThree.setEnabled(true);

                    }
                    //second
                    if (cal1.get(Calendar.AM_PM) == Calendar.PM && hour1 >= 3 && hour1 <= 4) {
                        mDateOne.setEnabled(false);
                        mDateTwo.setEnabled(false);
                        mDateThree.setEnabled(true);
                    }
                    //third
                    if (cal1.get(Calendar.AM_PM) == Calendar.PM && hour1 >= 4) {
                        mDateOne.setEnabled(false);
                        mDateTwo.setEnabled(false);
                        mDateThree.setEnabled(false);

                    }
                }
                // Back to tomorrow from two days ahead: same title computation as the forward
                // count 1 branch, but it does not change the slots' enabled state.
                if (count == 1) {
                    sendMsg.setVisibility(View.GONE);
                    backwordIcon.setVisibility(View.VISIBLE);
                    forwardIcon.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    String monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int Year = calendar.get(Calendar.YEAR);
                    Boolean monthcheck = monthname.matches("January|March|May|July|August|October|December");
                    if (monthcheck == true) {

                        if (day == 31) {
                            day = 1;
                        } else {
                            day += 1;
                        }

                    }
                    Boolean monthcheck1 = monthname.matches("April|June|September|November");
                    if (monthcheck1 == true) {
                        if (day == 30) {
                            day = 1;
                        } else {
                            day += 1;
                        }
                    }

                    if (monthname.equals("February")) {
                        if (Year % 400 == 0 || (Year % 4 == 0 && Year % 100 != 0)) {
                            if (day == 29) {
                                day = 1;
                            } else {
                                day += 1;
                            }
                        } else {
                            if (day == 28) {
                                day = 1;
                            } else {
                                day += 1;
                            }
                        }
                    }

                    // The day may have passed into the next month, and the month into the next year.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    Year = calendar.get(Calendar.YEAR);
                    if (dayName.equals(first_day)) {
                        dayName = "Tue";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(second_day)) {
                        dayName = "Wed";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(thrid_day)) {
                        dayName = "Thu";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(fouth_day)) {
                        dayName = "Fri";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(fifth_day)) {
                        dayName = "Sat";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(sixth_day)) {
                        dayName = "Sun";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(seventh_day)) {
                        dayName = "Mon";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    }

                }
                // Same title computation as the forward count 2 branch. It is entered only when
                // count was 3 before the click.
                if (count == 2) {
                    sendMsg.setVisibility(View.GONE);
                    forwardIcon.setVisibility(View.INVISIBLE);
                    backwordIcon.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    String monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int Year = calendar.get(Calendar.YEAR);
                    Boolean monthcheck = monthname.matches("January|March|May|July|August|October|December");
                    if (monthcheck == true) {

                        if (day == 31) {
                            day = 2;
                        } else if (day == 30) {
                            day = 1;
                        } else {
                            day += 2;
                        }

                    }
                    Boolean monthcheck1 = monthname.matches("April|June|September|November");
                    if (monthcheck1 == true) {
                        if (day == 30) {
                            day = 2;
                        } else if (day == 29) {
                            day = 1;
                        } else {
                            day += 2;
                        }
                    }

                    if (monthname.equals("February")) {
                        if (Year % 400 == 0 || (Year % 4 == 0 && Year % 100 != 0)) {
                            if (day == 29) {
                                day = 2;
                            } else if (day == 28) {
                                day = 1;
                            } else {
                                day += 2;
                            }
                        } else {
                            if (day == 28) {
                                day = 2;
                            } else if (day == 27) {
                                day = 1;
                            } else {
                                day += 2;
                            }
                        }
                    }

                    // The day may have passed into the next month, and the month into the next year.
                    calendar.add(Calendar.DAY_OF_MONTH, 2);
                    monthname = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    Year = calendar.get(Calendar.YEAR);
                    if (dayName.equals(first_day)) {
                        dayName = "Wed";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(second_day)) {
                        dayName = "Thu";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(thrid_day)) {
                        dayName = "Fri";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(fouth_day)) {
                        dayName = "Sat";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(fifth_day)) {
                        dayName = "Sun";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(sixth_day)) {
                        dayName = "Mon";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    } else if (dayName.equals(seventh_day)) {
                        dayName = "Tue";
                        TodaysDate = dayName + ", " + day + " " + monthname + " " + Year;
                        mTxtTitleForDate.setText(TodaysDate);
                    }

                }
            }
        });

        // Slot one records its label, reveals the send button and disables itself, so the same
        // slot cannot be picked twice; the NO button enables it again.
        mDateOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_time = "2:30 PM";
                sendMsg.setVisibility(View.VISIBLE);
                mDateOne.setEnabled(false);
            }
        });


        mDateTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as slot one, with the 4:00 PM label.
                select_time = "4:00 PM";
                sendMsg.setVisibility(View.VISIBLE);
                mDateTwo.setEnabled(false);
            }
        });

        mDateThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as slot one, with the 5:00 PM label.
                select_time = "5:00 PM";
                sendMsg.setVisibility(View.VISIBLE);
                mDateThree.setEnabled(false);

            }
        });


    }


    /**
     * Sends the introduction to the business phone, called from the first Timer run. The fixed
     * text is already percent-encoded (%20 for spaces, %0D%0A for line breaks), and Uri.encode
     * escapes the business name and number so any spaces or symbols in them cannot split the query
     * string.
     */
    public void sendFirstSMSToServiceOwner() {

        // Logs the recipient number at error level before the request is sent.
        Log.e("businessman_phone_numb1"," businessman_phone_number " + businessman_phone_number);
        String busiNessMsg ="Acmecorp%20has%20launched%20a%20mobile%20app%20for%20providing%20information%20of%20services%20to%20help%20you%20to%20grow%20business.%0D%0AYour%20business%20name%20"+Uri.encode(businessName)+"%20has%20been%20included%20in%20the%20app.%0D%0AWe%20will%20be%20forwarding%20service%20request%20from%20the%20customer.";
        String msgURL = "http://www.smsstriker.com/API/sms.php?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&from=YOUR_SENDER_ID&to="
                + Uri.encode(businessman_phone_number) + "&msg=" + busiNessMsg + "&type=2";
        // SyncHttpClient performs the request on the calling thread and calls the handler on that
        // same thread. That is why these methods run from the Timer thread and not from the UI
        // thread.
        SyncHttpClient client = new SyncHttpClient();

        client.get(msgURL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statuscode, Header[] headers,
                                  byte[] response) {

                // The response bytes are decoded with the platform default charset and only
                // logged. This callback means the HTTP call succeeded, whatever the gateway's body
                // says.
                String msg = new String(response);
                Log.e("contentvalues", "msg : " + msg);
            }


            // The status code is appended with no space, so a 500 response shows "Message not
            // sent500".
            @Override
            public void onFailure(final int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {

                // runs on the timer thread, so the toast goes to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Message not sent" + statusCode, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            }

        });


    }


    /**
     * Sends the lead to the business phone: business name, then the customer's name, phone, area
     * and city, then the date and slot, each on its own line. It runs from the second Timer run,
     * so TodaysDate and select_time are read about five seconds after YES, not at the moment of
     * the tap.
     */
    public void sendSecondSMSToServiceOwner() {

        // Every variable part goes through Uri.encode. The date line reads "Appointment Date, Time
        // : " followed by the title text, a comma and the slot label, for example "4:00 PM".
        String busiNessMsg ="Service%20enquiry%20lead%20to%20"+Uri.encode(businessName)+"%0D%0A"+"Customer%20Name%20:%20"+Uri.encode(user_name)+"%0D%0A"+"Phone%20No%20:%20"+Uri.encode(user_phnNumber)+"%0D%0A"
                +"Area%20:%20"+Uri.encode(user_area)+"%0D%0A"+"City%20:%20"+Uri.encode(user_city)+"%0D%0A"+"Appointment%20Date,%20Time%20:%20"+Uri.encode(TodaysDate)+",%20"+Uri.encode(select_time)+"%0D%0A"
                +"Enquiry%20provided%20through%20Acmecorp%20Group";
        String msgURL = "http://www.smsstriker.com/API/sms.php?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&from=YOUR_SENDER_ID&to="
                + Uri.encode(businessman_phone_number) + "&msg=" + busiNessMsg + "&type=2";


        // This also runs on the Timer thread, and it blocks until the gateway answers, before
        // sendThridSMSToEvrinia starts.
        SyncHttpClient client = new SyncHttpClient();

        client.get(msgURL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statuscode, Header[] headers,
                                  byte[] response) {

                String msg = new String(response);
                Log.e("contentvalues", "msg : " + msg);

            }


            @Override
            public void onFailure(final int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {

                // runs on the timer thread, so the toast goes to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Message not sent" + statusCode, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            }

        });


    }

    /**
     * Sends the same lead text as sendSecondSMSToServiceOwner, but to a fixed comma-separated list
     * of two numbers instead of the business phone. It is called right after that method on the
     * same thread, so it starts only once that request has returned.
     */
    public void sendThridSMSToEvrinia() {

        String busiNessMsg ="Service%20enquiry%20lead%20to%20"+Uri.encode(businessName)+"%0D%0A"+"Customer%20Name%20:%20"+Uri.encode(user_name)+"%0D%0A"+"Phone%20No%20:%20"+Uri.encode(user_phnNumber)+"%0D%0A"
                +"Area%20:%20"+Uri.encode(user_area)+"%0D%0A"+"City%20:%20"+Uri.encode(user_city)+"%0D%0A"+"Appointment%20Date,%20Time%20:%20"+Uri.encode(TodaysDate)+",%20"+Uri.encode(select_time)+"%0D%0A"
                +"Enquiry%20provided%20through%20Acmecorp%20Group";

        // Unlike the other two methods, the recipient list is put into the URL without Uri.encode.
        String msgURL = "http://www.smsstriker.com/API/sms.php?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&from=YOUR_SENDER_ID&to="
                + "5550100001,5550100002" + " &msg=" + busiNessMsg + "&type=2";


        SyncHttpClient client = new SyncHttpClient();

        client.get(msgURL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statuscode, Header[] headers,
                                  byte[] response) {

                String msg = new String(response);
                Log.e("contentvalues", "msg : " + msg);

            }


            // The failure toast has the same format as in the other two methods, so the user
            // cannot tell from the toast which of the three messages failed.
            @Override
            public void onFailure(final int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {

                // runs on the timer thread, so the toast goes to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Message not sent" + statusCode, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            }

        });


    }

    /**
     * The Up button in the action bar finishes this activity and returns to the previous screen;
     * every other item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
