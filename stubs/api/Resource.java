// Stands in for the Play services marker interface of shared API resources.
package api;

public interface Resource {
}
