package callback;

/**
 * The callback side of a result of type R.
 */
public interface Callback<R> {
}
