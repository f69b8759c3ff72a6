/*
 * Keeps the mid through the library class i, under the same decoded key that PrefsIdStore uses.
 * Writing is allowed only while the app holds WRITE_SETTINGS, and reads need no check here.
 */
package app.identity;

import android.content.Context;

import com.tencent.wxop.stat.e0.i;

/**
 * Stores the mid (machine id) through the stat library; writing needs WRITE_SETTINGS.
 */

public final class StatIdStore extends IdStore {

    public StatIdStore(Context ctx) {
        super(ctx);
    }

    @Override
    protected final boolean canWrite() {
        return IdUtils.checkPermission(this.context, "android.permission.WRITE_SETTINGS");
    }

    @Override
    protected final void write(String mid) {
        synchronized (this) {
            i.a(this.context).a(IdUtils.decode("4kU71lN96TJUomD1vOU9lgj9Tw=="), mid);
        }
    }

    @Override
    protected final String read() {
        String mid = null;

        // Locking on this instance keeps a read from interleaving with a write on the same store.
        synchronized (this) {
            mid = i.a(this.context).a(IdUtils.decode("4kU71lN96TJUomD1vOU9lgj9Tw=="));
        }
        return mid;
    }
}
