package app.functions;

/** Stand-in for a Kotlin suspend-block function type (here app.functions.BlockFunction). */
public interface BlockFunction {
}
