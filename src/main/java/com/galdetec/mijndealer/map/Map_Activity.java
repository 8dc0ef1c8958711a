/*
 * Shows dealer locations and the user's position as pins on a map. onCreate sets up the map and
 * zoom controls, registers a location listener on the network and GPS providers when the device
 * has location hardware, and then calls LoadLocations. LoadLocations posts a request, and its
 * Handler parses the JSON reply on the UI thread and passes each dealer to ShowLocation.
 * ShowLocation geocodes the address and adds one HelloItemizedOverlay of red pins per dealer.
 * SetUserAnnotation adds a single blue pin for the user and stops location updates, and
 * HasOverlayItem keeps that pin to one.
 */
package com.galdetec.mijndealer.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.galdetec.mijndealer.AsyncConnection.HttpConnection;
import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.R;
import com.galdetec.mijndealer.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of dealer locations shown inside a TabGroupActivity.
 */
public class Map_Activity extends MapActivity
{
	MapView mapView;
	MapController mc;
	GeoPoint p;
	/**
	 * Last coordinates that ShowLocation read from the geocoder; each match overwrites them.
	 */
	Double mLatitude;
	Double mLongitude;
	private LocationManager myLocationManager;
	private LocationListener myLocationListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
              	 
        setContentView(R.layout.map_view);
       
        TopBarView pTopBar = (TopBarView)findViewById(R.id.topBarView);
        if(pTopBar!=null)
        {
	        pTopBar.SetTitle("Vestigingen");
        }
        
