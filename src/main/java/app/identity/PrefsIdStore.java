/*
 * Keeps the mid as a string entry in the app's default shared preferences, under the key that
 * IdUtils.decode returns for its fixed argument.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the mid (machine id) in the default shared preferences.
 */

final class PrefsIdStore extends IdStore {

    public PrefsIdStore(Context ctx) {
        super(ctx);
    }

    @Override
    protected final boolean canWrite() {
        // No permission check is needed, because an app may always write its own preferences.
        return true;
    }

    @Override
    protected final void write(String mid) {
        // Reads and writes lock on this instance, so they do not interleave on one store.
        synchronized (this) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = p.edit();
            editor.putString(IdUtils.decode("4kU71lN96TJUomD1vOU9lgj9Tw=="), mid);
            // commit persists synchronously on the calling thread while the lock is still held.
            editor.commit();
        }
    }

    @Override
    protected final String read() {
        synchronized (this) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.context);
            return p.getString(IdUtils.decode("4kU71lN96TJUomD1vOU9lgj9Tw=="), null);
        }
    }
}
