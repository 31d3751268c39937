/*
 * Creates an InjectedComponent for each get() call. Each call takes a fresh ComponentDependency
 * from the provider, so instances are not cached. The static create and newInstance methods let
 * callers build the factory, or a component, without going through get().
 */
package unnamed;

import javax.inject.Provider;

public final class InjectedComponentFactory implements ObjectFactory<InjectedComponent> {
  public final Provider<ComponentDependency> providerProvider;

  public InjectedComponentFactory(Provider<ComponentDependency> providerProvider) {
    this.providerProvider = providerProvider;
  }

  public static InjectedComponentFactory create(Provider<ComponentDependency> providerProvider) {
    return new InjectedComponentFactory(providerProvider);
  }

  public static InjectedComponent newInstance(ComponentDependency provider) {
    return new InjectedComponent(provider);
  }

  @Override
  public InjectedComponent get() {
    return newInstance(providerProvider.get());
  }
}
