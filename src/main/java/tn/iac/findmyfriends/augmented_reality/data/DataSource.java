package tn.iac.findmyfriends.augmented_reality.data;

import java.util.List;

import tn.iac.findmyfriends.augmented_reality.ui.Marker;

/**
 * This class is responsible for getting a list of {@link Marker} objects and return it.
 */
public abstract class DataSource {

    /**
     * Returns a list of {@link Marker} objects.
     * 
     * @return list of {@link Marker} objects.
     */
    public abstract List<Marker> getMarkers();

}
