/*
 * Background login task that posts the credentials held in SignInActivity's static fields. On a
 * success code of 1 it stores the returned user in the MyPrefs preferences, opens HomeActivity,
 * starts the user and friend refresh tasks and schedules three repeating broadcast alarms. The
 * progress dialog shown in onPreExecute is dismissed first thing in onPostExecute, so every
 * outcome leaves it closed. Any other success value shows a credentials toast, and exceptions,
 * including a null reply, show a generic error.
 */
package tn.iac.findmyfriends.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import tn.iac.findmyfriends.activities.HomeActivity;
import tn.iac.findmyfriends.activities.SignInActivity;
import tn.iac.findmyfriends.cron.MyReceiver;
import tn.iac.findmyfriends.cron.MyReceiverCoordinates;
import tn.iac.findmyfriends.cron.ReceiverFriendsCoordinates;

public class ProcessLogin extends AsyncTask<String, String, JSONObject> {
	private ProgressDialog pDialog;
	private Context context;
	private PendingIntent pendingIntent;
	private PendingIntent pendingIntent2;
	private PendingIntent pendingIntent3;
	
	/**
	 * Repeat intervals in milliseconds: the first drives MyReceiver and the second drives both
	 * coordinate receivers.
	 */
	public static final long DUREE_CRON = 1800000L; //30 minutes
	public static final long DUREE_CRON2 = 240000L; //4 minutes

	public ProcessLogin(Context context) {
		this.context = context;
	}

	private static String KEY_SUCCESS = "success";
	private static String KEY_UID = "uid";
	private static String KEY_USERNAME = "uname";
	private static String KEY_EMAIL = "email";
	private static String KEY_COUNTRY = "country";
	private static String KEY_GENDER = "gender";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setTitle("Contacting Servers");
		pDialog.setMessage("Logging in ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		UserFunctions userFunction = new UserFunctions();
		
		JSONObject json = userFunction.loginUser(SignInActivity.USER_EMAIL_VAL,
				SignInActivity.USER_PASSWORD_VAL);
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		try {
			pDialog.dismiss();
			// getString throws rather than returning null when success is missing, which sends
			// such replies to the catch block.
			if (json.getString(KEY_SUCCESS) != null) {
				String res = json.getString(KEY_SUCCESS);
				
				if (Integer.parseInt(res) == 1) {
					JSONObject json_user = json.getJSONObject("user");
					// The old session is dropped and the preferences cleared before the new
					// profile is written, so no field of a previous user survives.
					UserFunctions.logoutUser(context);
					SharedPreferences sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					// Clearing all data from Shared Preferences
					editor.clear();

					String country = json_user.getString(KEY_COUNTRY);
					String gender = json_user.getString(KEY_GENDER);
					String email = json_user.getString(KEY_EMAIL);
					String userName = json_user.getString(KEY_USERNAME);
					String uid = json_user.getString(KEY_UID);

					editor.putString(KEY_COUNTRY, country);
					editor.putString(KEY_GENDER, gender);
					editor.putString(KEY_EMAIL, email);
					editor.putString(KEY_USERNAME, userName);
					editor.putString(KEY_UID, uid);
					editor.commit();

					// Launch Dashboard Screen
					Intent upanel = new Intent(context, HomeActivity.class);
					// CLEAR_TOP removes any activities above an existing HomeActivity, and
					// NO_HISTORY keeps it off the back stack once the user leaves it.
					upanel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					upanel.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(upanel);
					ProcessGetUsers refresh = new ProcessGetUsers(context);
					refresh.execute();
					
					ProcessGetFriends refreshFriends = new ProcessGetFriends(context);
					// Reads the email just committed, falling back to an empty string if the key
					// is absent.
					refreshFriends.execute(sharedpreferences.getString(
							SignInActivity.KEY_EMAIL, ""));
					
					Intent myIntent = new Intent(context, MyReceiver.class);
					// Each receiver gets its own PendingIntent; they share request code 0 but
					// differ by target class, so they do not replace one another.
					pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

					alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+5000, pendingIntent);
					// Besides the one-shot trigger 5 seconds out, an inexact repeating alarm
					// starts now and recurs about every 30 minutes. RTC alarms do not wake the
					// device.
					alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), DUREE_CRON, pendingIntent);
										
					Intent myIntent2 = new Intent(context, MyReceiverCoordinates.class);
					pendingIntent2 = PendingIntent.getBroadcast(context, 0, myIntent2, 0);

					alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+5000, pendingIntent2);
					// Both coordinate receivers repeat about every 4 minutes.
					alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), DUREE_CRON2, pendingIntent2);
					
	
					Intent myIntent3 = new Intent(context, ReceiverFriendsCoordinates.class);
					pendingIntent3 = PendingIntent.getBroadcast(context, 0, myIntent3, 0);

					alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+5000, pendingIntent3);
					alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), DUREE_CRON2, pendingIntent3);
					

				} else {
					Toast.makeText(context, "Incorrect username/password", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			pDialog.dismiss();
			Toast.makeText(context, "Error occured in login", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
