/*
 * An immutable value of name, gender and coordinates, built from the server's answer in
 * ProcessGetFriends and from table rows in MySQLiteHelper.getAllFriends.
 */
package tn.iac.findmyfriends.beans;

/**
 * A friend of the signed-in user, with their last known coordinates.
 */
public class Friend {
	private String username;
	private String gender;
	private double latitude;
	private double longitude;

	public Friend(String username, String gender, double latitude, double longitude) {
		this.username = username;
		this.gender = gender;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getUsername() {
		return username;
	}

	public String getGender() {
		return gender;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
