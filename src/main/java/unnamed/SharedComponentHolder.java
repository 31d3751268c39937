/*
 * Builds one SharedComponent lazily from the first Context passed. The method is synchronized, so
 * concurrent first calls build it only once, and later calls ignore their context and return the
 * same instance.
 */
package unnamed;

import android.content.Context;

public final class SharedComponentHolder {
  public static SharedComponent instance;

  public static synchronized SharedComponent getInstance(Context context) {
    if (instance == null) {
      SharedComponentBuilder builder = new SharedComponentBuilder(null);
      builder.contextSource(new ContextSource(ContextHolder.from(context)));
      instance = builder.build();
    }

    return instance;
  }
}
