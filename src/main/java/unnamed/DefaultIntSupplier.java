/*
 * Singleton supplier, created on first use through the nested holder class, that reads bc3.c()
 * again on every get() and boxes the result.
 */
package unnamed;

public final class DefaultIntSupplier implements li3<Integer> {

  public static DefaultIntSupplier getInstance() {
    return InstanceHolder.getInstance();
  }

  public static int getValue() {
    return bc3.c();
  }

  @Override
  public Integer get() {
    return Integer.valueOf(getValue());
  }

  public static final class InstanceHolder {
    public static final DefaultIntSupplier INSTANCE = new DefaultIntSupplier();

    public static DefaultIntSupplier getInstance() {
      return INSTANCE;
    }
  }
}
