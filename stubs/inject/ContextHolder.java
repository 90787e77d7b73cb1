// Stands in for the Firebase transport runtime's injected context module.
package inject;

public class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }
}
