/*
 * Combines ResultProvider and Callback into one interface over the same result type R.
 */
package app.core;

import callback.Callback;

public interface ResultSource<R> extends ResultProvider<R>, Callback<R> {
}
