// Stands in for the library config object passed with a provider to PolymorphicWrapper (mode 28).
package app.tracking;

public final class ConfigHolder {
}
