/*
 * A one-method callback that hands a single event String to whoever implements it.
 */
package unnamed;

public interface EventListener {
    void onEvent(String event);
}
