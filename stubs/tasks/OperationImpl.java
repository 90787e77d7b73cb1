// Stands in for Play services' TaskImpl (a task's outcome: canceled, failed with an error, or successful).
package tasks;

public final class OperationImpl implements Operation {
    public boolean canceled;
    public Exception error;

    @Override
    public boolean isSuccessful() {
        return !canceled && error == null;
    }

    @Override
    public Exception getError() {
        return error;
    }
}
