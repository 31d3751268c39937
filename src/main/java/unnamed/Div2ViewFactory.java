/*
 * Factory that builds a DivViewBinder from a Div2View and a DivContext, each obtained through its
 * own provider.
 */
package unnamed;

import com.yandex.div.core.view2.Div2View;

import javax.inject.Provider;

public final class Div2ViewFactory implements ObjectFactory<DivViewBinder> {
  public final Provider<Div2View> viewProvider;

  public final Provider<DivContext> contextProvider;

  public Div2ViewFactory(Provider<Div2View> viewProvider, Provider<DivContext> contextProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
  }

  public static Div2ViewFactory create(
      Provider<Div2View> viewProvider, Provider<DivContext> contextProvider) {
    return new Div2ViewFactory(viewProvider, contextProvider);
  }

  public static DivViewBinder provideInstance(Div2View div2View, DivContext divContext) {
    return new DivViewBinder(div2View, divContext);
  }

  @Override
  public DivViewBinder get() {
    // Each call asks both providers again and builds a new DivViewBinder. Whether binders share a
    // view or context depends on those providers.
    return provideInstance(viewProvider.get(), contextProvider.get());
  }
}
