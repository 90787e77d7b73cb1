// Stands in for the Places SDK's TypeFilter (com.google.android.libraries.places.api.model.TypeFilter).
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS
}
