package unnamed;

public class ConditionVariable {

  public final Clock clock;
  /**
   *
   * False until open is called after the last time the variable was closed.
   */
   public boolean open;

  
  public ConditionVariable() {
    this(Clock.DEFAULT);
  }

  /**
   *
   * @param clock The clock used to implement {@link #block(long)}.
   */
  public ConditionVariable(Clock clock) {
    this.clock = clock;
  }

  /**
   * Returns true only when this call moved the state from closed to open; waiting threads are
   * woken.
   */
  public synchronized boolean open() {
    if (open) {
      return false;
    }
    open = true;
    notifyAll();
    return true;
  }

  /**
   * Returns whether the variable was open before this call.
   */
  public synchronized boolean close() {
    boolean wasOpen = open;
    open = false;
    return wasOpen;
  }

  /**
   * Blocks until the condition variable is opened.
   *
   * @throws InterruptedException if the thread is interrupted.
   */
  public synchronized void block() throws InterruptedException {
    while (!open) {
      wait();
    }
  }

  /**
   * Blocks until the condition is opened or until {@code timeout} milliseconds have passed.
   *
   * @param timeout The maximum time to wait in milliseconds.
   * @return True if the condition variable is opened. False if the attempt timed out.
   * @throws InterruptedException if the thread is interrupted.
   */
  public synchronized boolean block(long timeout) throws InterruptedException {
    // A zero or negative timeout never waits and only reports the current state.
    if (timeout <= 0) {
      return open;
    }
    long now = clock.elapsedRealtime();
    long end = now + timeout;
    if (end < now) {
      // timeout + now has overflowed.
      block();
    } else {
      // The loop covers spurious wakeups, and the remaining time is recomputed from the clock
      // after each wake.
      while (!open && now < end) {
        wait(end - now);
        now = clock.elapsedRealtime();
      }
    }
    return open;
  }

  /**
   * Blocks until the condition is opened.
   */
  public synchronized void blockUninterruptible() {
    boolean wasInterrupted = false;
    while (!open) {
      try {
        wait();
      } catch (InterruptedException e) {
        wasInterrupted = true;
      }
    }
    // The interrupt is restored after the wait so callers can still see it.
    if (wasInterrupted) {
      Thread.currentThread().interrupt();
    }
  }

  public synchronized boolean isOpen() {
    return open;
  }
}
