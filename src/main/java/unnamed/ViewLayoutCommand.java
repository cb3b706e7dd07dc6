package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Frame and colour commands on the UI thread. The five values mean, per kind:
 * 0 webViewResize and 1 setViewFrame: (handle, w, h, x, y);
 * 2 setLabelTextColor and 3 setLabelColor (background): (handle, begin, position, size, color),
 * colouring the characters from position, size of them;
 * 4 newToolbar(rect, destroyable): (right, destroyable, left, top, handle), a container from left
 * to right and from top down to the bottom of the parent layout.
 */
public class ViewLayoutCommand implements Runnable
{
    private final MyActivity activity;
    private final int a;
    private final int b;
    private final int c;
    private final int d;
    private final int e;
    private final int kind;

    public ViewLayoutCommand(MyActivity activity, int a, int b, int c, int d, int e, int kind)
    {
        this.activity = activity;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.kind = kind;
    }

    @Override
    public void run()
    {
        if (kind == 4)
        {
            ViewCommand.add(activity, 0, e, new RelativeLayout(activity), ViewCommand.frame(c, d, a - c, RelativeLayout.LayoutParams.MATCH_PARENT));
            return;
        }
        View view = (View) MyActivity.getViewMap(activity).get(a);
        if (kind <= 1)
        {
            if (view != null)
            {
                view.setLayoutParams(ViewCommand.frame(d, e, b, c));
            }
            return;
        }
        if (view instanceof TextView)
        {
            TextView label = (TextView) view;
            SpannableString text = new SpannableString(label.getText());
            Object span = kind == 2 ? new ForegroundColorSpan(e) : new BackgroundColorSpan(e);
            text.setSpan(span, c, c + d, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(text);
        }
    }
}
