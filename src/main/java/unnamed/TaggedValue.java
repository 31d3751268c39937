/*
 * Pairs a name with a list of tags; create passes both to TaggedValueImpl, which backs the
 * abstract getters.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class TaggedValue {

    public static TaggedValue create(String name, List<String> tags) {
        return new TaggedValueImpl(name, tags);
    }

    public abstract List<String> getTags();

    public abstract String getName();

}
