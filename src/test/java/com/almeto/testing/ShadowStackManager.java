package com.almeto.testing;

import com.almeto.utils.ActivityStackManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The one shadow of ActivityStackManager in the suite (its singleton keeps the shadow it was made with):
 * finishAllActivities ends in System.exit, so the shadow counts the call instead.
 */
@Implements(ActivityStackManager.class)
public class ShadowStackManager {
    public static int exits;

    @Implementation
    protected void finishAllActivities() {
        exits++;
    }
}
