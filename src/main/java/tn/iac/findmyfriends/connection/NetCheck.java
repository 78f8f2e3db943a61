/*
 * Runs the connectivity check on a background thread, then on the main thread either shows a toast
 * and stops, or starts the request task for its number with the same context. Requests 2 and 4
 * share ProcessPassword, which branches on the number it is given. A number without a case starts
 * nothing and shows nothing.
 */
package tn.iac.findmyfriends.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Checks that the device has a network connection, then starts the request that the number names:
 * 1 sign-in, 2 change password, 3 registration, 4 forgotten password, 6 change of profile.
 */
public class NetCheck extends AsyncTask<String, String, Boolean> {
	private Context context;
	private int numberRequest;

	public NetCheck(Context context, int numberRequest) {
		this.context = context;
		this.numberRequest = numberRequest;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null and counts as offline, as does a network that exists but is
		// not connected.
		return netInfo != null && netInfo.isConnected();
	}

	@Override
	protected void onPostExecute(Boolean connected) {
		if (!connected) {
			Toast.makeText(context, "Error in Network Connection", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (numberRequest) {
		case 1:
			new ProcessLogin(context).execute();
			break;
		case 2:
		case 4:
			new ProcessPassword(context, numberRequest).execute();
			break;
		case 3:
			new ProcessRegister(context).execute();
			break;
		case 6:
			new ProcessChangeInfo(context).execute();
			break;
		}
	}
}
