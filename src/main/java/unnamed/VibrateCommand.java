package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Vibrates for the given number of seconds. Like vibrateHaptic, it does nothing without a
 * vibrator or for a duration under one millisecond.
 */
public class VibrateCommand implements Runnable
{
    private final MyActivity activity;
    private final float seconds;

    public VibrateCommand(MyActivity activity, float seconds)
    {
        this.activity = activity;
        this.seconds = seconds;
    }

    @Override
    public void run()
    {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        long millis = (long) (seconds * 1000);
        if (v != null && v.hasVibrator() && millis > 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                v.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else
            {
                v.vibrate(millis);
            }
        }
    }
}
