/*
 * Kind 4 works on the alert map; every other kind reads the view map and acts only when the view
 * has the type that kind needs, so a handle of another view type is ignored. Kinds 2 and 3 both go
 * through TextView, which also covers a Button. Kind 1 turns the asset into a background and adds
 * a darkened pressed state when the button's tag is Boolean.TRUE.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Sets a text property of the view or alert of a handle, on the UI thread. Kinds: 0 evalWebView
 * (script), 1 setButtonImage (asset file), 2 setButtonText, 3 setLabelText, 4 addActionAlert
 * (button name). An unknown handle changes nothing.
 */
public class ViewPropertyCommand implements Runnable
{
    private final MyActivity activity;
    private final int handle;
    private final String text;
    private final int kind;

    public ViewPropertyCommand(MyActivity activity, int handle, String text, int kind)
    {
        this.activity = activity;
        this.handle = handle;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run()
    {
        // Alerts live in their own map, so this kind is handled before the view lookup.
        if (kind == 4)
        {
            Alert alert = (Alert) MyActivity.getAlertMap(activity).get(handle);
            if (alert != null)
            {
                alert.addButton(text);
            }
            return;
        }
        // A missing handle gives null, and every instanceof check below is false for null, so no
        // separate null test is needed.
        Object view = MyActivity.getViewMap(activity).get(handle);
        if (kind == 0)
        {
            // The null callback means the script's result is discarded.
            if (view instanceof WebView)
            {
                ((WebView) view).evaluateJavascript(text, null);
            }
        }
        else if (kind == 1)
        {
            // A bitmap that fails to load leaves the button's current background in place.
            Bitmap bitmap = activity.newBitmap(text);
            if (view instanceof Button && bitmap != null)
            {
                ((Button) view).setBackground(image(bitmap, Boolean.TRUE.equals(((Button) view).getTag())));
            }
        }
        else if (view instanceof TextView)
        {
            ((TextView) view).setText(text);
        }
    }

    /** The button image; with the push action the image is darkened while pressed. */
    private Drawable image(Bitmap bitmap, boolean pushAction)
    {
        Drawable image = new BitmapDrawable(activity.getResources(), bitmap);
        if (!pushAction)
        {
            return image;
        }
        // A second drawable, so the colour filter does not darken the normal image too.
        Drawable pressed = new BitmapDrawable(activity.getResources(), bitmap);
        // MULTIPLY with grey 0x80 roughly halves each colour channel, for example 200 becomes
        // about 100, while the 0xff alpha keeps opacity.
        pressed.setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable takes the first matching entry, and the empty state set matches
        // everything, so it must be added last or the pressed image would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], image);
        return states;
    }
}
