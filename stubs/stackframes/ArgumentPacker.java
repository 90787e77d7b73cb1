// Stands in for kotlinx.coroutines' ArtificialStackFrames, whose simple name marks recovered frames.
package stackframes;

public final class ArgumentPacker {
}
