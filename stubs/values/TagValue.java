// Stands in for the base class of a vector tile's tag values.
package values;

public abstract class TagValue {
}
