/*
 * Injection factory for a String. Each get takes a fresh Context from the provider and passes it
 * to StringModule.provideString. The result goes through NullChecks.checkNotNullFromProvides with
 * a message about null results, and nothing is cached between calls.
 */
package unnamed;

import android.content.Context;

import javax.inject.Provider;

public final class ContextStringFactory implements ValueFactory<String> {
  public final Provider<Context> contextProvider;

  public ContextStringFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextStringFactory create(Provider<Context> contextProvider) {
    return new ContextStringFactory(contextProvider);
  }

  public static String provideString(Context context) {
    return NullChecks.checkNotNullFromProvides(
        StringModule.provideString(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provideString(contextProvider.get());
  }
}
