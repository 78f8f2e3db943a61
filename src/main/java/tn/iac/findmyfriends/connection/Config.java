/*
 * post reads SERVER_URL on every request, so an assignment takes effect from the next request
 * onward.
 */
package tn.iac.findmyfriends.connection;

/**
 * The web server that UserFunctions posts every request to. Not final, so that a run can point it
 * at another server; the system property findmyfriends.server sets it when the class loads.
 */
public class Config {
	public static String SERVER_URL = System.getProperty("findmyfriends.server", "http://www.findmyfriends-host.example/");
}
