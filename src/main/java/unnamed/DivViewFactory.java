/*
 * Builds a DivContext from nineteen dependencies, each supplied lazily through a javax.inject
 * Provider. The constructor, or the static create method, stores the providers in public final
 * fields without resolving any of them. Each call to get resolves all nineteen providers in field
 * order and hands the results to the static newInstance, which passes them straight to the
 * DivContext constructor. Because get asks every provider again on each call, it builds a new
 * DivContext every time. Whether the dependencies are shared between those instances depends
 * entirely on the providers supplied.
 */
package unnamed;

import com.yandex.div.core.view2.divs.DivGifImageBinder;

import javax.inject.Provider;

/**
 * Implements ObjectFactory for DivContext; get below is the override that produces each instance.
 */
public final class DivViewFactory implements ObjectFactory<DivContext> {
  /**
   * Each provider field is public final and assigned once in the constructor. None is checked for
   * null, so a null provider shows up as a NullPointerException only later, when get dereferences
   * it.
   */
  public final Provider<Div2Context> div2ContextProvider;
  public final Provider<DivCustomContainerViewAdapter> divCustomContainerViewAdapterProvider;
  public final Provider<Div2ImageLoader> div2ImageLoaderProvider;
  public final Provider<PreloadManager> preloadManagerProvider;
  public final Provider<Div2ExtensionController> div2ExtensionControllerProvider;
  public final Provider<DivGifImageBinder> divGifImageBinderProvider;
  public final Provider<Div2VideoActivityHelperWrapper> div2VideoActivityHelperWrapperProvider;
  public final Provider<com.yandex.div.core.view2.divs.gallery.a> galleryProvider;
  public final Provider<Div2Logger> div2LoggerProvider;
  public final Provider<TooltipController> tooltipControllerProvider;
  public final Provider<DivAccessibilityHelper> divAccessibilityHelperProvider;
  public final Provider<DivActionHandler> divActionHandlerProvider;
  public final Provider<DivClickProbeProvider> divClickProbeProviderProvider;
  public final Provider<DivSightActionFactory> divSightActionFactoryProvider;
  public final Provider<SendBeaconManager> sendBeaconManagerProvider;
  public final Provider<DivExtensionProvider> divExtensionProviderProvider;
  public final Provider<ToastBinder> toastBinderProvider;
  public final Provider<TemplateProvider> templateProviderProvider;
  public final Provider<TemporaryDivStateCache> temporaryDivStateCacheProvider;

  /**
   * Stores the nineteen providers exactly as given and calls none of them, so a provider that
   * would fail when asked is not reached until get runs.
   */
  public DivViewFactory(Provider<Div2Context> div2ContextProvider, Provider<DivCustomContainerViewAdapter> divCustomContainerViewAdapterProvider,
      Provider<Div2ImageLoader> div2ImageLoaderProvider, Provider<PreloadManager> preloadManagerProvider, Provider<Div2ExtensionController> div2ExtensionControllerProvider,
      Provider<DivGifImageBinder> divGifImageBinderProvider, Provider<Div2VideoActivityHelperWrapper> div2VideoActivityHelperWrapperProvider,
      Provider<com.yandex.div.core.view2.divs.gallery.a> galleryProvider, Provider<Div2Logger> div2LoggerProvider, Provider<TooltipController> tooltipControllerProvider,
      Provider<DivAccessibilityHelper> divAccessibilityHelperProvider, Provider<DivActionHandler> divActionHandlerProvider, Provider<DivClickProbeProvider> divClickProbeProviderProvider,
      Provider<DivSightActionFactory> divSightActionFactoryProvider, Provider<SendBeaconManager> sendBeaconManagerProvider, Provider<DivExtensionProvider> divExtensionProviderProvider,
      Provider<ToastBinder> toastBinderProvider, Provider<TemplateProvider> templateProviderProvider, Provider<TemporaryDivStateCache> temporaryDivStateCacheProvider) {
    this.div2ContextProvider = div2ContextProvider;
    this.divCustomContainerViewAdapterProvider = divCustomContainerViewAdapterProvider;
    this.div2ImageLoaderProvider = div2ImageLoaderProvider;
    this.preloadManagerProvider = preloadManagerProvider;
    this.div2ExtensionControllerProvider = div2ExtensionControllerProvider;
    this.divGifImageBinderProvider = divGifImageBinderProvider;
    this.div2VideoActivityHelperWrapperProvider = div2VideoActivityHelperWrapperProvider;
    this.galleryProvider = galleryProvider;
    this.div2LoggerProvider = div2LoggerProvider;
    this.tooltipControllerProvider = tooltipControllerProvider;
    this.divAccessibilityHelperProvider = divAccessibilityHelperProvider;
    this.divActionHandlerProvider = divActionHandlerProvider;
    this.divClickProbeProviderProvider = divClickProbeProviderProvider;
    this.divSightActionFactoryProvider = divSightActionFactoryProvider;
    this.sendBeaconManagerProvider = sendBeaconManagerProvider;
    this.divExtensionProviderProvider = divExtensionProviderProvider;
    this.toastBinderProvider = toastBinderProvider;
    this.templateProviderProvider = templateProviderProvider;
    this.temporaryDivStateCacheProvider = temporaryDivStateCacheProvider;
  }

