// Stand-in for the Google Maps add-on's Overlay (not served by any registry): something drawn over a MapView.
package com.google.android.maps;

public abstract class Overlay {
}
