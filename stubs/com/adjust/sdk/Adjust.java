// Stand-in for the Adjust attribution SDK's entry point: keeps the configuration, the tracked
// events and sharing settings, and whether the app is in the foreground.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust
{
    public static AdjustConfig config;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustThirdPartySharing> thirdPartySharings = new ArrayList<>();
    public static boolean resumed;

    public static void initSdk(AdjustConfig adjustConfig)
    {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event)
    {
        events.add(event);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing)
    {
        thirdPartySharings.add(sharing);
    }

    public static void onResume()
    {
        resumed = true;
    }

    public static void onPause()
    {
        resumed = false;
    }
}
