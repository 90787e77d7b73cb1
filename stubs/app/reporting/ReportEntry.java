// Stands in for Firebase's LibraryVersion (a component set entry).
package app.reporting;

public final class ReportEntry {
}
