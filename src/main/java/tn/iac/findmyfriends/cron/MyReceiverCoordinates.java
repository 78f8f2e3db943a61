/*
 * Each broadcast starts ProcessSetCoordinates with the receiving context and no arguments;
 * onReceive returns straight away while the task runs.
 */
package tn.iac.findmyfriends.cron;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tn.iac.findmyfriends.connection.ProcessSetCoordinates;

/**
 * Fired by its alarm every few minutes: sends this phone's last known position.
 */
public class MyReceiverCoordinates extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new ProcessSetCoordinates(context).execute();
	}
}
