/* Stand-in name for RxJava 2's DisposableHelper.replace, as AndroidDataTracker names it. */
package slots;

import disposable.Handle;

public final class Slots {
    public static boolean replace(HandleSlot slot, Handle handle) {
        slot.set(handle);
        return true;
    }
}
