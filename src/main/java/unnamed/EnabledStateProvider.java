/*
 * Adapts ProviderModule.isEnabled to ObjectFactory of Boolean. get asks the stored module on every
 * call, so it returns the module's current answer, boxed.
 */
package unnamed;

/**
 * enabled state provider
 *
 */
public final class EnabledStateProvider implements ObjectFactory<Boolean> {
  public final ProviderModule source;

  public EnabledStateProvider(ProviderModule source) {
    this.source = source;
  }

  public static EnabledStateProvider create(ProviderModule source) {
    return new EnabledStateProvider(source);
  }

  /**
   * Static, so the same read works on any module without a factory; a null module throws
   * NullPointerException.
   */
  public static boolean isEnabled(ProviderModule instance) {
    return instance.isEnabled();
  }

  @Override
  public Boolean get() {
    return isEnabled(source);
  }
}
