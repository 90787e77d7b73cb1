// Stands in for a library's failure callback of the merged listener class.
package app.persistence;

public interface StoreCallback {
    void onFailure(Exception ex);
}
