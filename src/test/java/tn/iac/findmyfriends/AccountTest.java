/*
 * Robolectric tests of the account screens, driven through their views. Fields are typed and
 * buttons clicked; then the field errors, toasts, dialogs, the "MyPrefs" preferences, the next
 * started activity and the scheduled alarms are checked. Every check on invalid input also asserts
 * that tasks has nothing queued, so no request was started. The tests that reach the server create
 * their accounts with register and call runTasks before reading results; app, tasks, runTasks,
 * register and NO_SERVER all come from AppTest.
 */
package tn.iac.findmyfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tn.iac.findmyfriends.activities.HomeActivity;
import tn.iac.findmyfriends.activities.SignInActivity;
import tn.iac.findmyfriends.activities.SignUpActivity;
import tn.iac.findmyfriends.connection.Config;
import tn.iac.findmyfriends.connection.UserFunctions;

public class AccountTest extends AppTest {

	/**
	 * Works for the EditText fields too, since EditText extends TextView.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static CharSequence error(Activity activity, int id) {
		// getError is null when no error is set, which the assertNull checks rely on.
		return ((TextView) activity.findViewById(id)).getError();
	}

	private SharedPreferences session() {
		return app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}

	@Test
	public void launcherIsSignInAndTheLinksSwitchScreens() {
		// The launcher intent comes from the manifest, so this checks which screen opens first.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SignInActivity.class.getName(), launcher.getComponent().getClassName());
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		signIn.findViewById(R.id.link_to_register).performClick();
		// getNextStartedActivity returns the intent the shadow recorded when the link was clicked.
		assertEquals(SignUpActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
		SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
		signUp.findViewById(R.id.link_to_login).performClick();
		assertEquals(SignInActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInChecksEachFieldAndSendsNothing() {
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		type(signIn, R.id.etUserName, "not-an-email");
		type(signIn, R.id.etPass, "password1");
		signIn.findViewById(R.id.btnSingIn).performClick();
		// The password "password1" is valid here, so only the email is at fault.
		assertNotNull(error(signIn, R.id.etUserName));
		type(signIn, R.id.etUserName, "ann@example.com");
		type(signIn, R.id.etPass, "short");
		signIn.findViewById(R.id.btnSingIn).performClick();
		// The same activity is reused, so this shows that the earlier email error is cleared once
		// the email is valid.
		assertNull(error(signIn, R.id.etUserName));
		assertNotNull(error(signIn, R.id.etPass));
		assertFalse(tasks.hasQueuedTasks());
	}

	@Test
	public void signUpChecksEachFieldAndSendsNothing() {
		SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
		// Row n has only field n wrong: a bad email, a two-letter name, a two-letter country or a
		// five-letter password; every other value is valid.
		String[][] fields = { { "bad-email", "Ann", "Tunisia", "password1" }, { "ann@example.com", "An", "Tunisia", "password1" },
				{ "ann@example.com", "Ann", "Tu", "password1" }, { "ann@example.com", "Ann", "Tunisia", "short" } };
		int[] ids = { R.id.etEmail, R.id.etUserName, R.id.etUserCountry, R.id.etPass };
		for (int wrong = 0; wrong < ids.length; wrong++) {
			for (int i = 0; i < ids.length; i++) {
				type(signUp, ids[i], fields[wrong][i]);
			}
			// Row 0 picks female and the others male, so a gender is always chosen inside the
			// loop.
			signUp.findViewById(wrong == 0 ? R.id.radioFemale : R.id.radioMale).performClick();
			signUp.findViewById(R.id.btnSingUp).performClick();
			for (int i = 0; i < ids.length; i++) {
				// Example: in round 2, only the country field, "Tu", must show an error, and the
				// other three none.
				assertEquals(i == wrong, error(signUp, ids[i]) != null);
			}
		}
		// A fresh activity with every field valid but no gender clicked, so the only error must
		// land on radioFemale.
		signUp = Robolectric.setupActivity(SignUpActivity.class);
		for (int i = 0; i < ids.length; i++) {
			type(signUp, ids[i], fields[0][i].replace("bad-email", "ann@example.com"));
		}
		signUp.findViewById(R.id.btnSingUp).performClick();
		assertNotNull(error(signUp, R.id.radioFemale));
		assertFalse(tasks.hasQueuedTasks());
	}

	@Test
	public void signInStoresTheSessionAndOpensHome() throws Exception {
		String email = register("Ann", "Female");
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		type(signIn, R.id.etUserName, email);
		type(signIn, R.id.etPass, "wrong-password");
		signIn.findViewById(R.id.btnSingIn).performClick();
		runTasks();
		assertEquals("Incorrect username/password", ShadowToast.getTextOfLatestToast());
		// A failed sign-in stores nothing in the session.
		assertFalse(session().contains("email"));
		type(signIn, R.id.etPass, "password1");
		signIn.findViewById(R.id.btnSingIn).performClick();
		runTasks();
		assertEquals(email, session().getString("email", null));
		assertEquals("Ann", session().getString("uname", null));
		assertEquals("Female", session().getString("gender", null));
		assertEquals(HomeActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
		// A successful sign-in leaves exactly three alarms scheduled.
		assertEquals(3, shadowOf(signIn.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());
	}

	@Test
	public void signUpStoresTheSessionAndRefusesATakenEmail() throws Exception {
		String taken = register("Bob", "Male");
		// The offline case must stay last: it points Config.SERVER_URL at NO_SERVER, and this test
		// never restores it.
		for (String email : new String[] { "new.user@example.com", taken, "offline@example.com" }) {
			if (email.startsWith("offline")) {
				Config.SERVER_URL = NO_SERVER;
			}
			SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
			type(signUp, R.id.etEmail, email);
			type(signUp, R.id.etUserName, "Carol");
			type(signUp, R.id.etUserCountry, "Tunisia");
			type(signUp, R.id.etPass, "password1");
			signUp.findViewById(R.id.radioFemale).performClick();
			signUp.findViewById(R.id.btnSingUp).performClick();
			runTasks();
			if (email.equals(taken)) {
				assertEquals("User already exists", ShadowToast.getTextOfLatestToast());
				// A refused email opens no screen.
				assertNull(shadowOf(signUp).getNextStartedActivity());
			} else if (email.startsWith("offline")) {
				assertEquals("Error occured in registration", ShadowToast.getTextOfLatestToast());
				// The progress dialog is dismissed even when registration fails.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			} else {
				assertEquals("Carol", session().getString("uname", null));
				assertEquals("Female", session().getString("gender", null));
				assertEquals(HomeActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void aForgottenPasswordIsReplaced() throws Exception {
		String email = register("Dan", "Male");
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		signIn.findViewById(R.id.forgot_password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = dialog.findViewById(R.id.etEmailForgotPass);
		field.setText("not-an-email");
		dialog.findViewById(R.id.btnSendEmail).performClick();
		assertNotNull(field.getError());
		// An invalid email in the dialog starts no request.
		assertFalse(tasks.hasQueuedTasks());
		field.setText(email);
		dialog.findViewById(R.id.btnSendEmail).performClick();
		runTasks();
		assertEquals("A new password has been sent to your email", ShadowToast.getTextOfLatestToast());
		// Signing in with the old password now fails, which shows that the password was really
		// replaced, not only that a toast was shown.
		assertEquals(0, new UserFunctions().loginUser(email, "password1").getInt("success"));
	}

	@Test
	public void withNoNetworkNothingIsSent() throws Exception {
		String email = register("Eve", "Female");
		// With no active network, NetCheck's check fails, so the request task is never created.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		type(signIn, R.id.etUserName, email);
		type(signIn, R.id.etPass, "password1");
		signIn.findViewById(R.id.btnSingIn).performClick();
		runTasks();
		assertEquals("Error in Network Connection", ShadowToast.getTextOfLatestToast());
		// No dialog appears at all, since NetCheck returns before any request task is built.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(session().contains("email"));
	}
}
