/*
 * Background task that uploads the device's last known position for the logged-in user.
 * doInBackground asks getGPS for the better of the GPS and network fixes and, if one exists, sends
 * it through UserFunctions.setCoordiantes along with the email stored in MyPrefs. With no fix it
 * returns null and nothing is sent. onPostExecute ignores the result either way.
 */
package tn.iac.findmyfriends.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import tn.iac.findmyfriends.activities.SignInActivity;

public class ProcessSetCoordinates extends AsyncTask<String, String, JSONObject> {

	private Context context;

	final String gpsLocationProvider = "gps";
	final String networkLocationProvider = "network";

	public ProcessSetCoordinates(Context context) {
		this.context = context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		double[] lastKnowGPSLocation = getGPS() ;
		if(lastKnowGPSLocation != null) {	
			SharedPreferences sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			// An empty string is sent when no email is stored.
			String userEmail = sharedpreferences.getString(SignInActivity.KEY_EMAIL, "");
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.setCoordiantes(userEmail, lastKnowGPSLocation[0] , lastKnowGPSLocation[1]);				
			return json;
		}else{		
			return null;
		}		
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		
	}

	/**
	 * Returns the more accurate last known location of the GPS and network providers as
	 * {latitude, longitude}, or null if neither is available.
	 */
	private double[] getGPS() {
		double[] gps =null;
		double[] network =null;

		// getLastKnownLocation returns cached fixes without requesting new ones, and either
		// provider may return null.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location lastKnownLocation_byGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location lastKnownLocation_byNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if( lastKnownLocation_byGps == null ){
			Log.e("GPS", "GPS Last Location not available");

			if( lastKnownLocation_byNetwork == null ){
				Log.e("Network", "Network Last Location not available");
				Log.e("Location", "No Last Known Location!");
			}else{
				Log.e("Network", "My Location is " + lastKnownLocation_byNetwork.getLatitude() + " : " + lastKnownLocation_byNetwork.getLongitude());						
				network = new double[2];
				network[0] = lastKnownLocation_byNetwork.getLatitude();
				network[1] = lastKnownLocation_byNetwork.getLongitude();				
			}

		}else{

			if( lastKnownLocation_byNetwork == null ){
				Log.e("Network", "Network Last Location not available");
				Log.e("GPS", "My Location is " + lastKnownLocation_byGps.getLatitude() + " : " + lastKnownLocation_byGps.getLongitude());
				gps = new double[2];
				gps[0] = lastKnownLocation_byGps.getLatitude();
				gps[1] = lastKnownLocation_byGps.getLongitude();
			}else{
				//if have both take the best accurate
				if( lastKnownLocation_byGps.getAccuracy() <= lastKnownLocation_byNetwork.getAccuracy() ){
					Log.e("GPS", "My Location from GPS\n" + lastKnownLocation_byGps.getLatitude() + " : " + lastKnownLocation_byGps.getLongitude() );
					gps = new double[2];
					gps[0] = lastKnownLocation_byGps.getLatitude();
					gps[1] = lastKnownLocation_byGps.getLongitude();
				}else{								
					Log.e("Network", "My Location from Network\n" + lastKnownLocation_byNetwork.getLatitude() + " : " + lastKnownLocation_byNetwork.getLongitude() );							
					network = new double[2];
					network[0] = lastKnownLocation_byNetwork.getLatitude();
					network[1] = lastKnownLocation_byNetwork.getLongitude();
				}
			}
		}

		// Exactly one of gps and network is set whenever a fix was found, so these branches return
		// it; the final branch covers the case with no fix.
		if( gps == null && network != null){
			return network;
		}
		else if( network == null && gps != null){
			return gps;
		}else{
			return null;	
		}
	}

}
