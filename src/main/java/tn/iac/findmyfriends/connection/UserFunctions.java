/*
 * Each public method names a server action by its tag and lists its form fields in name, value
 * order. post encodes them, opens a new connection to Config.SERVER_URL, writes the body and
 * parses the whole response. The Process tasks call these from doInBackground, off the main
 * thread. Any exception in post is logged and becomes null, so callers must expect a null answer.
 */
package tn.iac.findmyfriends.connection;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The requests to the web server. Each posts its tag and values as a form to Config.SERVER_URL and
 * returns the server's JSON answer, or null when the server can't be reached.
 */
public class UserFunctions {

	public JSONObject loginUser(String email, String password) {
		return post("tag", "login", "email", email, "password", password);
	}

	public JSONObject registerUser(String name, String email, String country, String gender, String password) {
		return post("tag", "register", "name", name, "email", email, "country", country, "gender", gender, "password", password);
	}

	public JSONObject changeInfos(String email, String name, String country, String gender) {
		return post("tag", "changeinfo", "email", email, "name", name, "country", country, "gender", gender);
	}

	public JSONObject changePassword(String email, String newPassword) {
		return post("tag", "chgpass", "email", email, "newpas", newPassword);
	}

	public JSONObject forgotPassword(String email) {
		return post("tag", "forpass", "email", email);
	}

	public JSONObject setCoordiantes(String email, double latitude, double longitude) {
		// String.valueOf writes the doubles in Java's decimal form; for example, 36.8 becomes
		// "36.8".
		return post("tag", "setcoordinates", "email", email, "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude));
	}

	public JSONObject getUsers() {
		return post("tag", "getusers");
	}

	public JSONObject getFriends(String email) {
		return post("tag", "getfriends", "email", email);
	}

	/**
	 * Ends the stored session: the profile kept in the preferences "MyPrefs" is cleared.
	 */
	public static void logoutUser(Context context) {
		// commit writes synchronously and removes every key in that preferences file.
		context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Posts the names and values, given in pairs, and reads the answer.
	 */
	private JSONObject post(String... params) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(Config.SERVER_URL).openConnection();
			// setDoOutput makes HttpURLConnection send the body as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body as one token. An empty body throws, as does getInputStream on an HTTP error
			// status; both end in null.
			Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(in.next());
		} catch (Exception e) {
			Log.e("UserFunctions", "Request failed", e);
			return null;
		}
	}
}
