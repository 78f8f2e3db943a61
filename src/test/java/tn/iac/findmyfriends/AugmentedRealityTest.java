package tn.iac.findmyfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import tn.iac.findmyfriends.activities.HomeActivity;
import tn.iac.findmyfriends.augmented_reality.activity.Demo;
import tn.iac.findmyfriends.augmented_reality.data.ARData;
import tn.iac.findmyfriends.beans.Friend;
import tn.iac.findmyfriends.database.MySQLiteHelper;

public class AugmentedRealityTest extends AppTest {
	private static final int MALE = 0xff1565c0;
	private static final int FEMALE = 0xffd81b60;

	/** How many pixels of the colour the row holds. */
	private static int width(Bitmap screen, int y, int color) {
		int count = 0;
		for (int x = 0; x < screen.getWidth(); x++) {
			count += screen.getPixel(x, y) == color ? 1 : 0;
		}
		return count;
	}

	@Test
	public void friendsAroundAreDrawnWithTheirIconSizedByDistance() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(36.8);
		here.setLongitude(10.18);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Phone facing north: east is drawn at three quarters of the width, west at a quarter, north in the middle.
		new MySQLiteHelper(app).replaceFriends(Arrays.asList(new Friend("Near", "Male", 36.8, 10.19),
				new Friend("Far", "Female", 36.8, 10.12), new Friend("Beyond the radius", "Male", 37.0, 10.18)));
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.btnFriendsAround).performClick();
		Demo demo = Robolectric.buildActivity(Demo.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(4, ARData.getMarkers().size());

		ViewGroup content = demo.findViewById(android.R.id.content);
		View view = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		int w = screen.getWidth();
		int y = screen.getHeight() / 2;
		assertEquals(MALE, screen.getPixel(w * 3 / 4, y));
		assertEquals(FEMALE, screen.getPixel(w / 4, y));
		assertEquals(0xffffffff, screen.getPixel(w / 2, y));
		assertTrue(width(screen, y, MALE) > width(screen, y, FEMALE));
	}
}
