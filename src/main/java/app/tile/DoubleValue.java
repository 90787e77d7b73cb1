/*
 * Immutable tag value holding one double, compared and hashed by its bits.
 */
package app.tile;

import values.TagValue;

/**
 * Double value.
 */
public final class DoubleValue extends TagValue {

    public final double value;

    public DoubleValue(final double value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof DoubleValue)) return false;

        final var that = (DoubleValue) o;

        // Unlike ==, NaN equals NaN here and 0.0 differs from -0.0.
        return Double.compare(value, that.value) == 0;
    }

    @Override
    public int hashCode() {
        final var temp = Double.doubleToLongBits(value);
        // Xors the high and low 32 bits; values that equals treats as equal share bits, so their
        // hashes match.
        return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "DoubleValue(value=" + this.value + ")";
    }
}
