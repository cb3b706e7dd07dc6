package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * View and alert commands on one handle, run on the UI thread. Kinds: 0 deleteView,
 * 1 webViewGoBack, 2 webViewReload, 3 bringToFront, 4 newToolbar() (creates a full-size container
 * under the handle), 5 deleteAlert, 6 showAlert, 7 hideAlert. An unknown handle changes nothing.
 */
public class ViewCommand implements Runnable
{
    private final MyActivity activity;
    private final int handle;
    private final int kind;

    public ViewCommand(MyActivity activity, int handle, int kind)
    {
        this.activity = activity;
        this.handle = handle;
        this.kind = kind;
    }

    /** Layout params placing a view at (x, y) with size w x h in its container. */
    public static RelativeLayout.LayoutParams frame(int x, int y, int w, int h)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }

    /**
     * Adds view to the container kept under parentHandle (a toolbar), or to the parent layout when
     * there is none, and keeps it in the view map under handle.
     */
    public static void add(MyActivity activity, int parentHandle, int handle, View view, ViewGroup.LayoutParams params)
    {
        Object parent = MyActivity.getViewMap(activity).get(parentHandle);
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : MyActivity.getParentLayout(activity);
        group.addView(view, params);
        MyActivity.getViewMap(activity).put(handle, view);
    }

    @Override
    public void run()
    {
        if (kind >= 5)
        {
            Alert alert = (Alert) MyActivity.getAlertMap(activity).get(handle);
            if (alert == null)
            {
                return;
            }
            if (kind == 5)
            {
                MyActivity.getAlertMap(activity).remove(handle);
                alert.dismiss();
            }
            else if (kind == 6)
            {
                alert.show();
            }
            else
            {
                alert.hide();
            }
            return;
        }
        if (kind == 4)
        {
            add(activity, 0, handle, new RelativeLayout(activity), frame(0, 0, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            return;
        }
        View view = (View) MyActivity.getViewMap(activity).get(handle);
        if (view == null)
        {
            return;
        }
        switch (kind)
        {
            case 0:
                MyActivity.getViewMap(activity).remove(handle);
                MyActivity.getCustomWebViewClientMap(activity).remove(handle);
                MyActivity.getCustomWebChromeClientMap(activity).remove(handle);
                ((ViewGroup) view.getParent()).removeView(view);
                break;
            case 1:
                if (view instanceof WebView)
                {
                    ((WebView) view).goBack();
                }
                break;
            case 2:
                if (view instanceof WebView)
                {
                    ((WebView) view).reload();
                }
                break;
            default:
                view.bringToFront();
                break;
        }
    }
}
