/*
 * Background sign-up task that sends the form values held in SignUpActivity's static fields
 * through UserFunctions.registerUser. A success code of 1 replaces the stored session with the
 * returned user, opens HomeActivity and starts a user refresh. Error codes 2 and 3 show specific
 * toasts. The progress dialog from onPreExecute is dismissed on every path.
 */
package tn.iac.findmyfriends.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import tn.iac.findmyfriends.activities.HomeActivity;
import tn.iac.findmyfriends.activities.SignUpActivity;

public class ProcessRegister extends AsyncTask<String, String, JSONObject> {

	private ProgressDialog pDialog;
	private Context context;

	public ProcessRegister(Context context) {
		this.context = context;

	}

	private static String KEY_SUCCESS = "success";
	private static String KEY_UID = "uid";
	private static String KEY_COUNTRY= "country";
	private static String KEY_GENDER= "gender";
	private static String KEY_USERNAME= "uname";
	private static String KEY_EMAIL="email";
	private static String KEY_ERROR="error"; 

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setTitle("Contacting Servers");
		pDialog.setMessage("Registering ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		

		UserFunctions userFunction = new UserFunctions();
		JSONObject json = userFunction.registerUser(SignUpActivity.USER_NAME_VAL,
				SignUpActivity.USER_EMAIL_VAL,SignUpActivity.USER_COUNTRY_VAL,SignUpActivity.USER_GENDER_VAL,SignUpActivity.USER_PASSWORD_VAL);
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		try {
			if (json.getString(KEY_SUCCESS) != null) {
				String res = json.getString(KEY_SUCCESS);
				// Read before success is tested, so the reply must carry an error key even on
				// success, or the catch block runs.
				String error = json.getString(KEY_ERROR);

				if (Integer.parseInt(res) == 1) {
					Toast.makeText(context, " Successfully Registered", Toast.LENGTH_SHORT).show();
					JSONObject json_user = json.getJSONObject("user");					
					// Old session data is dropped and MyPrefs is cleared before the returned
					// profile is written and committed synchronously, ahead of HomeActivity
					// starting.
					UserFunctions.logoutUser(context);
					SharedPreferences sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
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

					pDialog.dismiss();
					
					// Launch Dashboard Screen
					Intent i = new Intent(context,HomeActivity.class);
					// NO_HISTORY keeps HomeActivity off the back stack once the user leaves it;
					// unlike login, CLEAR_TOP is not set here.
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(i);
					ProcessGetUsers refresh = new ProcessGetUsers(context);
					refresh.execute();
				} 
				else if (Integer.parseInt(error) == 2) {
					pDialog.dismiss();
					Toast.makeText(context,
							"User already exists", Toast.LENGTH_SHORT).show();
				}
				else if (Integer.parseInt(error) == 3) {
					pDialog.dismiss();
					Toast.makeText(context,
							"Invalid Email id", Toast.LENGTH_SHORT).show();
				}
				// Closes the dialog for replies whose codes match none of the branches above.
				pDialog.dismiss();

			} else {
				pDialog.dismiss();
				Toast.makeText(context, "Error occured in registration", Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			// JSON failures, number-format failures and a null reply all end here.
			pDialog.dismiss();
			Toast.makeText(context, "Error occured in registration", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
