// Stands in for the input a data store's transform function is given.
package storage;

public final class ContentInput {
}
