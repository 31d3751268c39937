/*
 * Builds a new FlagHolder from the boolean the injected provider returns, reading the provider
 * again on every get call.
 */
package unnamed;

import javax.inject.Provider;

public final class FlagHolderFactory implements ObjectFactory<FlagHolder> {
  public final Provider<Boolean> provider;

  public FlagHolderFactory(Provider<Boolean> provider) {
    this.provider = provider;
  }

  public static FlagHolderFactory create(Provider<Boolean> provider) {
    return new FlagHolderFactory(provider);
  }

  public static FlagHolder newInstance(boolean value) {
    return new FlagHolder(value);
  }

  @Override
  public FlagHolder get() {
    // Unboxing throws NullPointerException if the provider returns null.
    return newInstance(provider.get().booleanValue());
  }
}
