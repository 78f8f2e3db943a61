/*
 * Holds the state of the augmented-reality screen in static fields shared by the whole process.
 * AugmentedReality writes the location and azimuth from its listeners, Demo sets the markers, and
 * every Marker reads location and azimuth while drawing. The setters keep the given object itself,
 * so later changes to a list passed to setMarkers show on the next redraw.
 */
package tn.iac.findmyfriends.augmented_reality.data;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import tn.iac.findmyfriends.augmented_reality.ui.Marker;

/**
 * What the augmented-reality screen shows: where the phone is, where it points, and the markers.
 */
public abstract class ARData {
    /** A location from the start, until the providers give one. */
    private static Location currentLocation = new Location("default");
    /**
     * Until setMarkers is called, this empty list makes the screen draw nothing.
     */
    private static List<Marker> markers = new ArrayList<Marker>();
    /** The phone's heading, in degrees clockwise from north. */
    private static float azimuth = 0;

    public static Location getCurrentLocation() {
        return currentLocation;
    }

    public static void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    public static List<Marker> getMarkers() {
        return markers;
    }

    public static void setMarkers(List<Marker> list) {
        markers = list;
    }

    public static float getAzimuth() {
        return azimuth;
    }

    public static void setAzimuth(float degrees) {
        azimuth = degrees;
    }
}