  /**
   * Static alternative to the constructor, with the same nineteen parameters in the same order; it
   * adds no checks or caching and returns a new factory on every call.
   */
  public static DivViewFactory create(Provider<Div2Context> div2ContextProvider, Provider<DivCustomContainerViewAdapter> divCustomContainerViewAdapterProvider,
      Provider<Div2ImageLoader> div2ImageLoaderProvider, Provider<PreloadManager> preloadManagerProvider, Provider<Div2ExtensionController> div2ExtensionControllerProvider,
      Provider<DivGifImageBinder> divGifImageBinderProvider, Provider<Div2VideoActivityHelperWrapper> div2VideoActivityHelperWrapperProvider,
      Provider<com.yandex.div.core.view2.divs.gallery.a> galleryProvider, Provider<Div2Logger> div2LoggerProvider,
      Provider<TooltipController> tooltipControllerProvider, Provider<DivAccessibilityHelper> divAccessibilityHelperProvider, Provider<DivActionHandler> divActionHandlerProvider,
      Provider<DivClickProbeProvider> divClickProbeProviderProvider, Provider<DivSightActionFactory> divSightActionFactoryProvider, Provider<SendBeaconManager> sendBeaconManagerProvider,
      Provider<DivExtensionProvider> divExtensionProviderProvider, Provider<ToastBinder> toastBinderProvider, Provider<TemplateProvider> templateProviderProvider,
      Provider<TemporaryDivStateCache> temporaryDivStateCacheProvider) {
    // Arguments are forwarded by position, so this order must stay identical to the constructor's.
    // Every parameter has a different Provider type argument, so swapping two would fail to
    // compile.
    return new DivViewFactory(div2ContextProvider, divCustomContainerViewAdapterProvider, div2ImageLoaderProvider, preloadManagerProvider, div2ExtensionControllerProvider, divGifImageBinderProvider, div2VideoActivityHelperWrapperProvider, galleryProvider, div2LoggerProvider, tooltipControllerProvider, divAccessibilityHelperProvider, divActionHandlerProvider, divClickProbeProviderProvider, divSightActionFactoryProvider, sendBeaconManagerProvider, divExtensionProviderProvider, toastBinderProvider, templateProviderProvider, temporaryDivStateCacheProvider);
  }

  /**
   * Builds a DivContext directly from dependencies that are already resolved, bypassing the
   * providers. get delegates here, so a caller holding the plain objects can use this method with
   * the same argument order.
   */
  public static DivContext newInstance(Div2Context div2Context, DivCustomContainerViewAdapter divCustomContainerViewAdapter,
      Div2ImageLoader div2ImageLoader, PreloadManager preloadManager,
      Div2ExtensionController div2ExtensionController, DivGifImageBinder divGifImageBinder,
      Div2VideoActivityHelperWrapper div2VideoActivityHelperWrapper,
      com.yandex.div.core.view2.divs.gallery.a galleryItemHelperFactory, Div2Logger div2Logger,
       TooltipController tooltipController,
         DivAccessibilityHelper divAccessibilityHelper,
         DivActionHandler divActionHandler,
         DivClickProbeProvider divClickProbeProvider,
         DivSightActionFactory divSightActionFactory,
         SendBeaconManager sendBeaconManager,
         DivExtensionProvider divExtensionProvider, ToastBinder toastBinder, TemplateProvider templateProvider,
         TemporaryDivStateCache temporaryDivStateCache) {
    // Passes every argument through unchanged and in the order received, so DivContext's
    // constructor must take them in this sequence.
    return new DivContext(div2Context, divCustomContainerViewAdapter, div2ImageLoader, preloadManager, div2ExtensionController, divGifImageBinder, div2VideoActivityHelperWrapper, galleryItemHelperFactory, div2Logger, tooltipController, divAccessibilityHelper, divActionHandler, divClickProbeProvider, divSightActionFactory, sendBeaconManager, divExtensionProvider, toastBinder, templateProvider, temporaryDivStateCache);
  }

  @Override
  public DivContext get() {
    // Java evaluates arguments left to right, so the providers are asked in field order, from
    // div2ContextProvider to temporaryDivStateCacheProvider. If one of them throws, the later ones
    // are not called and no DivContext is built. Every call repeats all nineteen lookups.
    return newInstance(div2ContextProvider.get(), divCustomContainerViewAdapterProvider.get(), div2ImageLoaderProvider.get(), preloadManagerProvider.get(), div2ExtensionControllerProvider.get(), divGifImageBinderProvider.get(), div2VideoActivityHelperWrapperProvider.get(), galleryProvider.get(), div2LoggerProvider.get(), tooltipControllerProvider.get(), divAccessibilityHelperProvider.get(), divActionHandlerProvider.get(), divClickProbeProviderProvider.get(), divSightActionFactoryProvider.get(), sendBeaconManagerProvider.get(), divExtensionProviderProvider.get(), toastBinderProvider.get(), templateProviderProvider.get(), temporaryDivStateCacheProvider.get());
  }
}
