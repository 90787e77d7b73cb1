// Stands in for Firebase encoders' EncoderConfig.
package config;

public interface ConfigurableEncoder {
}
