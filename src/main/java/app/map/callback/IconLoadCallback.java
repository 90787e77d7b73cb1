/*
 * Single-method callback interface that hands a CallbackResult to its implementer.
 */
package app.map.callback;

public interface IconLoadCallback {
    void onIconManagerReady(CallbackResult result);
}
