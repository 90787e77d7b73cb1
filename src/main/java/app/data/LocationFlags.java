/*
 * Immutable triple of booleans; the constructor arguments map in order to enabled, visible and
 * locked.
 */
package app.data;

public final class LocationFlags {

	public final boolean enabled;
	public final boolean visible;
	public final boolean locked; 

	public LocationFlags(boolean e, boolean v, boolean l) {
		this.enabled = e;
		this.visible = v;
		this.locked = l;
	}
}
