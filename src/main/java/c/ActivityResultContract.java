package c;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    /**
     * Creates the intent to launch for the given input.
     *
     * @param context application context
     * @param input   the input supplied when launching this contract
     * @return intent that will be launched
     */
    public abstract Intent createIntent(Context context, I input);

    /**
     * Converts the result code and data returned by the launched activity to the output type.
     *
     * @param resultCode the result code from the returned activity
     * @param intent     the intent returned from the activity
     * @return the parsed output from the result
     */
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Returns a result that is available without launching anything, or null when the
     * intent from {@link #createIntent(Context, Object)} has to be launched.
     *
     * @param context application context
     * @param input   the input supplied when launching this contract
     * @return the wrapped synchronous result, or null
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        return null;
    }

    /**
     * Wraps a result returned by {@link #getSynchronousResult(Context, Object)}.
     *
     * @param <T> the return type of the contract
     */
    public static final class SynchronousResult<T> {

        private final T value;

        /**
         * Creates a wrapper around the given value.
         *
         * @param value the value of the contract for synchronous results
         */
        public SynchronousResult(T value) {
            this.value = value;
        }

        /**
         * Returns the wrapped value.
         */
        public final T getValue() {
            return value;
        }
    }
}
