// Placeholder for the core-owned enums.EnumIndex (drop at merge).
package enums;

public final class EnumIndex {
    public static int ordinalOf(int value) {
        return value;
    }
}
