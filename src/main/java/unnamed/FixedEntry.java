/*
 * Immutable key-value pair. The key and value are set once in the constructor and exposed both as
 * public final fields and through the getters, and setValue always throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.io.Serializable;

/**
 * A map entry which does not allow mutations to the value.
 */
public class FixedEntry<K, V> extends AbstractMapEntry<K, V> implements Serializable {
  /**
   * A fixed serial version keeps serialized entries readable while the fields stay the same.
   */
  private static final long serialVersionUID = 0L;
  public final K key;
  public final V value;
  public FixedEntry(K key, V value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final K getKey() {
    return key;
  }

  @Override
  public final V getValue() {
    return value;
  }

  @Override
  public final V setValue(V value) {
    throw new UnsupportedOperationException();
  }

}
