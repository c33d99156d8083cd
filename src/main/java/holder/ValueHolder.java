package holder;

/**
 * The holder side of a value of type V.
 */
public interface ValueHolder<V> {
}
