/*
 * Immutable record of one location fix. It holds the time it was taken, the source it came from, a
 * set of status flags, its coordinates and an integer accuracy, all set once by the constructor.
 */
package app.data;

import sources.FixSource;

public final class GeoFix {

	public final long timestamp;
	public final FixSource source;
	public final LocationFlags flags;
	public final double latitude;
	public final double longitude;
	public final int accuracy;

	public GeoFix(long timestamp, FixSource source, LocationFlags flags, double latitude, double longitude, int accuracy) {
		this.timestamp = timestamp;
		this.source = source;
		this.flags = flags;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
	}
}
