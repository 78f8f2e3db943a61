package tn.iac.findmyfriends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import tn.iac.findmyfriends.activities.SignInActivity;
import tn.iac.findmyfriends.beans.Friend;
import tn.iac.findmyfriends.cron.MyReceiver;
import tn.iac.findmyfriends.cron.MyReceiverCoordinates;
import tn.iac.findmyfriends.cron.ReceiverFriendsCoordinates;
import tn.iac.findmyfriends.database.MySQLiteHelper;

public class BackgroundTest extends AppTest {

	/** Signs in from a stored session, which sets the alarms, and runs the fetches that it starts. */
	private void signIn(String email, String name, String gender) {
		storeSession(email, name, gender);
		Robolectric.setupActivity(SignInActivity.class);
		runTasks();
	}

	private List<Friend> friendsOf(String email, String name, String gender) {
		signIn(email, name, gender);
		fireAlarm(ReceiverFriendsCoordinates.class);
		return new MySQLiteHelper(app).getAllFriends();
	}

	@Test
	public void myPositionReachesMyFriendsDatabase() throws Exception {
		String ann = register("Ann", "Female");
		String bob = register("Bob", "Male");
		befriend(ann, bob);
		new MySQLiteHelper(app).replaceFriends(Collections.singletonList(new Friend("Old", "Male", 1, 1)));
		signIn(ann, "Ann", "Female");
		fireAlarm(MyReceiverCoordinates.class);
		assertEquals(0.0, friendsOf(bob, "Bob", "Male").get(0).getLatitude(), 0);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(36.8);
		here.setLongitude(10.18);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		signIn(ann, "Ann", "Female");
		fireAlarm(MyReceiverCoordinates.class);
		List<Friend> friends = friendsOf(bob, "Bob", "Male");
		assertEquals(1, friends.size());
		assertEquals("Ann", friends.get(0).getUsername());
		assertEquals("Female", friends.get(0).getGender());
		assertEquals(36.8, friends.get(0).getLatitude(), 1e-9);
		assertEquals(10.18, friends.get(0).getLongitude(), 1e-9);
	}

	@Test
	public void theUsersArriveInTheLocalDatabase() throws Exception {
		String carol = register("Carol", "Female");
		signIn("someone@example.com", "Someone", "Male");
		new MySQLiteHelper(app).getWritableDatabase().delete("users", null, null);
		fireAlarm(MyReceiver.class);
		assertEquals(1, DatabaseUtils.queryNumEntries(new MySQLiteHelper(app).getReadableDatabase(), "users",
				"email = ? AND uname = ?", new String[] { carol, "Carol" }));
	}
}
