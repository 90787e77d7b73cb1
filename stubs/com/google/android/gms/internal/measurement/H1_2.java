// Stands in for Crashlytics' merged continuation class that holds its controller in s.
package com.google.android.gms.internal.measurement;

public class H1_2 {
    public Object s;
}
