/*
 * Drives the dealer map screen end to end under Robolectric: it picks a dealer, opens Map_Activity
 * as a child of the TabGroupActivity, and checks the pins that appear as overlays on the MapView.
 * Overlay indexes carry meaning and later steps depend on earlier ones: index 1 is the dealer
 * location and index 2 is the user's pin, so the count goes from 2 to 3 only on the first
 * simulated fix. Intents from the dialog buttons are read from the application's shadow.
 */
package com.galdetec.mijndealer.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.galdetec.mijndealer.AppTest;
import com.galdetec.mijndealer.R;
import com.galdetec.mijndealer.RootActivity;
import com.galdetec.mijndealer.TabGroupActivity;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class MapTest extends AppTest {

	@Test
	public void dealerLocationsBecomePinsThatNavigateAndCall() {
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		RootActivity root = chooseDealer(1);
		child(root, 1);
		TabGroupActivity group = (TabGroupActivity) root.getCurrentActivity();
		group.startChildActivity("Map_Activity", new Intent(app, Map_Activity.class));
		Map_Activity map = (Map_Activity) group.getCurrentActivity();
		MapView mapView = map.findViewById(R.id.mapView);
		// The pins are not there yet when the activity starts, so the test waits until the overlay
		// list holds two entries before it indexes into it.
		waitFor("pins", () -> mapView.getOverlays().size() == 2);

		HelloItemizedOverlay amersfoort = (HelloItemizedOverlay) mapView.getOverlays().get(1);
		MyOverlayItem pin = (MyOverlayItem) amersfoort.getOverlay();
		assertEquals(HelloItemizedOverlay.LOCATION, pin.type);
		// The value is in microdegrees: 52.1601 × 1,000,000 = 52,160,100, the same latitude that
		// appears in the navigation URI checked below.
		assertEquals(52160100, pin.getPoint().getLatitudeE6());
		assertTrue(amersfoort.onTap(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Hogeweg 40\n3814 CE Amersfoort\n033-4610000\namersfoort@jansen.example",
				((TextView) dialog.findViewById(R.id.tv_addressDescription)).getText().toString());
		dialog.findViewById(R.id.nav).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so the phone check that
		// follows sees only the intent from the phone button.
		assertEquals("google.navigation:q=52.1601,5.4012", shadowOf(app).getNextStartedActivity().getDataString());
		dialog.findViewById(R.id.phone).performClick();
		assertEquals("tel:033-4610000", shadowOf(app).getNextStartedActivity().getDataString());
		// With no navigation app the tap does nothing.
		shadowOf(app).checkActivities(true);
		// No assertion follows, so this step fails only if the click throws.
		dialog.findViewById(R.id.nav).performClick();

		// The first fix is the user's pin; later fixes are not listened to.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.09);
		here.setLongitude(5.12);
		ShadowLocationManager locations = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE));
		locations.setLocationEnabled(true);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.simulateLocation(here);
		idle(50);
		// The first fix adds one overlay, bringing the count from 2 to 3.
		assertEquals(3, mapView.getOverlays().size());
		HelloItemizedOverlay user = (HelloItemizedOverlay) mapView.getOverlays().get(2);
		assertEquals(HelloItemizedOverlay.USER_LOCATION, ((MyOverlayItem) user.getOverlay()).type);
		locations.simulateLocation(here);
		idle(50);
		// The same fix given again leaves the count at 3.
		assertEquals(3, mapView.getOverlays().size());
		user.onTap(0);
		// The user's own pin opens a dialog whose phone button is hidden.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.phone).getVisibility());

		// An address the geocoder does not know gives no pin.
		map.ShowLocation("Nergens", "Dorpsstraat 1\n9999 ZZ Nergenshuizen", "\n0\n-", "0");
		assertEquals(3, mapView.getOverlays().size());

		// A map closed before any fix stops listening.
		group.startChildActivity("Kaart", new Intent(app, Map_Activity.class));
		// The second map is started without any fix, so it registers exactly one location
		// listener.
		ShadowLocationManager second = shadowOf((LocationManager) group.getCurrentActivity().getSystemService(Context.LOCATION_SERVICE));
		assertEquals(1, second.getLocationUpdateListeners().size());
		group.onBackPressed();
		// Pressing back closes that child map, and its listener is removed from the location
		// manager.
		assertTrue(second.getLocationUpdateListeners().isEmpty());
	}
}
