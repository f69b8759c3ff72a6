/*
 * Stores a mid string against a Context; each subclass says whether it can write, then writes and
 * reads the value.
 */
package app.identity;

import android.content.Context;

/**
 * 机器id(mid)的存储基类，子类决定存放的位置
 */
public abstract class IdStore {

    protected Context context;

    public IdStore(Context ctx) {
        this.context = ctx;
    }

    protected abstract boolean canWrite();

    protected abstract void write(String mid);

    protected abstract String read();
}
