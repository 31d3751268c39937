/*
 * Fixes TypedBase's second type argument to Payload and leaves T open.
 */
package unnamed;

public interface TypedCallback<T> extends TypedBase<T, Payload> {
}
