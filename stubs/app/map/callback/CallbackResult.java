// Stands in for the result type of an icon-loading callback that nothing in the program calls or creates.
package app.map.callback;

public final class CallbackResult {
}
