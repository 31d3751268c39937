/*
 * Models named features that count as supported when the device SDK reaches a threshold fixed by
 * each subclass, or otherwise when the feature's permission string is among the names
 * FeatureSource reports as supported. Every constructed instance adds itself to a static registry,
 * and getRegistered exposes that registry read-only. The reported names are copied into a set
 * once, on first use of SupportedNames.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Features that are supported from a minimum SDK level, or when their name is among the feature
 * names reported at runtime.
 *
 * <p>Use the {@link ApiFeature#getRegistered()} method to get a collection of all references.
 */
public abstract class ApiFeature implements ConditionalFeature {

  /**
   * Filled from the base constructor, so every instance of any subclass is registered. With no
   * equals override shown, two instances with the same name both stay in the set.
   */
  public static final Set<ApiFeature> registry = new HashSet<>();

  public final String name;
  public final String permission;

  public ApiFeature(@NonNull String name, @NonNull String permission) {
    this.name = name;
    this.permission = permission;
    registry.add(this);
  }

  @NonNull
  public static Set<ApiFeature> getRegistered() {
    // The view cannot be modified by callers, but features constructed later still appear in it.
    return Collections.unmodifiableSet(registry);
  }

  @Override
  @NonNull
  public String getName() {
    return name;
  }

  public boolean isPermissionGranted() {
    return FeatureChecks.containsFeature(SupportedNames.names, permission);
  }

  @Override
  public boolean isSupported() {
    // The SDK check runs first, so the supported-name set is only loaded on a device below the
    // threshold. For example, Api26 on SDK 25 falls back to the name lookup.
    return isSdkSupported() || isPermissionGranted();
  }

  public abstract boolean isSdkSupported();

  public static class SupportedNames {
    public static final Set<String> names =
        new HashSet<>(Arrays.asList(FeatureSource.getInstance().getSupportedFeatures()));
  }

  public static class Api23 extends ApiFeature {

    public Api23(@NonNull String name, @NonNull String permission) {
      super(name, permission);
    }

    @Override
    public final boolean isSdkSupported() {
      return Build.VERSION.SDK_INT >= 23;
    }
  }

  public static class Api24 extends ApiFeature {

    public Api24(@NonNull String name, @NonNull String permission) {
      super(name, permission);
    }

    @Override
    public final boolean isSdkSupported() {
      return Build.VERSION.SDK_INT >= 24;
    }
  }

  public static class Api26 extends ApiFeature {

    public Api26(@NonNull String name, @NonNull String permission) {
      super(name, permission);
    }

    @Override
    public final boolean isSdkSupported() {
      return Build.VERSION.SDK_INT >= 26;
    }
  }

  public static class Api27 extends ApiFeature {

    public Api27(@NonNull String name, @NonNull String permission) {
      super(name, permission);
    }

    @Override
    public final boolean isSdkSupported() {
      return Build.VERSION.SDK_INT >= 27;
    }
  }

  public static class Api28 extends ApiFeature {

    public Api28(@NonNull String name, @NonNull String permission) {
      super(name, permission);
    }

    @Override
    public final boolean isSdkSupported() {
      return Build.VERSION.SDK_INT >= 28;
    }
  }

  public static class Api29 extends ApiFeature {

    public Api29(@NonNull String name, @NonNull String permission) {
      super(name, permission);
    }

    @Override
    public final boolean isSdkSupported() {
      return Build.VERSION.SDK_INT >= 29;
    }
  }

  public static class Api33 extends ApiFeature {

    public Api33(@NonNull String name, @NonNull String permission) {
      super(name, permission);
    }

    @Override
    public final boolean isSdkSupported() {
      return Build.VERSION.SDK_INT >= 33;
    }
  }

  /**
   * Support depends only on whether the permission string appears in the reported names.
   */
  public static class NeverSupported extends ApiFeature {

    public NeverSupported(@NonNull String name, @NonNull String permission) {
      super(name, permission);
    }

    @Override
    public final boolean isSdkSupported() {
      return false;
    }
  }
}
