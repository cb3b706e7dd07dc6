package jp.co.welrenix.battlecats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example: does the host's part (creates, starts and resumes MyActivity) with
 * the inert engine. Run with -Dtest=StartExample; not part of the normal suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    @Test
    public void start()
    {
        Robolectric.buildActivity(MyActivity.class).create().start().resume();
        System.out.println("MyActivity started");
    }
}
