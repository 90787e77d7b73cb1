// Stands in for a Play services shared singleton.
package shared;

public final class SharedService {
    private static final SharedService INSTANCE = new SharedService();

    public static SharedService getInstance() {
        return INSTANCE;
    }
}
