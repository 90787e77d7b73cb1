package tracking;

/**
 * Id table the Application touches at start so the class is initialised early.
 */
public final class ResourceIds {
    /**
     * Empty: touching it runs class initialisation and holds no ids.
     */
    public static final int[] ids = new int[0];
}
