// Stands in for com.google.firebase.encoders.ValueEncoder.
package encoders;

public interface ValueEncoder<T> extends Encoder<T, Object> {
}
