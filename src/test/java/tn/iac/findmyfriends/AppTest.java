package tn.iac.findmyfriends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;
import tn.iac.findmyfriends.connection.Config;
import tn.iac.findmyfriends.connection.UserFunctions;

/**
 * Points the app at the server stand-in and runs its AsyncTasks when a test says so.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static HttpServer server;
	private static final AtomicInteger users = new AtomicInteger();
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final PausedExecutorService tasks = new PausedExecutorService();
	/** A server address where nothing answers. */
	protected static final String NO_SERVER = "http://127.0.0.1:1/";

	@Before
	public void pointAtStandIn() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		Config.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Runs the tasks started so far, and those that they start, to their end. */
	protected void runTasks() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	/** Registers a new user on the stand-in and returns their email; the password is "password1". */
	protected static String register(String name, String gender) throws Exception {
		String email = "user" + users.incrementAndGet() + "@example.com";
		JSONObject answer = new UserFunctions().registerUser(name, email, "Tunisia", gender, "password1");
		return answer.getJSONObject("user").getString("email");
	}

	/** Makes two users friends on the stand-in: the app has no screen for it. */
	protected static void befriend(String email, String friend) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(Config.SERVER_URL).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("tag=befriend&email=" + email + "&friend=" + friend).getBytes("UTF-8"));
		assertEquals(200, connection.getResponseCode());
	}

	/** Stores a session as ProcessLogin does. */
	protected void storeSession(String email, String name, String gender) {
		app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("email", email)
				.putString("uname", name).putString("uid", "1").putString("country", "Tunisia")
				.putString("gender", gender).commit();
	}

	/** Fires the alarm that the app set for this receiver, as AlarmManager would. */
	protected void fireAlarm(Class<?> receiver) {
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				shadowOf(alarmManager).fireAlarm(alarm);
			}
		}
		runTasks();
	}
}
