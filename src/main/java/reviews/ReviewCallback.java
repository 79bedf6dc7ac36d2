package reviews;

/**
 * Receives the answer of a review request on the main thread.
 */
public interface ReviewCallback<T> {
    void onResult(T result);

    void onError(String error);
}
