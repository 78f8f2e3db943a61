/*
 * Loads the stored session from the shared preferences into the static fields each time the screen
 * is created, shows the user name, and wires the three buttons. The edit and password dialogs get
 * the static values as they stand when the button is clicked, not values captured at creation, so
 * a later change to those fields reaches the next dialog. The third button opens Demo, the
 * augmented-reality screen of friends.
 */
package tn.iac.findmyfriends.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import tn.iac.findmyfriends.R;
import tn.iac.findmyfriends.augmented_reality.activity.Demo;
import tn.iac.findmyfriends.dialogs.ChangePasswordDialog;
import tn.iac.findmyfriends.dialogs.EditUserDialog;

/**
 * Home screen of the signed-in user: their name, and the ways to edit the profile, change the
 * password and see friends around.
 */
public class HomeActivity extends Activity
{
	/**
	 * The stored session, static so that ProcessChangeInfo can update it after an edit.
	 */
	public static String EMAIL;
	public static String UNAME;
	public static String UID;
	public static String COUNTRY;
	public static String GENDER;
	public static TextView username;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		SharedPreferences sharedpreferences = getSharedPreferences(SignInActivity.MyPREFERENCES, Context.MODE_PRIVATE);
		// A missing key yields the empty string, so with no stored session the name is blank and
		// the dialogs receive empty values rather than null.
		EMAIL = sharedpreferences.getString("email", "");
		UNAME = sharedpreferences.getString("uname", "");
		UID = sharedpreferences.getString("uid", "");
		COUNTRY = sharedpreferences.getString("country", "");
		GENDER = sharedpreferences.getString("gender", "");
		// Public and static, so it always points at the name label of the most recently created
		// HomeActivity.
		username = (TextView) findViewById(R.id.username);
		username.setText(UNAME);
		findViewById(R.id.btnEditProfile).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				new EditUserDialog(EMAIL, UNAME, COUNTRY, GENDER).show(getFragmentManager(), "edit_profile");
			}
		});
		findViewById(R.id.btnChangePassword).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				new ChangePasswordDialog(EMAIL).show(getFragmentManager(), "change_password");
			}
		});
		findViewById(R.id.btnFriendsAround).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(HomeActivity.this, Demo.class));
			}
		});
	}
}
