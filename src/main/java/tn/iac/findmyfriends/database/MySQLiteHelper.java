/*
 * Creates two tables, users and friends, and treats them as caches that are replaced whole.
 * replaceUsers and replaceFriends first turn their input into rows; replace then deletes the
 * table's rows and inserts the new ones in one transaction. getAllFriends reads the friends back
 * in insertion order. Each method opens and closes the database itself, so none holds it open
 * between calls.
 */
package tn.iac.findmyfriends.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tn.iac.findmyfriends.beans.Friend;

/**
 * The local database: the users of the server and the signed-in user's friends.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "findmyfriends.db";
	private static final int DATABASE_VERSION = 1;
	private static final String[] USER_COLUMNS = { "uid", "uname", "email", "country", "gender" };
	private static final String[] FRIEND_COLUMNS = { "uname", "gender", "latitude", "longitude" };

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// uid is the primary key, so a second user with the same uid in one answer makes insert
		// fail for that row; insert returns -1 instead of throwing, and the other rows still
		// commit.
		db.execSQL("CREATE TABLE users (uid TEXT PRIMARY KEY, uname TEXT, email TEXT, country TEXT, gender TEXT)");
		// The autoincrement id only records insertion order, which getAllFriends sorts by.
		db.execSQL("CREATE TABLE friends (id INTEGER PRIMARY KEY AUTOINCREMENT, uname TEXT, gender TEXT, latitude REAL, longitude REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops both tables, so the cached users and friends are gone until the
		// next fetch fills them.
		db.execSQL("DROP TABLE IF EXISTS users");
		db.execSQL("DROP TABLE IF EXISTS friends");
		onCreate(db);
	}

	/**
	 * Puts the users of the server's answer in place of the ones kept before.
	 */
	public void replaceUsers(JSONArray users) throws JSONException {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			ContentValues values = new ContentValues();
			for (String column : USER_COLUMNS) {
				// Every column is read with getString; a missing key throws JSONException before
				// replace is reached, so a bad answer changes nothing.
				values.put(column, user.getString(column));
			}
			rows.add(values);
		}
		replace("users", rows);
	}

	/**
	 * Puts the friends in place of the ones kept before.
	 */
	public void replaceFriends(List<Friend> friends) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (Friend friend : friends) {
			ContentValues values = new ContentValues();
			values.put("uname", friend.getUsername());
			values.put("gender", friend.getGender());
			values.put("latitude", friend.getLatitude());
			values.put("longitude", friend.getLongitude());
			rows.add(values);
		}
		replace("friends", rows);
	}

	public List<Friend> getAllFriends() {
		List<Friend> friends = new ArrayList<Friend>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("friends", FRIEND_COLUMNS, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			// Indexes 0 to 3 follow the order of FRIEND_COLUMNS: name, gender, latitude,
			// longitude.
			friends.add(new Friend(cursor.getString(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3)));
		}
		cursor.close();
		db.close();
		return friends;
	}

	private void replace(String table, List<ContentValues> rows) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// An empty list leaves the table empty. If any step throws, endTransaction runs
			// without setTransactionSuccessful and rolls back the delete, so the old rows remain.
			db.delete(table, null, null);
			for (ContentValues values : rows) {
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
