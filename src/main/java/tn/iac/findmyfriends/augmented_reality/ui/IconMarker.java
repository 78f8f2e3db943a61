/*
 * Map marker that draws a bitmap whose size shrinks as the distance between the device and the
 * marker's coordinates grows. Before each draw, drawIcon rebuilds the inherited gpsSymbol at the
 * computed size and then hands off to the base class drawing.
 */
package tn.iac.findmyfriends.augmented_reality.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;

import tn.iac.findmyfriends.augmented_reality.activity.AugmentedReality;
import tn.iac.findmyfriends.augmented_reality.data.ARData;
import tn.iac.findmyfriends.augmented_reality.ui.objects.PaintableIcon;

public class IconMarker extends Marker {
	private Bitmap bitmap = null;
    /**
     * Kept here to build the destination Location used for the distance check.
     */
    private double latitude;
    private double longitude;

    public IconMarker(String title, double latitude, double longitude, double altitude, int color, Bitmap bitmap) {
        super(title, latitude, longitude, altitude, color);
        this.bitmap = bitmap;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void drawIcon(Canvas canvas) {
        if (canvas == null || bitmap == null) {
            throw new NullPointerException();
        }
        
      
          Location dest = new Location("destination");
	      dest.setLatitude(latitude);
	      dest.setLongitude(longitude);
	      
	      int approximativeDistance=0;
		      try {
				Location current=ARData.getCurrentLocation();
				approximativeDistance=(int) current.distanceTo(dest);
		
				float zoomLevel = AugmentedReality.calcZoomLevel();
		
				// icon shrinks with distance relative to the zoom level
				int pourcentage = (int) (0.1*approximativeDistance / zoomLevel);
				// Size falls by 0.72 per unit of pourcentage, starting from 96. For example, 2000
				// m at zoom level 2 gives pourcentage (int)(0.1*2000/2)=100 and dimension
				// (int)(96-72)=24, while 0 m keeps 96.
				int dimension=(int)(96 - 0.72*pourcentage);
	
				gpsSymbol = new PaintableIcon(bitmap, dimension, dimension);
		      } catch (NullPointerException e) {
					// After a NullPointerException the same computation runs once more; a second
					// exception propagates out of drawIcon.
					Location current=ARData.getCurrentLocation();
		    	  	approximativeDistance=(int) current.distanceTo(dest);
		      
		     		float zoomLevel = AugmentedReality.calcZoomLevel();
		     		
		     		int pourcentage = (int) (0.1*approximativeDistance / zoomLevel);
						int dimension=(int)(96 - 0.72*pourcentage);
		     		
						gpsSymbol = new PaintableIcon(bitmap, dimension, dimension);
		      }
	    		
	      
	     // Makes sure a symbol exists before the base class draws, at the full 96 by 96 size.
	     if(gpsSymbol == null)
	    	 gpsSymbol = new PaintableIcon(bitmap, 96, 96);
	    		
        super.drawIcon(canvas);
        
    }
}
