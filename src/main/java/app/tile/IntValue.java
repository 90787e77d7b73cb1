/*
 * Immutable tag value holding one long, equal to another only when the longs match.
 */
package app.tile;

import values.TagValue;

/**
 * Int value.
 */
public final class IntValue extends TagValue {

    public final long value;

    public IntValue(final long value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof IntValue)) return false;

        final var that = (IntValue) o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        // Xors the high 32 bits into the low ones; for example 2^32 + 1 gives 1 ^ 1 = 0.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return "IntValue(value=" + this.value + ")";
    }
}
