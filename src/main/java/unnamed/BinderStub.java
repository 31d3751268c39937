package unnamed;

import android.os.Binder;
import android.os.IInterface;

/**
 * Binder subclass that also declares IInterface and adds no members.
 */
public class BinderStub extends Binder implements IInterface { }
