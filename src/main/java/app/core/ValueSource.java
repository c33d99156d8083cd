/*
 * Merges ValueReader and ValueHolder for type V and declares a get accessor.
 */
package app.core;

import holder.ValueHolder;

public interface ValueSource<V> extends ValueReader<V>, ValueHolder<V> {
	V get();
}
