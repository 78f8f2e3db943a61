/*
 * On each broadcast it starts ProcessGetUsers with the receiving context and returns at once,
 * leaving the fetch and the database write to the task's background thread.
 */
package tn.iac.findmyfriends.cron;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tn.iac.findmyfriends.connection.ProcessGetUsers;

/**
 * Fired by the 30-minute alarm: fetches the user list.
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new ProcessGetUsers(context).execute();
	}
}
