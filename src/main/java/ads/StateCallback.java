/*
 * Callback for a shown or hidden state change, plus separate completion.
 */
package ads;

public interface StateCallback {
    void onStateChanged(boolean shown);

    void onComplete();
}
