// Stands in for Firebase's inject Provider.
package inject;

public interface InstanceProvider<T> {
    T get();
}
