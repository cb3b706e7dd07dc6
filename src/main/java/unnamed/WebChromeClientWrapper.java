package unnamed;

import android.webkit.WebChromeClient;

/**
 * The chrome client of each web view MyActivity creates. It keeps WebChromeClient's defaults, so
 * the page's JavaScript dialogs are shown.
 */
public class WebChromeClientWrapper extends WebChromeClient
{
}
