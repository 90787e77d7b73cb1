// Stands in for javax.inject.Provider as the Firebase transport runtime uses it.
package inject;

public interface Provider {
    Object get();
}
