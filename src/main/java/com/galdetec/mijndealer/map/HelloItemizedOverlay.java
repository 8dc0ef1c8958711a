/*
 * Draws map pins from a list of MyOverlayItem entries and opens a dialog for the pin that is
 * tapped. Items go in through addOverlay, which re-populates the overlay so the base class reads
 * them back through size and createItem. onTap fills the nav_alert_view layout from the tapped
 * item. For dealer locations it wires the navigate and dial icons; for the user's own position it
 * hides them. Tapping works only with the two-argument constructor, because the dialog and the
 * intents use the stored Map_Activity context.
 */
package com.galdetec.mijndealer.map;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.galdetec.mijndealer.R;

import java.util.ArrayList;

public class HelloItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    public static final int USER_LOCATION = 0;
    public static final int LOCATION = 1;
    /**
     * Static, so every instance shares it. Each tap overwrites it, and the dial listener reads it
     * when the icon is clicked, not when the dialog is built.
     */
    private static String phonenumber=null;
    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    Context mContext;
    
        
    public HelloItemizedOverlay(Drawable defaultMarker) {
        // boundCenterBottom sets the marker bounds so the bottom centre of the pin image sits on
        // the item's point.
        super(boundCenterBottom(defaultMarker));
        populate();
    }

    public HelloItemizedOverlay(Drawable defaultMarker, Context context) {
        super(boundCenterBottom(defaultMarker));
        mContext = context;
    }

    /**
     * populate runs after each add so the base overlay rereads the list before the next draw or
     * tap.
     */
    public void addOverlay(OverlayItem overlay) {
        mOverlays.add(overlay);
        populate();
    }
    
    /**
     * Returns only the first item, and get(0) throws IndexOutOfBoundsException on an empty list.
     * Map_Activity.HasOverlayItem relies on it to read each overlay's type.
     */
    public OverlayItem getOverlay() {
    	return mOverlays.get(0);
    }

    @Override
    protected OverlayItem createItem(int i) {
        return mOverlays.get(i);
    }

    @Override
    public int size() {
        return mOverlays.size();
    }

    @Override
    protected boolean onTap(int index) {

    // The cast throws unless every item in the list is a MyOverlayItem.
    MyOverlayItem item = (MyOverlayItem) mOverlays.get(index);
    phonenumber=item.phoneNumber;
    // Points store microdegrees as ints, so dividing by 1E6 gives degrees: 52370216 becomes
    // 52.370216.
    final Double mLat = item.getPoint().getLatitudeE6() / 1E6;
    final Double mLon = item.getPoint().getLongitudeE6() / 1E6;
    // mContext must be a Map_Activity, and the dialog is built on the activity that hosts it, not
    // on the map activity itself.
    Dialog dialog = new Dialog(((Map_Activity) mContext).getParent());
    dialog.setContentView(R.layout.nav_alert_view);
    dialog.setTitle(item.getTitle());
    dialog.setCancelable(true);
    
    // Set information on the view
    TextView description = (TextView)dialog.findViewById(R.id.tv_addressDescription);
    if(description!=null){
    	description.setText(item.getSnippet());
    }
    
    ImageView nav = (ImageView)dialog.findViewById(R.id.nav);
    if(nav!=null){
    	
    	if( item.type==LOCATION)
    	{
    		  nav.setOnClickListener(new View.OnClickListener () {
    			  @Override
                  public void onClick(View v) {
    				  
    				 try {
    				 // The navigation URI carries "lat,lon" in decimal degrees, taken from the
    				 // values computed above.
    				 mContext.startActivity(new Intent(
    			               Intent.ACTION_VIEW, 
    			               Uri.parse("google.navigation:q="+mLat.toString()+","+mLon.toString()))); 
    				 } catch (ActivityNotFoundException ex) {
    					 Log.e("helloandroid navigation", "Navigation failed", ex);
    				 }
                  }	
              });	 
         }
    	 else if( item.type==USER_LOCATION) {
    		 // For the user's own pin, the navigate icon and the address line are hidden, leaving
    		 // only the title.
    		 nav.setVisibility(View.GONE);
    		 if(description!=null){
    		 	description.setVisibility(View.GONE);
    		 }
    	 }
    }
    
    ImageView phone = (ImageView)dialog.findViewById(R.id.phone);
    if(phone!=null){
    	
    	  if( item.type==LOCATION)
    	  {
    		   phone.setOnClickListener(new View.OnClickListener () {
    			   @Override
                   public void onClick(View v) {
         
    				   PackageManager pm = mContext.getPackageManager();
      
    				   // Dialing is skipped when no number was stored or the device has no
    				   // telephony. ACTION_DIAL only opens the dialer with the number filled in.
    				   if (phonenumber!=null && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))  {
      
    					   try {
    						   Intent callIntent = new Intent(Intent.ACTION_DIAL);
    						   callIntent.setData(Uri.parse("tel:"+phonenumber));
    						   mContext.startActivity(callIntent);
    					   } catch (ActivityNotFoundException ex) {
    						   Log.e("helloandroid dialing example", "Call failed", ex);
    					   }
    				   } 
                   }	
               });
    	 }
    	 else if (item.type==USER_LOCATION) {
    		 phone.setVisibility(View.GONE);
    	 }
    }
    dialog.show();
    // Returning true marks the tap as handled.
    return true;
    }

}
