package unnamed;

public final class ScopedProvider implements Provider2 {
  public static final Object UNINITIALIZED = new Object();

  public volatile Provider2 delegate;
  public volatile Object instance = UNINITIALIZED;

  /**
   * Avoids double wrapping: a delegate that is already a ScopedProvider is returned as is.
   */
  public static Provider2 wrapIfNeeded(Provider2 delegate) {
    return delegate instanceof ScopedProvider ? delegate : new ScopedProvider(delegate);
  }

  public ScopedProvider(Provider2 delegate) {
    this.delegate = delegate;
  }

  public static ScopedProvider provider(Provider2 delegate) {
    return new ScopedProvider(delegate);
  }

  @Override
  public Object get() {
    Object result = instance;
    // The volatile read skips the lock once a value is stored; the second read under the lock
    // stops two threads from both calling the delegate.
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // A recursive call may already have stored a value while the delegate was running.
          Object currentInstance = instance;
          // A recursive call that returned the same object is accepted; a different object points
          // to a cycle.
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + currentInstance + " & " + result + ". This is likely due to a circular dependency.");
          }
          instance = result;
          /*
           * Null out the reference to the provider. We are never going to need it again, so we
           * can make it eligible for GC.
           */
          delegate = null;
        }
      }
    }
    return result;
  }
}