        mapView = (MapView) findViewById(R.id.mapView);
        LinearLayout zoomLayout = (LinearLayout)findViewById(R.id.zoom);  
        View zoomView = mapView.getZoomControls();  
        // The map view's zoom controls are placed in the separate zoom layout rather than drawn
        // over the map.
        zoomLayout.addView(zoomView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,  
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mapView.displayZoomControls(true);
        
        myLocationListener = new MyLocationListener(this);
		
        // Both the network and GPS providers report with no minimum time or distance.
        // SetUserAnnotation removes the listener once the user pin exists, onDestroy when the map
        // closes first.
        if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION)) {
			// myLocationManager stays null on devices without location hardware, which is why
			// later calls check it.
			myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Use the network provider.
			myLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener);
			// Use the GPS provider.
			myLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, myLocationListener);
	    
		}
				 
        LoadLocations();
	}
	
	private void LoadLocations()
	{
		// The request is sent only when MyApplication.isConnected reports a connection; otherwise
		// no dealer pins are loaded.
		if(MyApplication.isConnected(getParent(), true))
	    {
				// The Handler is created on the UI thread during onCreate, so handleMessage runs
				// there and ShowLocation can change the map view directly.
				Handler handler = new Handler() {
					@Override
					public void
					handleMessage(Message message) {
						switch(message.what)
						    {
						        case HttpConnection.DID_START:
						        {
						            Log.d("News", "Starting Connection");									
									break;
						        }
						        case HttpConnection.DID_ERROR:
						        {
									MyApplication.NetworkError(getParent());
									Log.d("MijnDealer", "DID_ERROR");
									// A DID_ERROR message carries the Exception in obj.
									Exception e = (Exception) message.obj;
									e.printStackTrace();									
									break;
						        }
						        case HttpConnection.DID_SUCCEED:
						        {							
									Log.d("MijnDealer", "DID_SUCCEED");
									// The reply must have the form
									// {"results":{"status":"LOCATION_OK","value":[...]}}. Any
									// other status adds no pins.
									String jResponse = (String)message.obj;
									JSONObject result;
									
							    	try {
										result = new JSONObject(jResponse);
										JSONObject locationsObject = result.getJSONObject("results");
										if (locationsObject.getString("status").equals("LOCATION_OK")) {
											JSONArray locationsListObject = locationsObject.getJSONArray("value");
											// A missing key throws JSONException, which ends the
											// loop; dealers already added stay on the map.
											for (int i = 0; i < locationsListObject.length(); i++) {
												JSONObject jsonLocationItem = locationsListObject
														.getJSONObject(i);
												String title = jsonLocationItem.getString("name");
												// Only this string is geocoded: street1, then a line
												// break, then postal code and city, e.g. "Main
												// 1\n1234 AB Town". The phone and e-mail in extra
												// each start on a new line and are appended to the
												// pin text only.
												final String address = jsonLocationItem.getString("street1")+"\n"+ jsonLocationItem.getString("postalcode")+" "+ jsonLocationItem.getString("city");
												final String extra = "\n"+jsonLocationItem.getString("phonenr")+"\n"+ jsonLocationItem.getString("email");			
										    	ShowLocation(title,address,extra,jsonLocationItem.getString("phonenr"));	
											}
										}
							    	} catch (JSONException e) {
										e.printStackTrace();
									}
						           	break;
						        }
						    }
					}
				};
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("id", "-1"));
	            // The server receives id -1 and MyApplication.gUserId as form fields.
	            nameValuePairs.add(new BasicNameValuePair("user_id", Integer.toString(MyApplication.gUserId)));
				HttpConnection httpConnection = new HttpConnection(handler, null);
                httpConnection.post(String.format("%siPhone/GetLocations.php", "https://cms.example/"), nameValuePairs);
	    }
	}
	
	/**
	 * Asks the geocoder for at most 2 matches and adds each one as a LOCATION item to a new
	 * overlay for this dealer. The pin text is address followed by extra, and the phone number
	 * goes to the dial icon.
	 */
	public void ShowLocation(String title,String address, String extra, String phonenumnber)
	{
	    List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.red_pin);
        HelloItemizedOverlay locationList = new HelloItemizedOverlay(drawable, this);
        
        try{
        	GeoPoint geoLocationPoint = null;
        	Geocoder geoCoder = new Geocoder(this);      	            
        	List<Address> foundAdresses = geoCoder.getFromLocationName(address, 2);
        	for (int i = 0; i < foundAdresses.size(); ++i) {
        		Address foundAddress = foundAdresses.get(i);
	    		mLatitude = foundAddress.getLatitude();
	    		mLongitude = foundAddress.getLongitude();
	    		// Degrees become microdegrees, and the int cast truncates: 52.3702169 becomes
	    		// 52370216.
	    		geoLocationPoint = new GeoPoint((int) (mLatitude * 1E6), (int) (mLongitude * 1E6));	    		
 	    		if (geoLocationPoint != null) {
 	    			MyOverlayItem  locationOverlayitem = new MyOverlayItem(HelloItemizedOverlay.LOCATION, geoLocationPoint, title, address+extra, phonenumnber);
 	    			locationList.addOverlay(locationOverlayitem);    	    	
 	 	    	}
        	}	  
	    	// If the geocoder found nothing, the overlay is not added and the map does not move.
	    	// Otherwise the map centres on the last match at zoom level 9.
	    	if (geoLocationPoint != null) {
	    		mapOverlays.add(locationList);
	    		mapView.getController().setCenter(geoLocationPoint);
	    		mapView.getController().setZoom(9);
	    	}	    	    	
	    } catch(Exception e) {
	    	// Geocoder I/O failures and any other exception are only printed, and the dealer is
	    	// left off the map.
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Adds the blue pin only on the first call; later calls that arrive before updates stop do
	 * nothing. The null phone number and the USER_LOCATION type make the tap dialog hide its
	 * buttons.
	 */
	public void SetUserAnnotation(GeoPoint geoUserLocation) {
		if(HasOverlayItem(HelloItemizedOverlay.USER_LOCATION) == false){
			mapView.invalidate();
			List<Overlay> mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(R.drawable.blue_pin);
			HelloItemizedOverlay currentLocation = new HelloItemizedOverlay(drawable, this);
			MyOverlayItem curLocationOverlayitem = new MyOverlayItem(HelloItemizedOverlay.USER_LOCATION,geoUserLocation, "Locatie van de gebruiker", "User current location",null);
			currentLocation.addOverlay(curLocationOverlayitem);
			mapOverlays.add(currentLocation);
			//Stop listening for location updates.
			if (myLocationManager != null) {
				myLocationManager.removeUpdates(myLocationListener);
			}
		}
	}
	
	/**
	 * Checks only the first item of each overlay on the map. Every overlay must be a
	 * HelloItemizedOverlay with at least one item, or the cast or getOverlay throws.
	 */
	private boolean HasOverlayItem(int pType) {
		boolean hasOverlayItem = false;
		List<Overlay> mapOverlays = mapView.getOverlays();
        int count = mapOverlays.size();
        for(int i = 0; i < count; i++){
        	HelloItemizedOverlay overlayItem = (HelloItemizedOverlay)mapOverlays.get(i);
        	
        	MyOverlayItem curLocationOverlayitem = (MyOverlayItem) overlayItem.getOverlay(); 
			if(curLocationOverlayitem.type == pType) {
				hasOverlayItem = true;
				break;
			}
        }
        return hasOverlayItem;
	}
	
	@Override
	protected void onDestroy()
	{
		if (myLocationManager != null)
			myLocationManager.removeUpdates(myLocationListener);
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		// MapActivity requires this method; returning false reports that no route is drawn.
		return false;
	}	

}
