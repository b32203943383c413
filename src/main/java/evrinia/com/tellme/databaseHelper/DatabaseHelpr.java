/*
 * Keeps a local SQLite copy of service and business records in one table, ServiceInformation.
 * insertContact replaces the whole table with a new list and reports whether any row was stored.
 * getcontact, getSomeInfo and getAllDataCount read it back by city and service ids, by business
 * id, or in full. The shared db field is reassigned by most methods before use, so no method
 * relies on an earlier call having opened it.
 */
package evrinia.com.tellme.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import evrinia.com.tellme.models.ServiceModel;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper creates the table on first open and rebuilds it on a version change; the rest
 * of the class reads and writes through it.
 */
public class DatabaseHelpr extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "ServiceDb.db";
	public static final String TABLE_NAME = "ServiceInformation";

	SQLiteDatabase db;

	public static final int CITY_ID = 0;
	public static final String DISTRICTCD = "DistrictCd";
	public static final String PROSPECT_ID = "ProspectId";
	public static final String CITY = "City";
	public static final int SERVICE_ID = 0;
	public static final String SERVICE_NAME = "Service_Name";
	public static final String BUSINESS_ID = "Business_Id";
	public static final String BUSINESS_NAME = "Business_Name";
	public static final String IMAGE_URL = "Image_Url";
	public static final String PHONE_NUMBER = "Phone_no";
	public static final String ADDRESS = "Address";
	public static final String LATITUDE = "Latitude";
	public static final String LONGITUDE = "Longitude";
	public static final String LOCALITY = "Locality";
	public static final String CATEGORY = "Category";

	/**
	 * onUpgrade drops every table listed here, so a new table needs adding here to be rebuilt.
	 */
	private static final String[] TABLES = { TABLE_NAME };

	static Context context;

	public DatabaseHelpr(Context context) {
		// Schema version 1; raising this number makes the framework call onUpgrade on an existing
		// database.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String bizname = "create table " + TABLE_NAME;
		// Identity is an integer primary key and is never put by insertContact, so SQLite assigns
		// it per row. City_Id and Service_Id are the only integer data columns.
		db.execSQL(bizname
				+ "(Identity integer primary key, "
				+ "DistrictCd text, "
				+ "ProspectId text, "
				+ "City_Id integer, "
				+ "City text, "
				+ "Service_Id integer, "
				+ "Service_Name text, "
				+ "Business_Id text, "
				+ "Business_Name text, "
				+ "Image_Url text, "
				+ "Phone_no text, "
				+ "Address text, "
				+ "Latitude text, "
				+ "Longitude text, "
				+ "Locality text, "
				+ "Category text)");
	}

	public static final String TAG = "DatabaseHelper";

	/**
	 * Replaces all stored rows with infoArrayList and returns true only if the table then holds at
	 * least one row. An empty list clears the table and returns false.
	 */
	public boolean insertContact(ArrayList<ServiceModel> infoArrayList) {

		// Runs first so old rows never mix with the new list.
		deleteAllData();

		db = this.getWritableDatabase();
		// One ContentValues is reused for every row. Each pass re-puts all fifteen keys, so no
		// value carries over from the previous record.
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < infoArrayList.size(); i++) {

			contentValues.put(DISTRICTCD, infoArrayList.get(i).getDistrictCd());
			contentValues.put(PROSPECT_ID, infoArrayList.get(i).getProspectId());
			contentValues.put("City_Id", infoArrayList.get(i).getCityid());
			contentValues.put(CITY, infoArrayList.get(i).getCity());
			contentValues.put("Service_Id", infoArrayList.get(i).getServiceid());
			contentValues.put(SERVICE_NAME, infoArrayList.get(i).getServicename());
			contentValues.put(BUSINESS_ID, infoArrayList.get(i).getBusinessid());
			contentValues.put(BUSINESS_NAME,infoArrayList.get(i).getBusinessname());
			contentValues.put(IMAGE_URL, infoArrayList.get(i).getImage_url());
			contentValues.put(PHONE_NUMBER, infoArrayList.get(i).getPhnno());
			contentValues.put(ADDRESS, infoArrayList.get(i).getAddress());
			contentValues.put(LATITUDE, infoArrayList.get(i).getLatitude());
			contentValues.put(LONGITUDE, infoArrayList.get(i).getLongitude());
			contentValues.put(LOCALITY, infoArrayList.get(i).getLocality());
			contentValues.put(CATEGORY, infoArrayList.get(i).getCategory());

			this.db.insert(TABLE_NAME, null, contentValues);
		}

		// Success means at least one row is now stored
		db = this.getReadableDatabase();
		Cursor cursor = this.db.rawQuery("select * from ServiceInformation",
				null);

		int noOfRecords = cursor.getCount();
		Log.e("contentValues records:", " " + noOfRecords);
		boolean flag;

		if (noOfRecords != 0) {
			Log.i(TAG, "noOfRecords != 0 + return true");
			flag = true;
			cursor.close();
		} else {
			Log.i(TAG, "noOfRecords == 0 + return false");
			cursor.close();
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns a fresh cursor over rows matching both ids; the caller must close it. For City_Id 3
	 * and Service_Id 7 the filter reads City_Id= '3' and Service_Id= '7'.
	 */
	public Cursor getcontact(int City_Id, int Service_Id) {

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT " + "City_Id" + ", " + "Service_Id" + ", "
				+ BUSINESS_ID + ", " + BUSINESS_NAME + ", "
				+ IMAGE_URL + ", " + LATITUDE + ", " + LONGITUDE + ", "
				+ LOCALITY + ", " + CATEGORY
				+ " from ServiceInformation where " + "City_Id= '" + City_Id
				+ "' and Service_Id= '" + Service_Id + "'";

		Cursor c = db.rawQuery(query, null);
		// Walks every matching row into locals that go out of scope, then closes that cursor.
		if (c.moveToFirst()) {
			do {
				int city_Id = c.getInt(c.getColumnIndex("City_Id"));
				int service_Id = c.getInt(c.getColumnIndex("Service_Id"));
				int businessId = c.getInt(c.getColumnIndex(BUSINESS_ID));
				String businessName = c.getString(c.getColumnIndex(BUSINESS_NAME));
				String latitude = c.getString(c.getColumnIndex(LATITUDE));
				String longitude = c.getString(c.getColumnIndex(LONGITUDE));
				String locality = c.getString(c.getColumnIndex(LOCALITY));
				String category = c.getString(c.getColumnIndex(CATEGORY));
				c.moveToNext();
			} while (c.isAfterLast() == false);
		}
		c.close();
		// Runs the same query again, so the returned cursor starts before the first row.
		return db.rawQuery(query, null);
	}

	/**
	 * Flattens every row with this business id into one list, nine strings per row, in the order
	 * of the select. Two matches give 18 entries; none gives an empty list.
	 */
	public ArrayList<String> getSomeInfo(String Business_Id) {
		ArrayList<String> array_list = new ArrayList<String>();

		db = this.getReadableDatabase();
		// The id is bound through the ? placeholder rather than joined into the SQL text.
		Cursor res = db.rawQuery("SELECT " + SERVICE_NAME + ", " + BUSINESS_ID
				+ ", " + BUSINESS_NAME + ", " + IMAGE_URL + ", " + PHONE_NUMBER
				+ ", " + ADDRESS + ", " + LATITUDE + ", " + LONGITUDE + ", "
				+ CATEGORY + " from " + TABLE_NAME + " where " + BUSINESS_ID
				+ "=?", new String[] { Business_Id });
		if (res.moveToFirst()) {
			do {
				array_list.add(res.getString(res.getColumnIndex(SERVICE_NAME)));
				array_list.add(res.getString(res.getColumnIndex(BUSINESS_ID)));
				array_list.add(res.getString(res.getColumnIndex(BUSINESS_NAME)));
				array_list.add(res.getString(res.getColumnIndex(IMAGE_URL)));
				array_list.add(res.getString(res.getColumnIndex(PHONE_NUMBER)));
				array_list.add(res.getString(res.getColumnIndex(ADDRESS)));
				array_list.add(res.getString(res.getColumnIndex(LATITUDE)));
				array_list.add(res.getString(res.getColumnIndex(LONGITUDE)));
				array_list.add(res.getString(res.getColumnIndex(CATEGORY)));
				res.moveToNext();
			} while (res.isAfterLast() == false);
		}
		res.close();

		return array_list;
	}

	/**
	 * Passing null as the where clause deletes every row but keeps the table.
	 */
	public void deleteAllData() {
		this.getWritableDatabase().delete(TABLE_NAME, null, null);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Example", "Upgrading database, this will drop tables and recreate.");
		// Stored rows are lost here; onCreate then rebuilds an empty table.
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	/**
	 * Returns a cursor over all rows with fifteen columns, leaving out Identity. Its getCount
	 * gives the stored row count, and the caller must close it.
	 */
	public Cursor getAllDataCount(){
		db = this.getReadableDatabase();
		return db.query(TABLE_NAME, new String[]{DISTRICTCD, PROSPECT_ID, "City_Id", CITY,
				"Service_Id", SERVICE_NAME, BUSINESS_ID, BUSINESS_NAME,
				IMAGE_URL, PHONE_NUMBER, ADDRESS, LATITUDE, LONGITUDE, LOCALITY, CATEGORY}, null, null, null, null, null);
	}

}
