/*
 * Produces a ProvidedValue on each get() by calling module.provideValue(). The result is passed
 * through ProvisionChecks.checkNotNull before being returned.
 */
package unnamed;

public final class ProvidedValueFactory implements ObjectFactory<ProvidedValue> {
  public final ProviderModule module;

  public ProvidedValueFactory(ProviderModule module) {
    this.module = module;
  }

  public static ProvidedValueFactory create(ProviderModule module) {
    return new ProvidedValueFactory(module);
  }

  public static ProvidedValue newInstance(ProviderModule module) {
    return ProvisionChecks.checkNotNull(module.provideValue());
  }

  @Override
  public ProvidedValue get() {
    return newInstance(module);
  }
}
