/*
 * Hands out the Context taken from a ContextSource, passing it through NullChecks.checkNotNull
 * before returning it; get serves the untyped Provider2 interface and provideContext returns the
 * same value typed as Context.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements Provider2 {
    public final ContextSource appProvider;

    public ContextProvider(ContextSource contextSource) {
        this.appProvider = contextSource;
    }


    @Override
    public final Object get() {
        Context context = appProvider.getContext();
        NullChecks.checkNotNull(context);
        return context;
    }

    public final Context provideContext() {
        Context context = appProvider.getContext();
        NullChecks.checkNotNull(context);
        return context;
    }
}
