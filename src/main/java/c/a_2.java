package c;

import android.content.Context;
import android.content.Intent;

public abstract class a_2<I, O> {
    /**
     * Creates the intent to launch for the given input.
     *
     * @param context application context
     * @param input   the input supplied when launching this contract
     * @return intent that will be launched
     */
    public abstract Intent a(Context context, I input);

    /**
     * Converts the result code and data returned by the launched activity to the output type.
     *
     * @param resultCode the result code from the returned activity
     * @param intent     the intent returned from the activity
     * @return the parsed output from the result
     */
    public abstract O c(int resultCode, Intent intent);

    /**
     * Returns a result that is available without launching anything, or null when the
     * intent from {@link #a(Context, Object)} has to be launched.
     *
     * @param context application context
     * @param input   the input supplied when launching this contract
     * @return the wrapped synchronous result, or null
     */
    public a_3<O> b(Context context, I input) {
        return null;
    }

    /**
     * Wraps a result returned by {@link a_2#b(Context, Object)}.
     *
     * @param <T> the return type of the contract
     */
    public static final class a_3<T> {

        private final T a;

        /**
         * Creates a wrapper around the given value.
         *
         * @param value the value of the contract for synchronous results
         */
        public a_3(T value) {
            a = value;
        }

        /**
         * Returns the wrapped value.
         */
        public final T a() {
            return a;
        }
    }
}
