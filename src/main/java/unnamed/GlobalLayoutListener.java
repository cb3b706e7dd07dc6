package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of a view for the soft keyboard: it counts as shown when the visible frame
 * is more than 15% shorter than the root view. The listener hears only changes.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final View view;
    private final KeyboardVisibilityListener listener;
    private boolean shown;

    public GlobalLayoutListener(View view, KeyboardVisibilityListener listener)
    {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout()
    {
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int rootHeight = view.getRootView().getHeight();
        boolean visible = rootHeight - frame.height() > rootHeight * 0.15;
        if (visible != shown)
        {
            shown = visible;
            listener.onVisibilityChanged(visible);
        }
    }
}
