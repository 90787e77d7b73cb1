// Stands in for Play services' Task as seen by a completion listener.
package tasks;

public interface Operation {
    boolean isSuccessful();

    Exception getError();
}
