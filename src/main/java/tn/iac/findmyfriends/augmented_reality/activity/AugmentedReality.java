/*
 * Builds a full-screen view that redraws every marker of ARData, with a zoom bar along the bottom,
 * and feeds ARData from the platform. On creation it takes the last known location of each enabled
 * provider; between onResume and onPause, orientation readings go into the azimuth and location
 * updates into the current location. Every new reading or zoom change invalidates the view, and
 * each Marker decides in its own draw whether and where it appears. The zoom value is static, so
 * Marker can read calcZoomLevel without a reference to this activity, and the value outlives one
 * instance within the process.
 */
package tn.iac.findmyfriends.augmented_reality.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import tn.iac.findmyfriends.augmented_reality.data.ARData;
import tn.iac.findmyfriends.augmented_reality.ui.Marker;

/**
 * Draws the markers of ARData by their direction from where the phone is and points, within the
 * radius that the zoom bar sets. It keeps ARData's location and heading from the location providers
 * and the orientation sensor.
 */
public class AugmentedReality extends Activity implements SensorEventListener, LocationListener {
    /** The zoom bar's value: the radius is one kilometre more. */
    private static int zoomProgress = 9;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private View augmentedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each enabled provider with a fix overwrites the one before, so the last in getProviders'
        // order wins; if none has a fix, ARData keeps its default location.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                ARData.setCurrentLocation(last);
            }
        }
        // onDraw only hands the canvas to each marker; the filtering by distance and the placing
        // on screen are done in Marker.draw.
        augmentedView = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (Marker marker : ARData.getMarkers()) {
                    marker.draw(canvas);
                }
            }
        };
        augmentedView.setBackgroundColor(Color.WHITE);
        SeekBar zoomBar = new SeekBar(this);
        // Progress runs from 0 to 99, so the radius runs from 1 to 100 km; the starting value 9
        // gives 10 km.
        zoomBar.setMax(99);
        zoomBar.setProgress(zoomProgress);
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                zoomProgress = progress;
                augmentedView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        FrameLayout layout = new FrameLayout(this);
        layout.addView(augmentedView);
        layout.addView(zoomBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a device without this sensor nothing is registered and the azimuth keeps its last
        // value, 0 at the start.
        Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientation != null) {
            sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
        }
        for (String provider : locationManager.getProviders(true)) {
            // Asks for a fix at most every 1000 ms or 1 m of movement from every enabled provider,
            // so fixes from different providers can alternate.
            locationManager.requestLocationUpdates(provider, 1000, 1, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both registrations end here, mirroring onResume, so no reading reaches ARData or the
        // view while the screen is paused.
        sensorManager.unregisterListener(this);
        locationManager.removeUpdates(this);
    }

    /**
     * The radius, in kilometres, within which markers are drawn.
     */
    public static float calcZoomLevel() {
        // Example: progress 9 gives 10, which Marker multiplies by 1000 to compare with a distance
        // in metres.
        return zoomProgress + 1;
    }

    public void onSensorChanged(SensorEvent event) {
        // Only values[0], the azimuth in degrees, is used; the other orientation values are
        // ignored.
        ARData.setAzimuth(event.values[0]);
        augmentedView.invalidate();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onLocationChanged(Location location) {
        ARData.setCurrentLocation(location);
        augmentedView.invalidate();
    }

    /** Abstract in the LocationListener of older Android versions. */
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
