/*
 * Posts the email given as args[0], turns each entry of the "friends" array into a Friend, and
 * only after every entry has parsed hands the whole list to replaceFriends.
 */
package tn.iac.findmyfriends.connection;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tn.iac.findmyfriends.beans.Friend;
import tn.iac.findmyfriends.database.MySQLiteHelper;

/**
 * Fetches the friends of the user whose email is given, with their last coordinates, and keeps them
 * in the local database in place of the ones before.
 */
public class ProcessGetFriends extends AsyncTask<String, String, JSONObject> {

	private Context context;

	public ProcessGetFriends(Context context) {
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		JSONObject json = new UserFunctions().getFriends(args[0]);
		try {
			JSONArray array = json.getJSONArray("friends");
			List<Friend> friends = new ArrayList<Friend>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject friend = array.getJSONObject(i);
				friends.add(new Friend(friend.getString("uname"), friend.getString("gender"),
						friend.getDouble("latitude"), friend.getDouble("longitude")));
			}
			// A null answer, a missing array or field, or a database failure ends in the catch;
			// because the list is complete before anything is written, a bad answer leaves the
			// stored friends unchanged.
			new MySQLiteHelper(context).replaceFriends(friends);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
