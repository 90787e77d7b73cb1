// Stands in for datatransport's SQLiteEventStore.Function (a query run on the event database).
package app.persistence;

public interface StoreFunction {
    Object apply(Object input);
}
