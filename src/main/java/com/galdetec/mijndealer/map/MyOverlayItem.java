/*
 * Map pin item that adds a type, USER_LOCATION or LOCATION, and an optional phone number used for
 * dialing.
 */
package com.galdetec.mijndealer.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class MyOverlayItem extends OverlayItem{
	String phoneNumber;
	int type;
	
	public MyOverlayItem (int type,GeoPoint p,String title,String snippet,String phoneNumber)
	{
		super(p, title, snippet);
		this.type=type;
		this.phoneNumber=phoneNumber;
			
	}

}
