package tn.iac.findmyfriends;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	/**
	 * Permission name kept as a constant so code can use it without retyping the string.
	 */
	public static final class permission {
		public static final String MAPS_RECEIVE = "org.iac.gmaps.permission.MAPS_RECEIVE";
	}
}
