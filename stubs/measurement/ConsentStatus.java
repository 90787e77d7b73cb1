// Stands in for the measurement SDK's consent statuses, each written as one symbol.
package measurement;

public enum ConsentStatus {
    UNINITIALIZED('-'),
    POLICY('+'),
    DENIED('0'),
    GRANTED('1');

    public final char symbol;

    ConsentStatus(char symbol) {
        this.symbol = symbol;
    }
}
