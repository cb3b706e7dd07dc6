/*
 * Checks when LiveOpsLogger.logging writes to the Android log, depending on the app's
 * liveops_logger_mode meta-data and the server-style flag, by counting entries Robolectric's
 * ShadowLog records.
 */
package com.igaworks.liveops.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiveOpsLoggerTest
{
    /**
     * Installs the meta-data, or none when mode is null, logs one message and returns how many
     * entries the tag got.
     */
    private static int logged(String mode, boolean serverStyle)
    {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = mode == null ? null : new Bundle();
        if (metaData != null)
        {
            metaData.putString("liveops_logger_mode", mode);
        }
        // The logger reads meta-data from the package info, so it is changed here rather than
        // passed in.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        // Cleared so each call counts only its own entry.
        ShadowLog.clear();
        LiveOpsLogger.logging(context, "LiveOps", "message", LiveOpsLogger.LOG_I, serverStyle);
        return ShadowLog.getLogsForTag("LiveOps").size();
    }

    @Test
    public void logsOnlyInTestModeUnlessNotServerStyle()
    {
        // Test mode logs server-style messages; live mode logs only the ones that are not
        // server-style.
        assertEquals(1, logged("test", true));
        assertEquals(0, logged("live", true));
        assertEquals(1, logged("live", false));
        // An application without meta-data: nothing is logged, and the caller goes on.
        assertEquals(0, logged(null, true));
    }
}
