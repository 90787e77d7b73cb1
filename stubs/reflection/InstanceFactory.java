// Stands in for Gson's ObjectConstructor.
package reflection;

public interface InstanceFactory {
    Object createInstance();
}
