// Stand-in for the Google Maps add-on's ItemizedOverlay (not served by any registry): a list of pins
// that a subclass hands over through size() and createItem(), read again on every populate().
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Anchors the marker at the middle of its bottom edge, where the pin's point is. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int pWidth = marker.getIntrinsicWidth();
		int pHeight = marker.getIntrinsicHeight();
		marker.setBounds(-pWidth / 2, -pHeight, pWidth - pWidth / 2, 0);
		return marker;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Called with the index of the pin the user tapped; true when the tap was handled. */
	protected boolean onTap(int index) {
		return false;
	}
}
