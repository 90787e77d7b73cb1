// Stands in for Firebase's ComponentFactory.
package app.components;

public interface ComponentProvider {
    Object create(ComponentLookup container);
}
