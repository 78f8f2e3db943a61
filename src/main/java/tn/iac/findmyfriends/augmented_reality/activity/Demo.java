/*
 * Reuses the augmented-reality screen: after the base onCreate has built the view and seeded the
 * location, it stores the application context in the static field and only then loads the markers
 * from LocalDataSource into ARData, replacing any earlier list.
 */
package tn.iac.findmyfriends.augmented_reality.activity;

import android.content.Context;
import android.os.Bundle;

import tn.iac.findmyfriends.augmented_reality.data.ARData;
import tn.iac.findmyfriends.augmented_reality.data.LocalDataSource;

/**
 * The augmented-reality screen with the friends kept in the local database.
 */
public class Demo extends AugmentedReality {
    /** Read by LocalDataSource to open the local database. */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        ARData.setMarkers(new LocalDataSource(getResources()).getMarkers());
    }
}
