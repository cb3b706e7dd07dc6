/*
 * Exercises MyActivity's view and alert commands under Robolectric, where each widget is named by
 * an integer handle. Tests create widgets through the activity, look the handle up in the
 * activity's view or alert map, and inspect the Android object. Events the widgets send back are
 * read from ShadowMyActivity. The view helper drains the main looper first, so work the commands
 * post there has run before any check.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class ViewsTest
{
    /** A 24 x 16 image in the app's assets. */
    private static final String IMAGE = "views-test.png";
    /**
     * MATCH_PARENT is -1, and this is how a filled width or height shows up in a frame.
     */
    private static final int FILL = RelativeLayout.LayoutParams.MATCH_PARENT;
    private MyActivity activity;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    private View view(int handle)
    {
        shadowOf(Looper.getMainLooper()).idle();
        return (View) MyActivity.getViewMap(activity).get(handle);
    }

    private static void assertFrame(View view, int x, int y, int w, int h)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // All four values are compared at once as leftMargin, topMargin, width and height, so a
        // failure shows the whole frame.
        assertArrayEquals(new int[]{x, y, w, h}, new int[]{params.leftMargin, params.topMargin, params.width, params.height});
    }

    @Test
    public void alertButtonPressReachesEngine() throws Exception
    {
        // Items given at creation come first and added actions follow. Clicking item 1 therefore
        // picks Cancel, and the engine gets the handle with index 1.
        int handle = activity.newAlert("Title", new String[]{"OK"});
        activity.addActionAlert(handle, "Cancel");
        activity.showAlert(handle);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"OK", "Cancel"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(1);
        assertArrayEquals(new Object[]{handle, 1}, ShadowMyActivity.await("onAlertClick"));
    }

    @Test
    public void hiddenAlertShowsAgainAndDeletedAlertIsGone()
    {
        int handle = activity.newAlert("Wait");
        activity.showAlert(handle);
        // Hiding keeps the same dialog object, so it can be shown again. After deleteAlert,
        // showAlert does nothing and the handle leaves the alert map.
        activity.hideAlert(handle);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.isShowing());
        activity.showAlert(handle);
        assertTrue(dialog.isShowing());
        activity.deleteAlert(handle);
        activity.showAlert(handle);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(MyActivity.getAlertMap(activity).containsKey(handle));
    }

    @Test
    public void buttonInParentLayoutReportsItsPress() throws Exception
    {
        int handle = activity.newButton(0, false);
        View button = view(handle);
        // A button created this way sits directly in the activity's parent layout, not in a
        // toolbar.
        assertSame(MyActivity.getParentLayout(activity), button.getParent());
        button.performClick();
        assertArrayEquals(new Object[]{handle}, ShadowMyActivity.await("onButtonClick"));
    }

    @Test
    public void buttonTakesTextAndImage()
    {
        int plain = activity.newButton(0, false);
        int pushed = activity.newButton(0, true);
        activity.setButtonText(plain, "Go");
        // The missing file is set last, yet the sizes asked for IMAGE still come back as its 24 x
        // 16.
        activity.setButtonImage(plain, IMAGE);
        activity.setButtonImage(pushed, IMAGE);
        activity.setButtonImage(plain, "missing.png");
        assertEquals("Go", ((Button) view(plain)).getText().toString());
        assertEquals(24, activity.getButtonImageWidth(plain, IMAGE));
        assertEquals(16, activity.getButtonImageHeight(plain, IMAGE));
        // A button made with false gets an ordinary background. A button made with true gets a
        // background whose current drawable carries a colour filter once it is pressed.
        assertFalse(view(plain).getBackground() instanceof StateListDrawable);
        view(pushed).setPressed(true);
        assertNotNull(view(pushed).getBackground().getCurrent().getColorFilter());
    }

    @Test
    public void labelInToolbarTakesFontTextAndColours()
    {
        int font = activity.getFontHandle("serif", 20);
        // The label is created inside the toolbar, so its parent is the toolbar's view. The font's
        // size 20 becomes the label's text size.
        int toolbar = activity.newToolbar(10, 20, 110, 90, 1);
        int label = activity.newLabel(toolbar, font);
        activity.setLabelText(label, "Hello world");
        // Both colour calls take a start and a length. Start 0 with length 5 spans 0 to 5
        // ("Hello"), and start 6 with length 5 spans 6 to 11 ("world").
        activity.setLabelTextColor(label, 0, 5, Color.RED, 0);
        activity.setLabelColor(label, 6, 5, Color.BLUE, 0);
        TextView view = (TextView) view(label);
        assertSame(view(toolbar), view.getParent());
        assertEquals(20f, view.getTextSize(), 0);
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan fg = text.getSpans(0, 11, ForegroundColorSpan.class)[0];
        BackgroundColorSpan bg = text.getSpans(0, 11, BackgroundColorSpan.class)[0];
        assertArrayEquals(new int[]{Color.RED, 0, 5, Color.BLUE, 6, 11}, new int[]{fg.getForegroundColor(),
                text.getSpanStart(fg), text.getSpanEnd(fg), bg.getBackgroundColor(), text.getSpanStart(bg), text.getSpanEnd(bg)});
    }

    @Test
    public void toolbarsAndBackgroundTakeTheirFrames()
    {
        int full = activity.newToolbar();
        // Frame arguments are left, top, right and bottom. 10, 20, 110, 90 gives margins 10 and 20
        // and width 100, but the height is MATCH_PARENT rather than 70.
        int plain = activity.newToolbar(10, 20, 110, 90, 1);
        int image = activity.newToolbar(10, 20, 110, 90, 0, IMAGE);
        // Here the order is left, right, top, bottom. 5, 45, 6, 26 gives the frame 5, 6, 40, 20,
        // and the background takes the handle right after the image toolbar.
        activity.setViewBackground(IMAGE, 5, 45, 6, 26);
        assertFrame(view(full), 0, 0, FILL, FILL);
        assertFrame(view(plain), 10, 20, 100, FILL);
        assertFrame(view(image), 10, 20, 100, FILL);
        assertFrame(view(image + 1), 5, 6, 40, 20);
        assertEquals(24, view(image).getBackground().getIntrinsicWidth());
        assertEquals(16, view(image + 1).getBackground().getIntrinsicHeight());
        // The loop relies on handles being given out one after another, so full to image + 1
        // covers all four views made here.
        for (int handle = full; handle <= image + 1; handle++)
        {
            assertSame(MyActivity.getParentLayout(activity), view(handle).getParent());
        }
    }

    @Test
    public void genericCommandsActOnTheirView()
    {
        int first = activity.newButton(0, false);
        int second = activity.newButton(0, false);
        activity.setViewFrame(first, 1, 2, 30, 40);
        activity.setViewVisible(first, false);
        activity.setViewEnabled(first, false);
        // Alpha is given out of 255, so 51 becomes 51 / 255 = 0.2.
        activity.setViewAlpha(first, 51);
        // bringToFront moves the view into the parent's last child slot, which draws on top.
        activity.bringToFront(first);
        View view = view(first);
        assertFrame(view, 1, 2, 30, 40);
        assertFalse(activity.isViewVisible(first));
        assertTrue(activity.isViewVisible(second));
        assertFalse(activity.isViewEnabled(first));
        assertTrue(activity.isViewEnabled(second));
        assertEquals(0.2f, view.getAlpha(), 0.001f);
        ViewGroup parent = (ViewGroup) view.getParent();
        assertSame(view, parent.getChildAt(parent.getChildCount() - 1));
        // deleteView removes the handle from the view map and also detaches the view from its
        // parent.
        activity.deleteView(first);
        assertNull(view(first));
        assertNull(view.getParent());
    }

    @Test
    public void unknownHandleChangesNothingAndAnswersNothing()
    {
        int handle = activity.newButton(0, false);
        // No view has this handle, so every command below must be ignored. Every query must return
        // its empty answer: false, 0 or an empty string.
        int unknown = handle + 100;
        activity.setViewFrame(unknown, 1, 2, 30, 40);
        activity.setViewVisible(unknown, false);
        activity.setViewEnabled(unknown, false);
        activity.setViewAlpha(unknown, 0);
        activity.bringToFront(unknown);
        activity.setButtonText(unknown, "x");
        activity.setButtonImage(unknown, IMAGE);
        activity.setLabelText(unknown, "x");
        activity.setLabelColor(unknown, 0, 1, Color.RED, 0);
        activity.deleteView(unknown);
        activity.addActionAlert(unknown, "x");
        activity.showAlert(unknown);
        activity.deleteAlert(unknown);
        // Only the one button is left in the map, and no alert dialog was ever created.
        assertEquals(1, MyActivity.getViewMap(activity).size());
        assertTrue(activity.isViewVisible(handle) && activity.isViewEnabled(handle));
        assertEquals(1f, view(handle).getAlpha(), 0);
        assertFalse(activity.isViewVisible(unknown) || activity.isViewEnabled(unknown) || activity.webViewCanGoBack(unknown));
        assertEquals(0, activity.getButtonImageWidth(unknown, "") + activity.getButtonImageHeight(unknown, ""));
        assertEquals("", activity.getWebViewUrl(unknown));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
