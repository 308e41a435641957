/*
 * Sorts locations nearest first from a fixed position. The distance is the sum of the absolute
 * latitude and longitude differences in degrees, not a true distance on the ground.
 */
package uk.co.beldanor.lib.activities.patterns;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

import uk.co.beldanor.lib.db.LocationDetails;

public class LocationComparator implements Comparator<LocationDetails> {

	private LatLng position;

	public LocationComparator(final LatLng position) {
		super();
		this.position = position;
	}

	@Override
	public int compare(final LocationDetails lhs, final LocationDetails rhs) {
		final double lhsDiff = Math.abs(position.latitude - lhs.latitude)
			+ Math.abs(position.longitude - lhs.longitude);
		final double rhsDiff = Math.abs(position.latitude - rhs.latitude)
			+ Math.abs(position.longitude - rhs.longitude);
		// Example: lhs is 0.01 + 0.02 = 0.03 away and rhs is 0.05, so diff is -0.02 and the result
		// is -1. Casting diff to int would have turned this into 0.
		final double diff = lhsDiff - rhsDiff;
		if (diff == 0) {
			return 0;
		} else if (diff > 0) {
			return 1;
		} else {
			return -1;
		}
	}
}
