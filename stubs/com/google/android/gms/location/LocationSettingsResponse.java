// Stands in for Google Play services location's LocationSettingsResponse (com.google.android.gms.location.LocationSettingsResponse).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
