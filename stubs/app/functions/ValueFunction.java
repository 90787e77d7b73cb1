// Stands in for a library's one-argument function interface (here: a message to its bytes).
package app.functions;

public interface ValueFunction {
    Object apply(Object input);
}
