/*
 * Holds one SharedHelper created when the class loads, and getInstance always returns that object.
 */
package unnamed;

public final class InstanceHolder {
    public static final SharedHelper INSTANCE = new SharedHelper();

    public static SharedHelper getInstance() {
        return INSTANCE;
    }
}
