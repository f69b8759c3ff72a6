package com.almeto.testing;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Mounts Robolectric's external storage for a test. Robolectric gives each test a new storage folder while
 * the support FileProvider keeps the first folder it saw in a static cache, so the cache is emptied too.
 */
public final class TestStorage {

    private TestStorage() {
    }

    public static void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
