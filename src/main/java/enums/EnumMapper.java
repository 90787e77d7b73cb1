package enums;

/**
 * Int-coded enums: values run from 1 to the enum's size and are stored by their 0-based ordinal.
 */
public final class EnumMapper {

    /** The values of an enum of the given size, indexed by ordinal. */
    public static int[] values(int size) {
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int[] modesFor(int size) {
        return values(size);
    }

    public static int ordinal(int value) {
        return value - 1;
    }

    public static int toPreference(int value) {
        return ordinal(value);
    }
}
