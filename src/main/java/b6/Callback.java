/*
 * Reports the outcome of an operation: onError with the exception, or onSuccess with nothing.
 */
package b6;

public interface Callback {
    void onError(Exception e);
    void onSuccess();
}
