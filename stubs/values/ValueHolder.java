// Stands in for Firebase's ProtoEnum: a value written as its number.
package values;

public class ValueHolder {
    public final int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
