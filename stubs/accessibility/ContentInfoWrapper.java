// Stands in for a marker interface of the merged library class PolymorphicWrapper.
package accessibility;

public interface ContentInfoWrapper {
}
