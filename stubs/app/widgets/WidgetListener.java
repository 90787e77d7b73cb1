// Stands in for a library listener role of the merged listener class that nothing in the app calls.
package app.widgets;

public interface WidgetListener {
}
