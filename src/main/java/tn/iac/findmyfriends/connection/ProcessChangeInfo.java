/*
 * Background task that sends the edited profile held in EditUserDialog's static fields to the
 * server and, on success, replaces the stored session with the returned user. onPreExecute shows a
 * blocking progress dialog, doInBackground calls UserFunctions.changeInfos, and onPostExecute
 * interprets the JSON reply. The dismiss listener built in the constructor copies the refreshed
 * preferences into HomeActivity's static fields and username view. It is attached only on success,
 * so those fields change only then.
 */
package tn.iac.findmyfriends.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import tn.iac.findmyfriends.activities.HomeActivity;
import tn.iac.findmyfriends.dialogs.EditUserDialog;

public class ProcessChangeInfo extends AsyncTask<String, String, JSONObject> {
	private ProgressDialog pDialog;
	private Context context;
	private OnDismissListener dismissListener;
	private SharedPreferences sharedpreferences;

	public ProcessChangeInfo(Context context) {
		this.context = context;
		

		// Reads the sharedpreferences field, which is assigned only in onPostExecute's success
		// branch before the dialog is dismissed.
		dismissListener = new OnDismissListener() {
		    @Override
		    public void onDismiss(DialogInterface dialog) {
		    	HomeActivity.EMAIL =  sharedpreferences.getString(KEY_EMAIL, "");
				HomeActivity.UNAME =  sharedpreferences.getString(KEY_USERNAME, "");
				HomeActivity.UID  =  sharedpreferences.getString(KEY_UID, "");
				HomeActivity.COUNTRY =  sharedpreferences.getString(KEY_COUNTRY, "");
				HomeActivity.GENDER =  sharedpreferences.getString(KEY_GENDER, "");
				
				HomeActivity.username.setText(HomeActivity.UNAME);
		    } 
		};
	}

	private static String KEY_SUCCESS = "success";
	private static String KEY_COUNTRY= "country";
	private static String KEY_GENDER= "gender";
	private static String KEY_USERNAME= "uname";
	private static String KEY_UID="uid";
	private static String KEY_EMAIL="email";
	private static String KEY_ERROR="error"; 

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setTitle("Contacting Servers");
		pDialog.setMessage("Change Infos ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		UserFunctions userFunction = new UserFunctions();

		
		// The arguments passed to execute are ignored, so the dialog's static fields must be set
		// before the task starts.
		JSONObject json = userFunction.changeInfos(
				EditUserDialog.EMAIL,
				EditUserDialog.USER_NAME,
				EditUserDialog.COUNTRY,
				EditUserDialog.GENDER);
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		try {
			if (json.getString(KEY_SUCCESS) != null) {
				String res = json.getString(KEY_SUCCESS);
				// getString throws when a key is absent, so a reply without an error key lands in
				// the catch block even on success.
				String error = json.getString(KEY_ERROR);
				if (Integer.parseInt(res) == 1) {
					pDialog.setTitle("Getting Data");
					pDialog.setMessage("Loading Info");
					pDialog.setOnDismissListener(dismissListener);
					Toast.makeText(context, " Successfully Changed", Toast.LENGTH_SHORT).show();
					JSONObject json_user = json.getJSONObject("user");
				
					// Existing session data is dropped, then the preferences are cleared and
					// rewritten from the server's user object. commit writes synchronously, so the
					// listener reads the new values.
					UserFunctions.logoutUser(context);
					sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					
					editor.clear();

					String country =json_user.getString(KEY_COUNTRY);
					String gender=json_user.getString(KEY_GENDER);
					String email=json_user.getString(KEY_EMAIL);		
					String userName=json_user.getString(KEY_USERNAME);
					String uid=json_user.getString(KEY_UID);

					editor.putString(KEY_COUNTRY, country);
					editor.putString(KEY_GENDER, gender);
					editor.putString(KEY_EMAIL, email);
					editor.putString(KEY_USERNAME, userName);
					editor.putString(KEY_UID, uid);
					editor.commit();
					// Dismissing here fires the listener attached above, which refreshes
					// HomeActivity from the values just committed.
					pDialog.dismiss();
				} 
				else if (Integer.parseInt(error) == 1) {
					pDialog.dismiss();
					Toast.makeText(context,
							"Can't change user infos", Toast.LENGTH_SHORT)
							.show();
				}
				else if (Integer.parseInt(error) == 3) {
					pDialog.dismiss();
					Toast.makeText(context,
							"User not exist", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				pDialog.dismiss();
				Toast.makeText(context, "Error occured in changing", Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			pDialog.dismiss();
			Toast.makeText(context, "Error occured in changing", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
