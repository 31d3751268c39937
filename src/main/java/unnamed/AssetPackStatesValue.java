/*
 * Holds a total byte count and a map of per-pack states. Equality, hashing and the text form use
 * exactly these two fields. The map is stored as given, not copied.
 */
package unnamed;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Map;

public final class AssetPackStatesValue extends AssetPackStatesBase {
  public final long totalBytes;
  public final Map packStates;

  public AssetPackStatesValue(long totalBytes, Map packStates) {
    this.totalBytes = totalBytes;
    this.packStates = packStates;
  }

  @Override
  public final Map<String, AssetPackState> getPackStates() {
    return this.packStates;
  }

  @Override
  public final long getTotalBytes() {
    return this.totalBytes;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof AssetPackStatesBase) {
      AssetPackStatesBase statesBase = (AssetPackStatesBase) obj;
      return this.totalBytes == statesBase.getTotalBytes() && this.packStates.equals(statesBase.getPackStates());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    long bytes = this.totalBytes;
    // Folds the 64-bit count into 32 bits by XOR of its high and low halves, so 0 and 2^32+1 both
    // fold to 0. The folded value is XORed with 1000003, multiplied by 1000003 with int overflow,
    // then XORed with the map's hash.
    return ((((int) (bytes ^ (bytes >>> 32))) ^ 1000003) * 1000003) ^ this.packStates.hashCode();
  }

  @Override
  public final String toString() {
    String states = this.packStates.toString();
    long bytes = this.totalBytes;
    StringBuilder sb = new StringBuilder(states.length() + 72);
    sb.append("AssetPackStates{totalBytes=");
    sb.append(bytes);
    sb.append(", packStates=");
    sb.append(states);
    sb.append("}");
    return sb.toString();
  }
}
