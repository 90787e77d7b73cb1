// Stands in for Material's MaterialCalendar; r toggles the visible day/year selector.
package com.google.android.material.datepicker;

public abstract class k_2 {
    public abstract void r();
}
