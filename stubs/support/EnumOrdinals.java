// Stands in for the switch map over protobuf's MethodToInvoke; method ids are already the ordinals.
package support;

public final class EnumOrdinals {
    public static int ordinal(int methodId) {
        return methodId;
    }
}
