/*
 * Lets a user sign in with email and password, or ask for a password reset by email, checking the
 * input locally before passing a numbered request to NetCheck. Entered values are kept in public
 * static fields, so they outlive the click handlers that set them. On every resume, a stored email
 * in the "MyPrefs" preferences counts as an existing session. In that case the screen starts user
 * and friend fetches, schedules broadcasts to three receivers and moves straight to HomeActivity.
 * Without that key, the sign-in form stays on screen.
 */
package tn.iac.findmyfriends.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tn.iac.findmyfriends.R;
import tn.iac.findmyfriends.connection.NetCheck;
import tn.iac.findmyfriends.connection.ProcessGetFriends;
import tn.iac.findmyfriends.connection.ProcessGetUsers;
import tn.iac.findmyfriends.cron.MyReceiver;
import tn.iac.findmyfriends.cron.MyReceiverCoordinates;
import tn.iac.findmyfriends.cron.ReceiverFriendsCoordinates;

public class SignInActivity extends Activity
{
	private TextView forgotPassword;
	private TextView linkToRegister;
	private EditText userEmail;
	private EditText userPassword;
	private Button btnSignIn;
	private OnClickListener listenerForgotPassword;
	private OnClickListener listenerSignIn;
	private OnClickListener listenerLinkRegister;
	public static String KEY_USER_NAME = "username";
	/**
	 * Key whose presence in the preferences decides in onResume whether the form is skipped.
	 */
	public static String KEY_EMAIL = "email";
	public static final String MyPREFERENCES = "MyPrefs" ;
	/**
	 * Reassigned on every onResume; being public and static, it holds whatever instance was loaded
	 * last.
	 */
	public static SharedPreferences sharedpreferences;
	/**
	 * Trimmed values from the latest sign-in or forgot-password submit; null until the first one.
	 */
	public static String USER_EMAIL_VAL;
	public static String USER_PASSWORD_VAL;
	public static String FORGOT_PASSWORD_VAL;
	/**
	 * One PendingIntent per receiver; all three use request code 0 but stay distinct because their
	 * intents target different receiver classes.
	 */
	private PendingIntent pendingIntent;
	private PendingIntent pendingIntent2;
	private PendingIntent pendingIntent3;
	/**
	 * 1000 ms × 60 × 30 = 1,800,000 ms, a 30-minute repeat interval used for MyReceiver.
	 */
	public static final long DUREE_CRON = 1000 * 60 * 30;
	/**
	 * 1000 ms × 5 × 60 = 300,000 ms, a 5-minute interval shared by both coordinate receivers.
	 */
	private static final long DUREE_CRON02 = 1000 * 5 * 60;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in_screen);
		initComponents();
	}

	private void initComponents()
	{
		forgotPassword = (TextView) findViewById(R.id.forgot_password);
		linkToRegister = (TextView) findViewById(R.id.link_to_register);
		userEmail = (EditText) findViewById(R.id.etUserName);
		userPassword = (EditText) findViewById(R.id.etPass);
		btnSignIn = (Button) findViewById(R.id.btnSingIn);
		// initListeners runs first, because until then the three listener fields are null and the
		// views would get no click handlers.
		initListeners();
		forgotPassword.setOnClickListener(listenerForgotPassword);
		linkToRegister.setOnClickListener(listenerLinkRegister);
		btnSignIn.setOnClickListener(listenerSignIn);
	}

	private void initListeners()
	{
		listenerForgotPassword = new OnClickListener()
		{
			public void onClick(View v)
			{
				// A fresh dialog is built on each tap; its send button closes it only for a valid
				// address, so an invalid entry leaves it open with an error on the field.
				final Dialog dialog = new Dialog(SignInActivity.this);
				dialog.setContentView(R.layout.custom_dialog);
				dialog.setTitle(getResources().getString(R.string.app_name));
				final EditText emailForgotPassword = (EditText) dialog.findViewById(R.id.etEmailForgotPass);
				final Button sendEmail = (Button) dialog.findViewById(R.id.btnSendEmail);
				sendEmail.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						String forgotPassVal = emailForgotPassword.getText().toString().trim();
						if (isValidEmail(forgotPassVal))
						{
							dialog.dismiss();
							// Stored in the static field before the request with code 4 is
							// started.
							FORGOT_PASSWORD_VAL = forgotPassVal;
							NetAsync(4);
						}
						else
						{
							emailForgotPassword.setError(getResources().getString(R.string.error_email));
						}
					}
				});

				dialog.show();
			}
		};
		listenerLinkRegister = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
				finish();
				startActivity(intent);
			}
		};
		listenerSignIn = new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				USER_EMAIL_VAL = userEmail.getText().toString().trim();
				USER_PASSWORD_VAL = userPassword.getText().toString().trim();
				// Clears errors left from the previous attempt; the chain below then marks only
				// the first failing field, email before password.
				userEmail.setError(null);
				userPassword.setError(null);
				if (!isValidEmail(USER_EMAIL_VAL))
				{
					userEmail.setError(getResources().getString(R.string.error_email));
				}
				else if (!isValidPassword(USER_PASSWORD_VAL))
				{
					userPassword.setError(getResources().getString(R.string.error_password));
				}
				else
				{
					// Request code 1 is sign-in; the forgot-password dialog uses 4.
					NetAsync(1);
				}
			}
		};
	}

	@Override
	protected void onResume()
	{
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// Any stored email counts as signed in, even an empty one, and this skips the form
		// entirely.
		if (sharedpreferences.contains(KEY_EMAIL))
		{
			new ProcessGetUsers(getApplicationContext()).execute();
			// The stored email is the fetch argument; the "" default applies only if the key is
			// missing at this point.
			new ProcessGetFriends(getApplicationContext()).execute(sharedpreferences.getString(KEY_EMAIL, ""));
			Intent myIntent = new Intent(this, MyReceiver.class);
			pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Each receiver gets a one-shot alarm 5 seconds out plus an inexact repeat starting
			// now; this one repeats on the 30-minute DUREE_CRON.
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, pendingIntent);
			alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), DUREE_CRON, pendingIntent);
			Intent myIntent2 = new Intent(this, MyReceiverCoordinates.class);
			pendingIntent2 = PendingIntent.getBroadcast(this, 0, myIntent2, 0);
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, pendingIntent2);
			alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), DUREE_CRON02, pendingIntent2);
			Intent myIntent3 = new Intent(this, ReceiverFriendsCoordinates.class);
			pendingIntent3 = PendingIntent.getBroadcast(this, 0, myIntent3, 0);
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, pendingIntent3);
			alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), DUREE_CRON02, pendingIntent3);
			// finish() after starting HomeActivity takes sign-in off the back stack, so Back from
			// home does not return here.
			Intent i = new Intent(getApplicationContext(), HomeActivity.class);
			startActivity(i);
			finish();
		}
		super.onResume();
	}

	public static final boolean isValidEmail(CharSequence target)
	{
		if (TextUtils.isEmpty(target) || !Patterns.EMAIL_ADDRESS.matcher(target).matches())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public static final boolean isValidPassword(CharSequence target)
	{
		// Only length is checked: "abcdefgh" (8) passes and "abcdefg" (7) fails; callers pass
		// trimmed text.
		return target.length() >= 8;
	}

	/**
	 * Each call builds a new NetCheck bound to this activity, so repeated taps start separate
	 * requests.
	 */
	public void NetAsync(int number_request)
	{
		new NetCheck(this, number_request).execute();
	}

}
