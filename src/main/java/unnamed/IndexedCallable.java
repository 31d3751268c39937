/*
 * Binds an IndexConsumer to a fixed index, so a later invoke passes that index to it and returns
 * null.
 */
package unnamed;

public final class IndexedCallable implements Invocable {
  public final IndexConsumer target;
  public final int index;

  public IndexedCallable(IndexConsumer target, int index) {
    this.target = target;
    this.index = index;
  }

  @Override
  public final Object invoke() {
    this.target.accept(this.index);
    return null;
  }
}
