/*
 * Holds the five text parts of an address, built from an Android Address, from explicit strings,
 * or as empty strings. It formats them into display lines, adding a separator only when the parts
 * on both sides are non-empty. isIncomplete and fillMissing let a caller detect gaps and fill them
 * from a second address.
 */
package app.location;

import android.location.Address;

/**
 * Translated address of a pair of coordinates.
 */
public final class PostalAddress {

    public static final int UNSET = 0;

    public String street;
    public String houseNumber;
    public String postalCode;
    public String city;
    public String countryCode;

    public boolean dirty;

    public PostalAddress(String street, String houseNumber, String postalCode, String city, String countryCode) {
        this.street = street;
        this.houseNumber = houseNumber;
        this.postalCode = postalCode;
        this.city = city;
        this.countryCode = countryCode;
        this.dirty = false;
    }

    /**
     * Absent Address parts become empty strings, so the line builders and the equals("") checks
     * work on them. The city falls back to the sub-locality.
     */
    public PostalAddress(Address address) {
        street = address.getThoroughfare() != null ? address.getThoroughfare() : "";
        houseNumber = address.getSubThoroughfare() != null ? address.getSubThoroughfare() : "";
        postalCode = address.getPostalCode() != null ? address.getPostalCode() : "";
        city = address.getLocality() != null ? address.getLocality()
                : address.getSubLocality() != null ? address.getSubLocality() : "";
        countryCode = address.getCountryCode() != null ? address.getCountryCode() : "";
        this.dirty = false;
    }

    public PostalAddress() {
        street = "";
        houseNumber = "";
        postalCode = "";
        city = "";
        countryCode = "";
        this.dirty = false;
    }

    // Leaves all fields unset
    public PostalAddress(int i) {
    }

    public final String getStreetLine() {
        // For example, "Main St" and "5" give "Main St 5", while an empty street gives "" and
        // drops the house number.
        return street + ((street.length() > 0 && houseNumber.length() > 0) ? ' ' + houseNumber : "");
    }

    public final String getPostalCityLine() {
        // "10115" with an empty city gives "10115" with no trailing space.
        return postalCode + ((postalCode.length() > 0 && city.length() > 0) ? ' ' : "") + city;
    }

    public final String getLocalityLine() {
        return street + ((street.length() > 0 && city.length() > 0) ? ", " : "") + city;
    }

    @Override
    public final String toString() {
        String streetLine = getStreetLine();
        String cityLine = getPostalCityLine();
        // With an empty street line, only the postal and city line is returned, with no leading
        // newline.
        return streetLine + ((streetLine.length() > 0) ? '\n' : "") + cityLine;
    }

    public final boolean isIncomplete() {
        return postalCode.equals("")
                || city.equals("")
                || street.equals("")
                || countryCode.equals("")
                ;
    }

    /**
     * Only empty fields are replaced, and dirty is left unchanged. Street and house number are
     * copied together, so a number is never joined to a different street.
     */
    public final void fillMissing(PostalAddress address) {
        if (this.city.equals("")) {
            this.city = address.city;
        }
        if (this.postalCode.equals("")) {
            this.postalCode = address.postalCode;
        }
        if (this.street.equals("")) {
            this.street = address.street;
            this.houseNumber = address.houseNumber;
        }
        if (this.countryCode.equals("")) {
            this.countryCode = address.countryCode;
        }
    }

}
