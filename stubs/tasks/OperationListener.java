// Stands in for Play services' OnCompleteListener.
package tasks;

public interface OperationListener {
    void onComplete(Operation task);
}
