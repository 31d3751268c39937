/*
 * Implements ObjectFactory by handing back the ProfileModel of a ProviderModule: get passes the
 * stored module to provideValue, which asks the module again on every call and may return null.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class ModelProvider implements ObjectFactory<ProfileModel> {
  public final ProviderModule module;

  public ModelProvider(ProviderModule module) {
    this.module = module;
  }

  public static ModelProvider create(ProviderModule module) {
    return new ModelProvider(module);
  }

  @Nullable
  public static ProfileModel provideValue(ProviderModule instance) {
    return instance.getProfileModel();
  }

  @Override
  @Nullable
  public ProfileModel get() {
    return provideValue(module);
  }
}
