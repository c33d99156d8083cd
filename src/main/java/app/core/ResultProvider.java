package app.core;

/**
 * The provider side of a result of type R.
 */
public interface ResultProvider<R> {
}
