package unnamed;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Creates a text view in the font of fontHandle on the UI thread and keeps it under position, in
 * the toolbar of viewHandle or in the parent layout. An unknown font handle leaves the default
 * font.
 */
public class LabelCommand implements Runnable
{
    private final MyActivity activity;
    private final int fontHandle;
    private final int viewHandle;
    private final int position;

    public LabelCommand(MyActivity activity, int fontHandle, int viewHandle, int position)
    {
        this.activity = activity;
        this.fontHandle = fontHandle;
        this.viewHandle = viewHandle;
        this.position = position;
    }

    @Override
    public void run()
    {
        TextView label = new TextView(activity);
        FontHandle font = (FontHandle) MyActivity.getFontHandles().get(fontHandle);
        if (font != null)
        {
            label.setTypeface(font.getPaint().getTypeface());
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getPaint().getTextSize());
        }
        ViewCommand.add(activity, viewHandle, position, label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
