// Stand-in for the Google geocoding server behind android.location.Geocoder: a Robolectric shadow
// that looks an address up in the place table beside it (geocoder/places.txt) by the postal code
// and city on its last line. An address it does not know gives no match.
package geocoder;

import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class PlaceGeocoder {

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		String[] lines = locationName.trim().split("\n");
		String wanted = Normalise(lines[lines.length - 1]);
		List<Address> found = new ArrayList<Address>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				PlaceGeocoder.class.getResourceAsStream("/geocoder/places.txt"), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null && found.size() < maxResults) {
				String[] place = line.split("\\|");
				if (line.startsWith("#") || place.length != 4 || !Normalise(place[0] + " " + place[1]).equals(wanted))
					continue;
				Address address = new Address(Locale.getDefault());
				address.setAddressLine(0, locationName);
				address.setPostalCode(place[0]);
				address.setLocality(place[1]);
				address.setLatitude(Double.parseDouble(place[2]));
				address.setLongitude(Double.parseDouble(place[3]));
				found.add(address);
			}
		} finally {
			reader.close();
		}
		return found;
	}

	private static String Normalise(String text) {
		return text.replaceAll("\\s+", " ").trim().toLowerCase(Locale.ROOT);
	}
}
