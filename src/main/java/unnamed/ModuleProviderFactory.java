/*
 * Factory for a ModuleValue. Each get calls provide on the held ProviderModule and passes the
 * result through ProvisionChecks.checkNotNull, with no caching between calls.
 */
package unnamed;

public final class ModuleProviderFactory implements InstanceFactory<ModuleValue> {
  public final ProviderModule module;

  public ModuleProviderFactory(ProviderModule module) {
    this.module = module;
  }

  @Override
  public ModuleValue get() {
    return provideValue(module);
  }

  public static ModuleProviderFactory create(ProviderModule module) {
    return new ModuleProviderFactory(module);
  }

  public static ModuleValue provideValue(ProviderModule module) {
    return ProvisionChecks.checkNotNull(module.provide());
  }
}
