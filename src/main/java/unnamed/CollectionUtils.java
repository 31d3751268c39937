/*
 * Static helpers for typed array copies and array creation, plus sized or empty map and set
 * construction handed to the factory classes.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {

  public static <T> T[] copyOfRange(Object[] src, int from, int to, T[] instance) {
    // The result's array type comes from instance's runtime class, not from src. Indices past
    // src.length are filled with null.
    return Arrays.copyOfRange(src, from, to, (Class<? extends T[]>) instance.getClass());
  }

  public static <T> T[] newArray(T[] instance, int size) {
    // instance only supplies the component type, so a String[] of any length yields a new String[]
    // of size nulls.
    return (T[]) (Object[]) Array.newInstance(instance.getClass().getComponentType(), size);
  }

  public static <K, V> Map<K, V> newHashMapWithCapacity(int size) {
    return HashMapFactory.withExpectedSize(size);
  }

  public static <E> Set<E> newHashSetWithCapacity(int size) {
    return HashSetFactory.withExpectedSize(size);
  }

  public static <K, V> Map<K, V> newLinkedHashMapWithCapacity(int size) {
    return LinkedHashMapFactory.withExpectedSize(size);
  }

  public static <E> Set<E> newLinkedHashSetWithCapacity(int size) {
    return LinkedHashSetFactory.withExpectedSize(size);
  }

  public static <K, V> Map<K, V> newEmptyMap() {
    return HashMapFactory.create();
  }
}
