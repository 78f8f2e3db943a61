/*
 * Shows a progress dialog that can't be cancelled, sends one request in the background, then
 * dismisses the dialog and toasts the outcome. The values sent are read from static fields of the
 * dialog and sign-in screens when doInBackground runs, so they must be set before execute.
 */
package tn.iac.findmyfriends.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import tn.iac.findmyfriends.activities.SignInActivity;
import tn.iac.findmyfriends.dialogs.ChangePasswordDialog;

/**
 * Request 2 changes the password of ChangePasswordDialog.EMAIL; request 4 asks the server to mail a
 * new password to SignInActivity.FORGOT_PASSWORD_VAL.
 */
public class ProcessPassword extends AsyncTask<String, String, JSONObject> {

	private ProgressDialog pDialog;
	private Context context;
	private int numberRequest;

	public ProcessPassword(Context context, int numberRequest) {
		this.context = context;
		this.numberRequest = numberRequest;
	}

	private static String KEY_SUCCESS = "success";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setTitle("Contacting Servers");
		// Any number other than 2 is treated as the forgotten-password request, here and in the
		// methods below.
		pDialog.setMessage(numberRequest == 2 ? "Changing password ..." : "Resetting password ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		UserFunctions userFunction = new UserFunctions();
		if (numberRequest == 2) {
			return userFunction.changePassword(ChangePasswordDialog.EMAIL, ChangePasswordDialog.NEW_PASS);
		}
		return userFunction.forgotPassword(SignInActivity.FORGOT_PASSWORD_VAL);
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		pDialog.dismiss();
		String message = "Error occured in contacting the server";
		try {
			// success arrives as a string to be parsed, and "1" means done. A null answer from an
			// unreachable server, or a value that is not a number, throws, so the default error
			// message stays.
			if (Integer.parseInt(json.getString(KEY_SUCCESS)) == 1) {
				message = numberRequest == 2 ? "Password changed" : "A new password has been sent to your email";
			} else {
				// Every other success value gives this same message, for both requests.
				message = "No user with this email";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
