/*
 * Keeps a local SQLite table of cities, seeded from a bundled CSV. onCreate makes the table and
 * inserts one row per CSV line, and onUpgrade drops the table and reseeds it. openDataBase must
 * run before Get_ContactDetails, because the query uses the db field that it sets.
 */
package evrinia.com.tellme.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The cities the app serves, with their coordinates. The table is filled once from
 * assets/cities.csv (id,name,latitude,longitude), whose ids are the City_Id of the business rows.
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "CityDb.db";
	public static final String TABLE_NAME = "City";

	private final Context context;
	SQLiteDatabase db;

	public DBHelper(Context context) {
		// Version 1; raising it sends existing installs through onUpgrade, which rebuilds the
		// table from the asset.
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME
				+ "(City_Id integer primary key, City text, Latitude text, Longitude text)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("cities.csv")));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line must have four comma-separated fields with no comma inside a value;
				// e.g. "8,Pune,18.52,73.85" becomes id 8, name Pune, with both coordinates kept as
				// text.
				String[] columns = line.split(",");
				ContentValues contentValues = new ContentValues();
				// Integer.valueOf throws NumberFormatException when the first field is not a whole
				// number.
				contentValues.put("City_Id", Integer.valueOf(columns[0]));
				contentValues.put("City", columns[1]);
				contentValues.put("Latitude", columns[2]);
				contentValues.put("Longitude", columns[3]);
				db.insert(TABLE_NAME, null, contentValues);
			}
			reader.close();
		} catch (IOException e) {
			// Rethrown unchecked, so a missing asset makes opening the database fail rather than
			// yield an empty table.
			throw new IllegalStateException("assets/cities.csv can't be read", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public void openDataBase() {
		db = getReadableDatabase();
	}

	/** Every city as columns 0 id, 1 name, 2 latitude and 3 longitude. */
	public Cursor Get_ContactDetails() {
		return db.rawQuery("SELECT City_Id, City, Latitude, Longitude FROM " + TABLE_NAME, null);
	}
}
