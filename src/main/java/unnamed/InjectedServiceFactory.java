/*
 * Builds InjectedService instances from four injected providers. get() pulls fresh context,
 * repository and api objects on every call, but hands settings over as the provider itself so the
 * service can look them up later. create and newInstance are static helpers: one builds the
 * factory, the other builds a service directly without one.
 */
package unnamed;

import javax.inject.Provider;

public final class InjectedServiceFactory implements ObjectFactory<InjectedService> {
    public final Provider<ServiceContext> contextProvider;
    public final Provider<ServiceRepository> repositoryProvider;
    public final Provider<ServiceApi> apiProvider;
    public final Provider<ServiceSettings> settingsProvider;

    public InjectedServiceFactory(Provider<ServiceContext> contextProvider, Provider<ServiceRepository> repositoryProvider, Provider<ServiceApi> apiProvider, Provider<ServiceSettings> settingsProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.apiProvider = apiProvider;
        this.settingsProvider = settingsProvider;
    }

    public static InjectedServiceFactory create(Provider<ServiceContext> contextProvider, Provider<ServiceRepository> repositoryProvider, Provider<ServiceApi> apiProvider, Provider<ServiceSettings> settingsProvider) {
        return new InjectedServiceFactory(contextProvider, repositoryProvider, apiProvider, settingsProvider);
    }

    public static InjectedService newInstance(ServiceContext context, ServiceRepository repository, ServiceApi api, Provider<ServiceSettings> settingsProvider) {
        return new InjectedService(context,repository,api,settingsProvider);
    }

    @Override
    public InjectedService get() {
        // Each call builds a new InjectedService; nothing is cached between calls.
        return newInstance(contextProvider.get(), repositoryProvider.get(), apiProvider.get(), settingsProvider);
    }
}
