// Stands in for the measurement SDK's consent sources, each written as one symbol.
package measurement;

public enum ConsentSource {
    UNSET('0'),
    MANIFEST('1'),
    INITIALIZATION('2'),
    API('3'),
    TCF('4');

    public final char symbol;

    ConsentSource(char symbol) {
        this.symbol = symbol;
    }
}
