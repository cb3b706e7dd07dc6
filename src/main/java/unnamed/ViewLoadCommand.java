package unnamed;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Two jobs on the UI thread: (activity, title, buttons, handle) builds an alert with those buttons
 * and keeps it in the alert map; (activity, handle, headers, url) loads url in the web view of that
 * handle, with headers given as name, value pairs (or null for none).
 */
public class ViewLoadCommand implements Runnable
{
    private final MyActivity activity;
    private final int handle;
    private final String text;
    private final String[] items;
    private final boolean alert;

    public ViewLoadCommand(MyActivity activity, String title, String[] buttons, int handle)
    {
        this.activity = activity;
        this.handle = handle;
        this.text = title;
        this.items = buttons;
        this.alert = true;
    }

    public ViewLoadCommand(MyActivity activity, int handle, String[] headers, String url)
    {
        this.activity = activity;
        this.handle = handle;
        this.text = url;
        this.items = headers;
        this.alert = false;
    }

    @Override
    public void run()
    {
        if (alert)
        {
            Alert dialog = new Alert(activity, handle, text);
            for (String button : items)
            {
                dialog.addButton(button);
            }
            MyActivity.getAlertMap(activity).put(handle, dialog);
            return;
        }
        Object view = MyActivity.getViewMap(activity).get(handle);
        if (!(view instanceof WebView))
        {
            return;
        }
        if (items == null)
        {
            ((WebView) view).loadUrl(text);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (int i = 0; i + 1 < items.length; i += 2)
        {
            headers.put(items[i], items[i + 1]);
        }
        ((WebView) view).loadUrl(text, headers);
    }
}
