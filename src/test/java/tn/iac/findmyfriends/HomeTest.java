package tn.iac.findmyfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tn.iac.findmyfriends.activities.HomeActivity;
import tn.iac.findmyfriends.activities.SignInActivity;
import tn.iac.findmyfriends.augmented_reality.activity.Demo;
import tn.iac.findmyfriends.connection.Config;
import tn.iac.findmyfriends.connection.UserFunctions;

public class HomeTest extends AppTest {

	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	private DialogFragment open(int button, String tag) {
		home.findViewById(button).performClick();
		home.getFragmentManager().executePendingTransactions();
		return (DialogFragment) home.getFragmentManager().findFragmentByTag(tag);
	}

	private HomeActivity signedIn(String email, String name, String gender) {
		storeSession(email, name, gender);
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		runTasks();
		assertTrue(signIn.isFinishing());
		assertEquals(3, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
		controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(signIn).getNextStartedActivity()).setup();
		return home = controller.get();
	}

	@Test
	public void aStoredSessionOpensHomeWithItsThreeWays() {
		signedIn("ann@example.com", "Ann", "Female");
		assertEquals("Ann", ((TextView) home.findViewById(R.id.username)).getText().toString());
		assertTrue(open(R.id.btnEditProfile, "edit_profile").getDialog().isShowing());
		assertTrue(open(R.id.btnChangePassword, "change_password").getDialog().isShowing());
		// Both dialogs come back, filled in, when the screen is rebuilt after a rotation.
		home = controller.recreate().get();
		home.getFragmentManager().executePendingTransactions();
		DialogFragment edit = (DialogFragment) home.getFragmentManager().findFragmentByTag("edit_profile");
		assertEquals("Ann", ((TextView) edit.getView().findViewById(R.id.username_edit_profile)).getText().toString());
		assertTrue(((DialogFragment) home.getFragmentManager().findFragmentByTag("change_password")).getDialog().isShowing());
		home.findViewById(R.id.btnFriendsAround).performClick();
		assertEquals(Demo.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEditedProfileChangesTheSessionAndTheName() throws Exception {
		String email = register("Ann", "Female");
		signedIn(email, "Ann", "Female");
		// With no server to answer, the progress dialog closes and says so.
		Config.SERVER_URL = NO_SERVER;
		open(R.id.btnEditProfile, "edit_profile").getView().findViewById(R.id.btnEdit).performClick();
		runTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Error occured in changing", ShadowToast.getTextOfLatestToast());
		pointAtStandIn();
		DialogFragment dialog = open(R.id.btnEditProfile, "edit_profile");
		((TextView) dialog.getView().findViewById(R.id.username_edit_profile)).setText("Annie");
		dialog.getView().findViewById(R.id.radioMale_edit_profile).performClick();
		dialog.getView().findViewById(R.id.btnEdit).performClick();
		runTasks();
		assertEquals("Annie", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("uname", null));
		assertEquals("Male", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("gender", null));
		assertEquals("Annie", ((TextView) home.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void aChangedPasswordSignsIn() throws Exception {
		String email = register("Bob", "Male");
		signedIn(email, "Bob", "Male");
		DialogFragment dialog = open(R.id.btnChangePassword, "change_password");
		((TextView) dialog.getView().findViewById(R.id.new_pass_chgpass)).setText("short");
		dialog.getView().findViewById(R.id.btn_chgpass).performClick();
		assertFalse(tasks.hasQueuedTasks());
		dialog = open(R.id.btnChangePassword, "change_password");
		((TextView) dialog.getView().findViewById(R.id.new_pass_chgpass)).setText("new-password");
		dialog.getView().findViewById(R.id.btn_chgpass).performClick();
		runTasks();
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new UserFunctions().loginUser(email, "new-password").getInt("success"));
	}
}
