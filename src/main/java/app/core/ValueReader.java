package app.core;

/**
 * The reader side of a value of type V.
 */
public interface ValueReader<V> {
}
