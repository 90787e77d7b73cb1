// Stands in for a library's success callback of the merged listener class.
package app.results;

import java.io.Serializable;

public interface ResultCallback {
    void onSuccess(Serializable value);
}
