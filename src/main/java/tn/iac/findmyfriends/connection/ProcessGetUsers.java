/*
 * Runs getUsers on a background thread and passes the "users" array to replaceUsers; when the
 * server can't be reached, the null answer throws on reading the array, the exception is printed,
 * and the stored users stay as they were.
 */
package tn.iac.findmyfriends.connection;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import tn.iac.findmyfriends.database.MySQLiteHelper;

/**
 * Fetches every user from the server and keeps them in the local database.
 */
public class ProcessGetUsers extends AsyncTask<String, String, JSONObject> {

	private Context context;

	public ProcessGetUsers(Context context) {
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		JSONObject json = new UserFunctions().getUsers();
		try {
			new MySQLiteHelper(context).replaceUsers(json.getJSONArray("users"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
