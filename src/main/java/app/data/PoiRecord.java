/*
 * Immutable point-of-interest record with text fields for identity, contact details, opening hours
 * and notes, plus a category and an integer version. Constructor arguments are positional, and
 * desc is stored in notes.
 */
package app.data;

import categories.PoiCategory;

public final class PoiRecord {

	public final String id;
	public final String name;
	public final String address;
	public final String phone;
	public final PoiCategory category;
	public final String website;
	public final String openingHours;
	public final String notes;
	public final int version;

	public PoiRecord(String id, String n, String a, String p, PoiCategory cat, String w, String hours, String desc, int v) {
		this.id = id;
		this.name = n;
		this.address = a;
		this.phone = p;
		this.category = cat;
		this.website = w;
		this.openingHours = hours;
		this.notes = desc;
		this.version = v;
	}
}
