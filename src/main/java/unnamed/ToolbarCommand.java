package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Adds a view with the asset image src as background to the parent layout, on the UI thread, and
 * keeps it under viewHandle. The four values mean, per kind:
 * 0 setViewBackground: (top, bottom, left, right), a plain view over that rectangle;
 * 1 newToolbar(rect, destroyable, src): (right, destroyable, left, top), a container from left to
 * right and from top down to the bottom of the parent layout.
 */
public class ToolbarCommand implements Runnable
{
    private final MyActivity activity;
    private final String src;
    private final int a;
    private final int b;
    private final int c;
    private final int d;
    private final int viewHandle;
    private final int kind;

    public ToolbarCommand(MyActivity activity, String src, int a, int b, int c, int d, int viewHandle, int kind)
    {
        this.activity = activity;
        this.src = src;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.viewHandle = viewHandle;
        this.kind = kind;
    }

    @Override
    public void run()
    {
        View view;
        RelativeLayout.LayoutParams frame;
        if (kind == 0)
        {
            view = new View(activity);
            frame = ViewCommand.frame(c, a, d - c, b - a);
        }
        else
        {
            view = new RelativeLayout(activity);
            frame = ViewCommand.frame(c, d, a - c, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        view.setBackground(new BitmapDrawable(activity.getResources(), activity.newBitmap(src)));
        ViewCommand.add(activity, 0, viewHandle, view, frame);
    }
}
