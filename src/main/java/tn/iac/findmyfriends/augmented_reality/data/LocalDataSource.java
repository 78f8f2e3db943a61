/*
 * Turns the friends stored in the local SQLite helper into icon markers for the augmented-reality
 * view. The constructor decodes a default icon from the given resources. Each getMarkers call then
 * opens the helper again and builds one IconMarker per friend with an icon chosen by gender. It
 * then appends a TEST marker offset from the current AR location. The returned list is the same
 * instance every time, emptied and refilled on each call.
 */
package tn.iac.findmyfriends.augmented_reality.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import tn.iac.findmyfriends.R;
import tn.iac.findmyfriends.augmented_reality.activity.Demo;
import tn.iac.findmyfriends.augmented_reality.ui.IconMarker;
import tn.iac.findmyfriends.augmented_reality.ui.Marker;
import tn.iac.findmyfriends.beans.Friend;
import tn.iac.findmyfriends.database.MySQLiteHelper;

/**
 * A {@link DataSource} that builds {@link Marker} objects from the friends stored in the local
 * database, plus one test marker near the current location.
 */
public class LocalDataSource extends DataSource {

    /**
     * Reused across calls; getMarkers clears it before refilling, so a caller holding an earlier
     * result sees it change.
     */
    private List<Marker> cachedMarkers = new ArrayList<Marker>();
    private static Bitmap icon = null;
    private Resources res;

   

    public LocalDataSource(Resources res) {
        if (res == null) {
            throw new NullPointerException();
        }
        this.res = res;
        createIcon(res);
    }

    protected void createIcon(Resources res) {
        if (res == null) {
            throw new NullPointerException();
        }

        this.res = res;
        icon = BitmapFactory.decodeResource(res, R.drawable.icon);

        
    }
    
    /**
     * Decodes a fresh bitmap on every call: exactly "Male" selects the male icon and any other
     * value the female one, while a null gender throws NullPointerException. The result also
     * replaces the shared static icon.
     */
    protected Bitmap getIcon(String gender) {
    	if(gender.equals("Male"))
    		icon = BitmapFactory.decodeResource(res, R.drawable.maleicon);
    	else
    		icon = BitmapFactory.decodeResource(res, R.drawable.femaleicon);
    	
    	return icon;
    }

    @Override
    public List<Marker> getMarkers() {
    		cachedMarkers.clear();
    		MySQLiteHelper db = new MySQLiteHelper(Demo.context);
    		
    		List<Friend> friends = db.getAllFriends();
    		
    		for (Friend friend : friends) {
    			 Marker marker = new IconMarker(friend.getUsername(),friend.getLatitude(),friend.getLongitude(), 0, Color.DKGRAY, getIcon(friend.getGender()));
    			 cachedMarkers.add(marker);
    		}
    		 // Placed 0.1 degrees north and east of the current location, so 36.8, 10.1 becomes
    		 // 36.9, 10.2.
    		 Marker testMarker = new IconMarker("TEST",ARData.getCurrentLocation().getLatitude()+0.1,ARData.getCurrentLocation().getLongitude()+0.1, 0, Color.DKGRAY, getIcon("Male"));
    		 cachedMarkers.add(testMarker);
    		
    	
        return cachedMarkers;
    }

}
