/*
 * On each broadcast it reads the stored email and starts ProcessGetFriends with it as args[0].
 */
package tn.iac.findmyfriends.cron;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tn.iac.findmyfriends.activities.SignInActivity;
import tn.iac.findmyfriends.connection.ProcessGetFriends;

/**
 * Fired by its alarm every few minutes: fetches the stored user's friends and their positions.
 */
public class ReceiverFriendsCoordinates extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// With no stored session, the empty default email is still sent, and the server's answer
		// decides what gets stored.
		String email = context.getSharedPreferences(SignInActivity.MyPREFERENCES, Context.MODE_PRIVATE)
				.getString(SignInActivity.KEY_EMAIL, "");
		new ProcessGetFriends(context).execute(email);
	}
}
