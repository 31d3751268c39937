package unnamed;

/**
 * A callback without arguments or result.
 */
public interface Callback {

  /**
   * Signals completion only. No result or error is passed.
   */
  void onComplete();
}
