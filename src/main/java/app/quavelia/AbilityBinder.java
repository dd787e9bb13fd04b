/*
 * Abstract Binder that is also an IInterface and adds no members.
 */
package app.quavelia;

import android.os.Binder;
import android.os.IInterface;

public abstract class AbilityBinder extends Binder implements IInterface {
}
