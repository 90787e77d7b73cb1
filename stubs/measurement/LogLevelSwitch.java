// Stands in for the measurement SDK's switch table over its five log levels
// (1 debug, 2 error, 3 warning, 4 verbose, 0 info).
package measurement;

public final class LogLevelSwitch {
    public static final int[] cases = {1, 2, 3, 4, 0};
}
