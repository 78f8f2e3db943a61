/*
 * Each marker keeps a title, a location and a paint. On every draw it reads ARData and the zoom
 * radius, skips itself when farther away than the radius, and otherwise maps its direction to an x
 * position across the canvas, with y at half the height. The icon is painted centred there and the
 * title 72 px lower. x and y are fields set by draw, so drawIcon uses the position from the latest
 * draw.
 */
package tn.iac.findmyfriends.augmented_reality.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;

import tn.iac.findmyfriends.augmented_reality.activity.AugmentedReality;
import tn.iac.findmyfriends.augmented_reality.data.ARData;
import tn.iac.findmyfriends.augmented_reality.ui.objects.PaintableIcon;

/**
 * A place to show on the augmented-reality screen, with its title in its colour.
 */
public class Marker {
    private final String title;
    private final Location location = new Location("marker");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected PaintableIcon gpsSymbol = null;
    /** Where on the screen the marker is drawn. */
    private float x;
    private float y;

    public Marker(String title, double latitude, double longitude, double altitude, int color) {
        this.title = title;
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        paint.setColor(color);
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws the marker across the width by its direction from the current location, relative to
     * the heading (straight ahead in the middle), unless it is beyond the zoom radius.
     */
    public void draw(Canvas canvas) {
        Location current = ARData.getCurrentLocation();
        // distanceTo gives metres, so the radius in kilometres is multiplied by 1000; at the
        // default 10 km, a marker 12 km away is not drawn.
        if (current.distanceTo(location) > AugmentedReality.calcZoomLevel() * 1000) {
            return;
        }
        // Java's % keeps the sign of the dividend, so the first remainder lies between -360 and
        // 360; adding 540 makes it positive and shifts it by half a turn, so a marker straight
        // ahead gets 180, the middle of the screen. Example: bearing 100 and azimuth 10 give (90 +
        // 540) % 360 = 270, three quarters across; bearing -170 and azimuth 10 give (-180 + 540) %
        // 360 = 0, the left edge.
        float direction = ((current.bearingTo(location) - ARData.getAzimuth()) % 360 + 540) % 360;
        x = canvas.getWidth() * direction / 360;
        y = canvas.getHeight() / 2f;
        drawIcon(canvas);
        canvas.drawText(title, x, y + 72, paint);
    }

    /**
     * Paints the icon centred on the x and y that draw computed last.
     */
    public void drawIcon(Canvas canvas) {
        gpsSymbol.paint(canvas, x, y);
    }
}
