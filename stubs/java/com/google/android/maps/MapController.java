// Stand-in for the Google Maps add-on's MapController (not served by any registry): keeps the
// centre and zoom level that the MapView shows.
package com.google.android.maps;

public class MapController {
	GeoPoint center;
	int zoom = 1;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(21, zoomLevel));
		return zoom;
	}
}
