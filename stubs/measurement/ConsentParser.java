// Stands in for the measurement SDK's parser of a consent status symbol.
package measurement;

public final class ConsentParser {
    public static ConsentStatus fromChar(char symbol) {
        for (ConsentStatus status : ConsentStatus.values()) {
            if (status.symbol == symbol) {
                return status;
            }
        }
        return ConsentStatus.UNINITIALIZED;
    }
}
