/*
 * Maps string keys to TaggedList objects and uses only each list's tag, so it works as a per-key
 * value store. A list is created the first time its key is written.
 */
package unnamed;

import com.koushikdutta.async.util.TaggedList;

import java.util.Hashtable;
import java.util.Set;

public class TaggedListMap<T> {
    public Hashtable<String, TaggedList<T>> lists = new Hashtable<String, TaggedList<T>>();

    public Set<String> getKeys() {
        return lists.keySet();
    }

    synchronized public <V> V getValue(String k) {
        TaggedList<T> list = lists.get(k);
        if (list == null)
            return null;

        return list.tag();
    }

    /**
     * Writing to an existing key replaces that list's tag. getValue returns null for a key that
     * was never written.
     */
    synchronized public <V> void addValue(String k, V v) {
        TaggedList<T> list = lists.get(k);
        if (list == null) {
            list = new TaggedList<T>();
            lists.put(k, list);
        }

        list.tag(v);
    }
}
