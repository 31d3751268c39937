/*
 * Helpers that find the comparator ordering a sorted collection and test whether a given
 * comparator matches it. hasSameOrdering works out the collection's comparator, using
 * getComparatorOrNatural for a SortedSet, and compares the two with equals.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedSet;

/**
 * 比较器工具
 */
public final class ComparatorUtils {
  public static <E> Comparator<? super E> getComparatorOrNatural(SortedSet<E> sortedSet) {
    Comparator<? super E> result = sortedSet.comparator();
    // A SortedSet reports a null comparator when it uses natural ordering, so Ordering.natural()
    // stands in for it and equals can then match a natural-order comparator.
    if (result == null) {
      result = Ordering.natural();
    }
    return result;
  }

  public static boolean hasSameOrdering(
      Comparator<?> comparator, Iterable<?> elements) {
    Comparator<?> comparator2;
    Preconditions.checkNotNull(comparator);
    Preconditions.checkNotNull(elements);
    if (elements instanceof SortedSet) {
      SortedSet<?> sortedSet = (SortedSet<?>) elements;
      comparator2 = getComparatorOrNatural(sortedSet);
    } else if (elements instanceof SortedIterable) {
      SortedIterable<?> sortedIterable = (SortedIterable<?>) elements;
      comparator2 = sortedIterable.comparator();
    } else {
      // Any other iterable gives false, even if its elements happen to be in order.
      return false;
    }
    // Uses equals, not ==, so distinct but equal comparators count as the same ordering.
    return comparator.equals(comparator2);
  }
}
