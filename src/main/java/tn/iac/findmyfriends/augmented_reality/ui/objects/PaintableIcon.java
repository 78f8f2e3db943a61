/*
 * Scales the bitmap once, when constructed, then paints that scaled copy with its centre on the
 * given point, so callers pass the centre rather than a corner.
 */
package tn.iac.findmyfriends.augmented_reality.ui.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap scaled to width by height, painted centred on a point.
 */
public class PaintableIcon {
    public final int width;
    public final int height;
    private final Bitmap bitmap;

    public PaintableIcon(Bitmap bitmap, int width, int height) {
        this.width = width;
        this.height = height;
        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public void paint(Canvas canvas, float x, float y) {
        // Example: a 40 by 30 icon at (100, 200) has its top-left at (80, 185); the 2f keeps the
        // half of an odd size, so width 41 gives 20.5.
        canvas.drawBitmap(bitmap, x - width / 2f, y - height / 2f, null);
    }
}
