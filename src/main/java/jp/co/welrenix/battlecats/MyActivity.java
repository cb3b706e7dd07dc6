/*
 * Hosts a native game engine in an Android activity. It loads the native library, runs a GL
 * surface view whose renderer and input feed native code, and hands itself to native code through
 * sysInit. It then offers many public methods for overlay views, alerts, web views, fonts, HTTP
 * requests, notifications, billing, sign-in and the ad and analytics SDKs. View work is posted to
 * the UI thread with runOnUiThread, while callbacks into native code are queued on the GL thread
 * with queueEvent. Overlay views and alerts are addressed by integer handles taken from atomic
 * counters and kept in maps that helper command classes reach through static accessors. Lifecycle
 * callbacks are forwarded to an SDK manager and pause or resume the GL view and web views, with
 * separate paths for multi-window mode.
 */
package jp.co.welrenix.battlecats;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Debug;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.play_billing.zzbj;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.messaging.MessageForwardingService;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.tapjoy.TJLogLevel;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.ActivityResultContract;
import unnamed.ActivityResultHandler;
import unnamed.AdmobImplementation;
import unnamed.AdmobShowCommand;
import unnamed.AdmobShowSimpleCommand;
import unnamed.AdvertisingIdTask;
import unnamed.AibeaconCallback;
import unnamed.Alert;
import unnamed.BackPressedCallback;
import unnamed.BillingClient;
import unnamed.BillingClientBuilder;
import unnamed.BillingClientWithRetry;
import unnamed.BillingConnectionListener;
import unnamed.BillingFlowParams;
import unnamed.BillingResult;
import unnamed.ButtonCommand;
import unnamed.ByteBufferInputStream;
import unnamed.CallbackWrapper;
import unnamed.CancellationListener;
import unnamed.ClearCredentialCallback;
import unnamed.ClearCredentialException;
import unnamed.ClearCredentialRequest;
import unnamed.ClickListenerEntry;
import unnamed.ClipboardTask;
import unnamed.CollectionUtils;
import unnamed.CompressionTransformation;
import unnamed.CredentialCallback;
import unnamed.CredentialException;
import unnamed.CredentialManagerAdapter;
import unnamed.CredentialManagerClient;
import unnamed.CredentialOption;
import unnamed.CredentialProvider;
import unnamed.CryptTransformation;
import unnamed.DismissListenerEntry;
import unnamed.DispatchRunnable;
import unnamed.DisplayErrorListenerEntry;
import unnamed.ExceptionHelper;
import unnamed.FileProviderRoots;
import unnamed.FirebaseClickListener;
import unnamed.FirebaseDismissListener;
import unnamed.FirebaseDisplayErrorListener;
import unnamed.FirebaseImpressionListener;
import unnamed.FontHandle;
import unnamed.FontKey;
import unnamed.GameGLSurfaceView;
import unnamed.GetCredentialRequest;
import unnamed.GlobalLayoutListener;
import unnamed.GoogleSignInHelper;
import unnamed.HttpRequest;
import unnamed.ImpressionListenerEntry;
import unnamed.InAppMessagingSingleton;
import unnamed.JsResultHolder;
import unnamed.KeepAwakeCommand;
import unnamed.KeyDownEvent;
import unnamed.KeyUpEvent;
import unnamed.KeyboardVisibilityListener;
import unnamed.LabelCommand;
import unnamed.Logger;
import unnamed.NativeEventCommand;
import unnamed.NotificationChannelInit;
import unnamed.PendingPurchasesConfig;
import unnamed.ProductDetails;
import unnamed.ProductDetailsCallback;
import unnamed.ProductDetailsParams;
import unnamed.ProductDetailsParamsBuilder;
import unnamed.ProductItemBuilder;
import unnamed.ProductQueryItem;
import unnamed.ProgrammaticTrigger;
import unnamed.PurchaseHelper;
import unnamed.QueryProductDetailsParams;
import unnamed.QueryPurchasesTask;
import unnamed.QueueEventCommand;
import unnamed.RewardedVideoListener;
import unnamed.RunnableCommand;
import unnamed.SdkManager;
import unnamed.SubscriptionUpdateConfig;
import unnamed.ThreadRunner;
import unnamed.TokenCompleteListener;
import unnamed.ToolbarCommand;
import unnamed.TriggerListener;
import unnamed.VibrateCommand;
import unnamed.ViewAlphaCommand;
import unnamed.ViewCommand;
import unnamed.ViewLayoutCommand;
import unnamed.ViewLoadCommand;
import unnamed.ViewPropertyCommand;
import unnamed.ViewQueryTask;
import unnamed.ViewVisibilityCommand;
import unnamed.WebChromeClientWrapper;
import unnamed.WebViewClientWrapper;
import unnamed.WebViewEvalCommand;
import unnamed.WindowAttributesHelper;

/**
 * Implements KeyboardVisibilityListener so that onVisibilityChanged can restore full-screen flags
 * once the soft keyboard hides. The listener is attached in onCreate through
 * setKeyboardVisibilityListener.
 */
public class MyActivity extends AppCompatActivity implements KeyboardVisibilityListener
{
    static
    {
        // Runs once when the class is first loaded, before any native method below can be called.
        // Without it, every native call would fail with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Assigned in the constructor because androidx requires activity-result launchers to be
     * registered before the activity reaches the STARTED state. requestNotificationPermission
     * launches it only on API 33 and above.
     */
    private ActivityResultLauncher requestNotificationPermissionLauncher;
    /**
     * Static, so it is shared by every instance of this activity for the life of the process.
     * onPause and onStop queue their native lifecycle events only while it is true, and onResume
     * sets mDoResume only while it is true. quit clears it.
     */
    public static boolean mInit = false;
    private SdkManager mSdk;
    private WebView mWebView;
    /**
     * Starts as landscape, is overwritten in onCreate from the current configuration, and is then
     * updated in onConfigurationChanged. Only landscape and portrait values are copied there, so
     * an undefined orientation keeps the previous value.
     */
    public static int mOrientation = Configuration.ORIENTATION_LANDSCAPE;
    private RelativeLayout mLayout;
    private GLSurfaceView mGLView;
    private PurchaseHelper mMyPurchase;
    private GoogleSignInHelper mMyGoogleSignIn;

    public native static void appKey(String text, int key, boolean press);
    public native static void appTouch(int action, int id, float x, float y, float pressed);
    public native static void appInit();
    public native static void kill();
    public native static void gfxInit();
    public native static void gfxResize(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight);
    public native static void appUpdateDraw();
    public native static void focus(boolean flag);
    public native static void visible(boolean flag);
    public native static void sysInit(MyActivity activity);
    public native static void fsInit(AssetManager assets);
    public native static void showLog(String text);
    public native static void onIapList(int request, String[] products, boolean result);
    public native static void onIapPurchases(String[] products, String[] seccessProducts, String[]payload);
    public native static void onIapPurchases2(String[] products, String[] seccessProducts, String[]payload, int[] purchaseState);
    public native static void onIapBuy(int status, String products, String error);
    public native static void request(String url);
    public native static void newResponse(int handle, int status, String headers, String body, ByteBuffer data, boolean flag);
    public native static void onResponseFinish(int handle, boolean flag);
    public native static void onResponseCodeHeaders(int handle, int status, String headers, String error);
    public native static void onResponseData(int handle, ByteBuffer data);
    public native static void onWebViewResult(int handle, final String result, boolean flag);
    public native static void onWebViewEvalResult(int handle, String result, int requestHandle, boolean flag);
    public native static boolean onWebViewFilter(int handle, String url);
    public native static int getWindowWidth();
    public native static int getWindowHeight();
    public native static int getSizeWidth();
    public native static int getSizeHeight();
    public native static int getDrawableWidth();
    public native static int getDrawableHeight();
    public native static void onButtonClick(int viewHandle);
    public native static void onAlertClick(int viewHandle, int index);
    public native static void firebaseInAppMessagingCallback(String text);
    public native static void runCompletedCallback(int id);
    /**
     * Maps each handle returned by newHttpRequest to its live request object.
     */
    private final Map<Integer, HttpRequest> mRequestHandles = new HashMap<>();
    /**
     * Starts at 1, so newHttpRequest can use 0 to report a malformed URL without clashing with a
     * real handle.
     */
    private int mNextRequestHandle = 1;
    private static JsResultHolder gJSResult;
    /**
     * Read by the getSafeInset methods on API 28 and above. While it is null, all four insets are
     * reported as zero.
     */
    public static DisplayCutout mDisplayCutout;
    /**
     * Written only by setNotificationPermission and requestNotificationPermission, and read back
     * through getNotificationPermission.
     */
    private int notificationPermission = -2; // -2: not requested, -1: denied, 0: granted

    /**
     * Created lazily by getParentView, so nothing is added to the window until the first overlay
     * needs a parent.
     */
    private RelativeLayout gParentView;
    /**
     * incrementAndGet returns 1 on first use, so no view handle is ever 0. handleForView relies on
     * this and returns 0 to mean not found. The counter is shared by buttons, labels, toolbars,
     * backgrounds and web views.
     */
    private final AtomicInteger gLastViewHandle = new AtomicInteger(0);
    /**
     * Handle-to-view map that pauseWebViews, resumeWebViews and handleForView iterate. Command
     * classes reach it through getViewMap.
     */
    private final HashMap<Integer, View> gViewMap = new HashMap<>();
    /**
     * Alert handles come from their own counter, so an alert handle and a view handle can have the
     * same number while naming different objects.
     */
    private final AtomicInteger gLastAlertHandle = new AtomicInteger(0);
    private final HashMap<Integer, Alert> gAlertMap = new HashMap<>();

    public MyActivity()
    {
        // The launcher is created here, during construction, which is within the lifecycle window
        // androidx allows for registration.
        requestNotificationPermissionLauncher = registerForActivityResult(new ActivityResultContract(1), new ActivityResultHandler(this, 14));
    }

    /**
     * Returns true when at least one activity on the device resolves ACTION_VIEW for the parsed
     * URI. Unlike openURL, it only queries and never starts anything.
     */
    public boolean canOpenURL(String url)
    {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
    }

    /**
     * Static, so font handles survive activity recreation and are shared process-wide. Every
     * fontHandle accessor checks this map first and returns zero values for handles it does not
     * contain.
     */
    private static final Map<Integer, FontHandle> mFontHandles = new HashMap<>();
    /**
     * Cache keyed by name and size, letting getFontHandle return an existing handle instead of
     * creating a new one for a repeated request.
     */
    private static final Map<FontKey, FontHandle> mFontCache = new HashMap<>();
    /**
     * Plain static counter starting at 1. It is incremented only when getFontHandle misses the
     * cache.
     */
    private static int mNextFontHandle = 1;

    /**
     * Returns the live map itself, so callers see handles added later by getFontHandle.
     */
    public static Map getFontHandles() {
        return mFontHandles;
    }

    private static int generateViewId()
    {
        // View.generateViewId hands out ids that do not collide with the resource ids generated at
        // build time.
        return View.generateViewId();
    }
    private static final AtomicInteger lastViewId = new AtomicInteger(0);

    /**
     * Builds a full-size RelativeLayout on first use and adds it with addContentView, so it stacks
     * above the GL view installed by setContentView. Later calls return the same layout. Because
     * it adds a view to the window, it must run on the UI thread.
     */
    private RelativeLayout getParentView()
    {
        if (gParentView == null)
        {
            gParentView = new RelativeLayout(this);
            addContentView(gParentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        return gParentView;
    }

    private void setKeyboardVisibilityListener(KeyboardVisibilityListener listener)
    {
        // Takes the first child of android.R.id.content, which is the GL view after
        // setContentView. Calling this earlier makes getChildAt return null and the next line
        // throw.
        View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(contentView, listener));
    }

    /**
     * Does nothing unless POST_NOTIFICATIONS is granted. The delay is in seconds. The
     * notification's display time truncates the delay to whole seconds, while the alarm time keeps
     * the fraction: with delay 90.5, triggerAt adds 90000 ms and the alarm fires 90500 ms from
     * now.
     */
    public static void scheduleNotification(Context context, float delay, String title, String text, String bigText, String category, boolean sound, boolean repeat)
    {
        if (isGrantedNotification(context))
        {
            long currentTime = System.currentTimeMillis();
            long triggerAt = 1000L * (long) delay + currentTime;
            // The notification is built now and carried inside the broadcast PendingIntent. Text
            // and channel are therefore fixed at scheduling time, not at delivery.
            PendingIntent pendingIntent = createIntent(context, title, text, bigText, category, triggerAt, sound);
            long futureInMillis = System.currentTimeMillis() + (long) (1000.0f * delay);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null)
            {
                // setAndAllowWhileIdle with RTC_WAKEUP lets the alarm fire during Doze and wake
                // the device, but the system may deliver it later than the requested wall-clock
                // time.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
            }
            // Records the schedule in default shared preferences under keys prefixed with
            // "notification_" and the category. cancelNotification removes exactly these keys when
            // asked to stop repeating.
            if (repeat)
            {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // The stored delay is truncated to whole seconds, for example 90.5 is stored as
                // 90.
                editor.putLong("notification_" + category, (long) delay);
                editor.putString("notification_" + category + "_title", text);
                editor.putString("notification_" + category + "_text", bigText);
                // Categories containing EVENT_CALENDAR also store the target moment as text in the
                // form yyyy-MM-dd-HH-mm-ss. For example, a delay of 3600 at 12:00:00 UTC stores a
                // date ending "-13-00-00" on API 26 and above.
                if (category.contains("EVENT_CALENDAR"))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        // On API 26 and above the stored date is computed in UTC.
                        LocalDateTime schedule = LocalDateTime.now(ZoneId.of("UTC"));
                        schedule = schedule.plusSeconds((long) delay);
                        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");
                        editor.putString("notification_" + category + "_date", schedule.format(format));
                    }
                    else
                    {
                        // Below API 26 the stored date uses Calendar.getInstance, which is in the
                        // device's default time zone, not UTC. Readers of the stored date must
                        // allow for the two paths differing by the zone offset.
                        Calendar schedule = Calendar.getInstance();
                        schedule.add(Calendar.SECOND, (int) delay);
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                        editor.putString("notification_" + category + "_date", format.format(schedule.getTime()));
                    }
                }
                // apply writes the preferences asynchronously and does not report failure.
                editor.apply();
            }
        }
    }

    /**
     * Stops a scheduled or already shown notification for one category. With stopRepeat set, it
     * also erases the stored repeat schedule. A SecurityException from any step is swallowed, so
     * callers receive no signal of failure.
     */
    public static void cancelNotification(Context context, String category, boolean stopRepeat)
    {
        try
        {
            // Rebuilds the PendingIntent with the same component and request code, which is the
            // category's hashCode, as scheduleNotification used. PendingIntent matching ignores
            // extras, so the empty title and texts still find the existing intent.
            PendingIntent pendingIntent = createIntent(context, "", "", "", category, 0, false);
            if (pendingIntent != null)
            {
                pendingIntent.cancel();
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null)
            {
                // Cancelling in AlarmManager removes an alarm that has not yet fired. Cancelling
                // the PendingIntent itself stops any stale copy from being sent later.
                alarmManager.cancel(pendingIntent);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes a notification that has already been posted. Its id is the category
            // hashCode, the same value createIntent puts in the "notification-id" extra.
            notificationManager.cancel(category.hashCode());
            // These removals mirror the keys written by scheduleNotification when repeat is set.
            // The date key exists only for EVENT_CALENDAR categories.
            if (stopRepeat)
            {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.remove("notification_" + category);
                editor.remove("notification_" + category + "_title");
                editor.remove("notification_" + category + "_text");
                if (category.contains("EVENT_CALENDAR"))
                {
                    editor.remove("notification_" + category + "_date");
                }
                editor.apply();
            }
        }
        catch (SecurityException ignored)
        {
        }
    }

    /**
     * Looks up a string resource by its name in this package. An unknown name makes getIdentifier
     * return 0, and getString(0) then throws Resources.NotFoundException.
     */
    public String localize(String text)
    {
        Resources r = getResources();
        return r.getString(r.getIdentifier(text, "string", getPackageName()));
    }

    /**
     * Static form of localize, used by createIntent, which has only a Context.
     */
    public static String localize(Context context, String text)
    {
        Resources r = context.getResources();
        return r.getString(r.getIdentifier(text, "string", context.getPackageName()));
    }

    /**
     * The handle is allocated on the caller's thread and returned before the UI thread builds the
     * alert. runOnUiThread posts from one thread run in order, so an addActionAlert or showAlert
     * for this handle queued afterwards applies to the created alert.
     */
    public int newAlert(String title, String[] buttons)
    {
        int handle = gLastAlertHandle.incrementAndGet();
        runOnUiThread(new ViewLoadCommand(this, title, buttons, handle));
        return handle;
    }

    /**
     * Creates an alert with no buttons by passing an empty array.
     */
    public int newAlert(String title)
    {
        return newAlert(title, new String[0]);
    }

    /**
     * This and the alert methods below only post a command carrying the handle and an operation
     * code. They return at once, and the effect happens later on the UI thread.
     */
    public void addActionAlert(int handle, String name)
    {
        runOnUiThread(new ViewPropertyCommand(this, handle, name, 4));
    }

    public void showAlert(int handle)
    {
        runOnUiThread(new ViewCommand(this, handle, 6));
    }

    public void hideAlert(int handle)
    {
        runOnUiThread(new ViewCommand(this, handle, 7));
    }

    public void deleteAlert(int handle)
    {
        runOnUiThread(new ViewCommand(this, handle, 5));
    }

    /**
     * Decodes an image from the app assets. It returns null when the asset cannot be opened and
     * also when BitmapFactory cannot decode the stream. The stream is closed by try-with-resources
     * in both cases.
     */
    public Bitmap newBitmap(String src)
    {
        try (InputStream in = getAssets().open(src))
        {
            return BitmapFactory.decodeStream(in);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a new transformation object on every call. No instance is cached or shared.
     */
    public Transformation newCompression(int nowrap, int strategy)
    {
        return new CompressionTransformation(nowrap, strategy);
    }

    public Transformation newCrypt(ByteBuffer cipherSpec, ByteBuffer key, boolean encrypt)
    {
        return new CryptTransformation(cipherSpec, key, encrypt);
    }

    /**
     * Decodes the bytes the buffer exposes through the stream wrapper. A buffer that is not an
     * image gives null from BitmapFactory.
     */
    public Bitmap newBitmap(ByteBuffer buf)
    {
        return BitmapFactory.decodeStream(new ByteBufferInputStream(buf));
    }

    public int newButton(int handle, boolean pushActionImage)
    {
        // The new button gets its own handle from the shared view counter. That handle is
        // returned, not the handle that was passed in.
        int position = gLastViewHandle.incrementAndGet();
        runOnUiThread(new ButtonCommand(handle, position, this, pushActionImage));
        return position;
    }

    /**
     * The URL is parsed before any state changes, so a malformed URL returns 0 with no request
     * stored or started. Otherwise the request is stored under its handle and started with the GL
     * view. Handles start at 1 and rise by one per call.
     */
    public int newHttpRequest(String method, String urlString, float timeout, HashMap headers, final ByteBuffer content, String[] proxy, boolean proxyPreemptive, boolean autoRecover)
    {
        try
        {
            URL url = new URL(urlString);
            HttpRequest request = new HttpRequest(mNextRequestHandle++, method, url, timeout, headers, content, proxy);
            mRequestHandles.put(request.getHandle(), request);
            request.run(mGLView, proxyPreemptive, autoRecover);
            return request.getHandle();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    public int newLabel(int viewHandle, int fontHandle)
    {
        // Reserves a view handle first and posts the label creation, so the returned handle is
        // valid for later posted commands even though the label does not exist yet.
        int position = gLastViewHandle.incrementAndGet();
        runOnUiThread(new LabelCommand(this, fontHandle, viewHandle, position));
        return position;
    }

    public Bitmap newTextBitmap(int handle, String string, float width, int align, boolean offsetRender)
    {
        // An unknown font handle returns null instead of a bitmap.
        if (!mFontHandles.containsKey(handle))
        {
            return null;
        }
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // Maps the caller's code to a layout alignment: 1 is normal, 0 is centre and 2 is
        // opposite. Any other value falls through to the normal alignment set above.
        switch (align)
        {
            case 1:
            {
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            }
            case 0:
            {
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            }
            case 2:
            {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            }
        }
        return mFontHandles.get(handle).newTextBitmap(string, width, alignment, offsetRender);
    }

    public int newToolbar(int left, int top, int right, int bottom, int destroyable, String src)
    {
        // Each toolbar overload reserves a handle from the view counter before posting its
        // creation command, so the handle returned can be used immediately by later posted
        // commands.
        int viewHandle = gLastViewHandle.incrementAndGet();
        runOnUiThread(new ToolbarCommand(this, src, right, destroyable, left, top, viewHandle, 1));
        return viewHandle;
    }

    public int newToolbar(int left, int top, int right, int bottom, int destroyable)
    {
        int viewHandle = gLastViewHandle.incrementAndGet();
        runOnUiThread(new ViewLayoutCommand(this, right, destroyable, left, top, viewHandle, 4));
        return viewHandle;
    }

    public int newToolbar()
    {
        int viewHandle = gLastViewHandle.incrementAndGet();
        runOnUiThread(new ViewCommand(this, viewHandle, 4));
        return viewHandle;
    }

    public void setViewBackground(String src, int left, int right, int top, int bottom)
    {
        // Takes a handle from the shared view counter for the background view, the same way as the
        // creators above.
        int viewHandle = gLastViewHandle.incrementAndGet();
        runOnUiThread(new ToolbarCommand(this, src, top, bottom, left, right, viewHandle, 0));
    }

    public int newWebView(int left, int top, int right, int bottom, int progress, int scroll, int angle, int movement)
    {
        // The web view is built later on the UI thread. The handle returned now is what
        // evalWebView, setWebViewUrl and the query methods expect.
        int viewHandle = gLastViewHandle.incrementAndGet();
        runOnUiThread(new WebViewCommand(this, viewHandle, movement, progress, scroll, angle, right, bottom, left, top));
        return viewHandle;
    }

    public void evalWebView(int viewHandle, String script)
    {
        // Posts the script for evaluation with no result handle. evalWebView with an eval handle
        // posts a separate command type.
        runOnUiThread(new ViewPropertyCommand(this, viewHandle, script, 0));
    }

    public void deleteView(int handle)
    {
        runOnUiThread(new ViewCommand(this, handle, 0));
    }

    /**
     * Static accessors like this one return the live maps, not copies, so command classes mutate
     * the activity's own state. Those commands are posted with runOnUiThread.
     */
    public static HashMap getViewMap(MyActivity activity)
    {
        return activity.gViewMap;
    }

    public static HashMap getCustomWebViewClientMap(MyActivity activity)
    {
        return activity.gCustomWebViewClientMap;
    }

    public static HashMap getCustomWebChromeClientMap(MyActivity activity)
    {
        return activity.gCustomWebChromeClientMap;
    }

    public static HashMap getAlertMap(MyActivity activity)
    {
        return activity.gAlertMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate must run before any view or lifecycle work below.
        super.onCreate(savedInstanceState);

        // Records the starting orientation, since onConfigurationChanged only fires for later
        // changes.
        mOrientation = getResources().getConfiguration().orientation;

        mSdk = new SdkManager();
        // The SDK manager is created before the GL view so that setView, below, can hand it the
        // finished view.
        mSdk.onCreate(this);

        mGLView = new GameGLSurfaceView(this);
        // Requests an OpenGL ES 3 context.
        mGLView.setEGLContextClientVersion(3);
        // Requests an RGBA 8-8-8-8 surface with no depth buffer and an 8-bit stencil buffer.
        mGLView.setEGLConfigChooser(8, 8, 8, 8, 0, 8);
        // Keeping the EGL context across onPause lets GL resources survive a pause instead of
        // being lost with the context.
        mGLView.setPreserveEGLContextOnPause(true);
        mGLView.setRenderer(new GameRenderer());

        mGLView.setPreserveEGLContextOnPause(true);
        mSdk.setView(mGLView);

        // Registering with this activity as lifecycle owner ties the callback to the activity and
        // removes it automatically on destroy.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 1));

        // The GL view becomes the content root. Overlays are added above it later by
        // getParentView.
        setContentView(mGLView);
        // Must follow setContentView, because the listener attaches to the first child of the
        // content frame.
        setKeyboardVisibilityListener(this);

        // Build the billing client for in-app purchases.
        PurchaseHelper purchaseHelper = new PurchaseHelper();
        // Cleared at start. iapPurchases skips exactly one query each time this flag is true and
        // then clears it.
        purchaseHelper.skipNextQuery = false;
        purchaseHelper.activity = this;
        BillingClientBuilder builder = new BillingClientBuilder(this);
        builder.listener = purchaseHelper;
        builder.pendingPurchases = new PendingPurchasesConfig(15);
        // The listener and pending-purchases config are both assigned just above, so neither of
        // these checks can fail here. If one did, onCreate would return before native
        // initialisation.
        if (builder.listener == null)
        {
            ExceptionHelper.illegalArgument("Please provide a valid listener for purchases updates.");
            return;
        }
        if (builder.pendingPurchases == null)
        {
            ExceptionHelper.illegalArgument("Pending purchases for one-time products must be supported.");
            return;
        }
        PurchaseHelper listener = (PurchaseHelper) builder.listener;
        PendingPurchasesConfig pendingPurchases = (PendingPurchasesConfig) builder.pendingPurchases;
        BillingClient billingClient;
        if (listener != null)
        {
            // useRetryClient chooses between the retrying client and the plain one. Both receive
            // the same pending-purchases config and listener.
            billingClient = builder.useRetryClient() ? new BillingClientWithRetry(pendingPurchases, this, listener, builder) : new BillingClient(pendingPurchases, this, listener, builder);
        }
        else
        {
            billingClient = builder.useRetryClient() ? new BillingClientWithRetry(pendingPurchases, this, builder) : new BillingClient(pendingPurchases, this, builder);
        }
        purchaseHelper.billingClient = billingClient;
        purchaseHelper.purchases = new ArrayList<>();
        mMyPurchase = purchaseHelper;
        // startConnection connects asynchronously. Until it completes, iapReady, which asks
        // isReady, can report false.
        purchaseHelper.billingClient.startConnection(new BillingConnectionListener(0));

        // sysInit hands this activity to native code, and fsInit hands it the asset manager. Both
        // run before the launch intent is replayed below, because that replay can call the native
        // request method.
        sysInit(this);
        fsInit(getAssets());

        Intent intent = getIntent();
        if (intent != null)
        {
            // Sends the launch intent through the same path as intents delivered later, so a link
            // that starts the app is handled like one received while running.
            onNewIntent(intent);
        }
        // Created last. googleSignIn and signOut read its listener and credential manager, so they
        // must not run before onCreate finishes.
        mMyGoogleSignIn = new GoogleSignInHelper(this);
    }

    private void setNotificationPermission(Boolean granted) {
        // The Boolean is unboxed, so a null argument throws NullPointerException.
        if(granted) {
            this.notificationPermission = 0;
        }else {
            this.notificationPermission = -1;
        }
    }

    /**
     * Static form used by scheduleNotification, which has only a Context. Both overloads check the
     * same permission string.
     */
    public static boolean isGrantedNotification(Context context) {
        return  ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGrantedNotification() {
        return ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
    }

    public void requestNotificationPermission() {
            // On API 33 and above, an existing grant is recorded at once. Otherwise the system
            // dialog is launched, and the field stays unchanged until a result is delivered.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                    this.notificationPermission = 0;
                } else {
                    this.requestNotificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
            }else {
                // Below API 33 there is no runtime prompt, so the state is simply recorded as
                // granted.
                this.notificationPermission = 0;
            }
    }

    /**
     * Returns -2, -1 or 0 as described at the field's declaration.
     */
    public int getNotificationPermission() {
        return this.notificationPermission;
    }

    public void cancelNotification(String id)
    {
        // This instance form always stops the repeat as well, clearing the stored schedule keys.
        cancelNotification(this, id, true);
    }

    public void scheduleNotification(float delay, String title, String text, String bigText, String category, boolean sound) {
        // This instance form always schedules with repeat set, so every call also records the
        // schedule in preferences.
        scheduleNotification(this,  delay, title, text, bigText, category, sound, true);
    }

    /**
     * Read when createIntent builds an intent. An alarm scheduled before a change keeps the value
     * it was built with until it is rescheduled.
     */
    private static boolean notificationForegroundEnabled = false;

    public void setNotificationForegroundEnabled(boolean notificationForegroundEnabled) {
        MyActivity.notificationForegroundEnabled = notificationForegroundEnabled;
    }

    /**
     * Builds the notification and wraps it in a broadcast PendingIntent aimed at
     * NotificationPublisher. Every category containing EVENT_CALENDAR shares one channel and one
     * name resource. For example, "EVENT_CALENDAR_12" uses the channel suffix "EVENT_CALENDAR" but
     * still gets its own request code from its hashCode.
     */
    public static PendingIntent createIntent(Context context, String title, String text, String bigText, String id, long triggerAt, boolean sound)
    {
        // The channel name comes from a string resource named after the category. A category
        // without a matching resource makes localize throw.
        String localizeName = MyActivity.localize(context, "notification_category_name_" + (id.contains("EVENT_CALENDAR") ? "EVENT_CALENDAR" : id));
        Intent notificationIntent = new Intent(context.getApplicationContext(), MyActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with no extras means every notification's tap action resolves to the same
        // PendingIntent, which opens this activity like a launcher tap.
        PendingIntent intent = PendingIntent.getActivity(context.getApplicationContext(), 0 , notificationIntent, PendingIntent.FLAG_MUTABLE);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(bigText);
        // setWhen uses triggerAt, so the notification shows the scheduled time, not the time it
        // was built.
        Notification notification = new NotificationCompat.Builder(context.getApplicationContext(), "jp.co.example.battlecats.NotificationChannel." + (id.contains("EVENT_CALENDAR") ? "EVENT_CALENDAR" : id))
                .setContentTitle(text)
                .setContentText(bigText)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setWhen(triggerAt)
                .setContentIntent(intent)
                .setStyle(style)
                .setAutoCancel(true)
                .build();
        Intent alarmIntent = new Intent(context.getApplicationContext(), NotificationPublisher.class);
        // The notification id is the category's hashCode, the same id used by cancelNotification
        // and isDeliveredNotification. Two categories with equal hash codes would share one id and
        // one alarm slot.
        alarmIntent.putExtra("notification-id", id.hashCode());
        alarmIntent.putExtra("notification", notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannelInit.prepare();
            // Same channel id rule as the builder above, so the notification and the channel sent
            // with it always agree.
            String idChannel = "jp.co.example.battlecats.NotificationChannel." + (id.contains("EVENT_CALENDAR") ? "EVENT_CALENDAR" : id);
            // When sound is true, the channel is DEFAULT importance with the default sound.
            // Otherwise it is LOW importance with its sound cleared. The system keeps a channel's
            // importance and sound from the first time that channel id was created, so changing
            // them here has no effect on an existing channel.
            int importance = sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW;
            // The channel object is only created and attached as an extra here. This method does
            // not register it with NotificationManager.
            NotificationChannel channel = new NotificationChannel(idChannel, localizeName, importance);
            channel.setDescription(text);
            channel.enableLights(true);
            channel.enableVibration(true);
            if (!sound)
            {
                channel.setSound(null, null);
            }
            channel.setLightColor(Color.WHITE);
            // The lock screen shows that a notification exists but hides its content.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            alarmIntent.putExtra("notification-channel", channel);
        }
        alarmIntent.putExtra("notification-inapp-enable", notificationForegroundEnabled);
        notificationIntent.addCategory(id);
        // The category hashCode as request code gives each category its own alarm slot.
        // FLAG_UPDATE_CURRENT replaces the extras when the same category is scheduled again, so
        // the newest notification wins. FLAG_MUTABLE states mutability explicitly, which API 31
        // and above require.
        return PendingIntent.getBroadcast(context.getApplicationContext(), id.hashCode(), alarmIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * Null until firebaseInstallationsInit sets it to "", after which
     * setFirebaseInstallationsIdentifier can overwrite it.
     */
    private String firebase_installation_identifier;

    public static GLSurfaceView getGLViewOf(MyActivity activity) {
        return activity.mGLView;
    }

    /**
     * Static setter so that code holding only the activity can store the identifier that
     * getFirebaseInstallationsID later returns.
     */
    public static void setFirebaseInstallationsIdentifier(MyActivity activity, String firebase_installation_identifier) {
        activity.firebase_installation_identifier = firebase_installation_identifier;
    }

    public static RelativeLayout getParentLayout(MyActivity activity) {
        return activity.getParentView();
    }

    public GLSurfaceView getGLView()
    {
        return mGLView;
    }

    public String getFirebaseInstallationsID()
    {
        return firebase_installation_identifier;
    }

    /**
     * Below API 28 there is no cutout API, so a fixed inset of 88 scaled by the renderer applies
     * to wide screens. With aspect ratio 2.0 and scale 1.5 that gives 132. From API 28 the
     * cutout's pixel inset is scaled and truncated: 80 at scale 0.5 gives 40.
     */
    public int getSafeInsetLeft()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            if (GameRenderer.aspectRatio >= 1.9f)
            {
                return (int) (GameRenderer.getScale() * 88);
            }
            else
            {
                return 0;
            }
        }
        if (mDisplayCutout == null)
        {
            return 0;
        }
        return (int) (mDisplayCutout.getSafeInsetLeft() * GameRenderer.getScale());
    }

    /**
     * Mirrors getSafeInsetLeft, including the fixed 88-unit inset for wide screens below API 28.
     */
    public int getSafeInsetRight()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            if (GameRenderer.aspectRatio >= 1.9f)
            {
                return (int) (GameRenderer.getScale() * 88);
            }
            else
            {
                return 0;
            }
        }
        if (mDisplayCutout == null)
        {
            return 0;
        }
        return (int) (mDisplayCutout.getSafeInsetRight() * GameRenderer.getScale());
    }

    /**
     * Below API 28 the top and bottom insets are always 0, unlike left and right, which get the
     * fixed wide-screen value.
     */
    public int getSafeInsetTop()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            return 0;
        }
        if (mDisplayCutout == null)
        {
            return 0;
        }
        return (int) (mDisplayCutout.getSafeInsetTop() * GameRenderer.getScale());
    }

    public int getSafeInsetBottom()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            return 0;
        }
        if (mDisplayCutout == null)
        {
            return 0;
        }
        return (int) (mDisplayCutout.getSafeInsetBottom() * GameRenderer.getScale());
    }

    public int getWindowOffsetX()
    {
        return GameRenderer.offsetX;
    }

    public int getWindowOffsetY()
    {
        return GameRenderer.offsetY;
    }

    /**
     * In multi-window mode, reports the window's area as a fraction of the base area. A 1280×720
     * window over a 1920×1080 base gives 921600 / 2073600 ≈ 0.444. Outside multi-window it is
     * always 1.
     */
    public float getWindowScale()
    {
        if (isInMultiWindowMode())
        {
            return (float) (GameRenderer.windowWidth * GameRenderer.windowHeight) / (float) (GameRenderer.baseWidth * GameRenderer.baseHeight);
        }
        return 1.0f;
    }

    /**
     * Adds the renderer offsets on both sides before comparing with the full display. A window of
     * 1000 with offsetX 40 counts as 1080 wide. Below API 31 the display's real size is used, and
     * from API 31 the maximum window bounds. Outside multi-window it is always 1.
     */
    public float getScreenWindowRatio()
    {
        if (isInMultiWindowMode())
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            {
                Point realSize = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(realSize);
                return (float) ((GameRenderer.windowWidth + 2 * GameRenderer.offsetX) * (GameRenderer.windowHeight + 2 * GameRenderer.offsetY)) / (float) (realSize.x * realSize.y);
            }

            WindowMetrics metrics = this.createWindowContext(getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null).getSystemService(WindowManager.class).getMaximumWindowMetrics();
            return (float) ((GameRenderer.windowWidth + 2 * GameRenderer.offsetX) * (GameRenderer.windowHeight + 2 * GameRenderer.offsetY)) / (float) (metrics.getBounds().width() * metrics.getBounds().height());

        }
        return 1.0f;
    }

    /**
     * Below API 31 it returns the longer display side whatever the orientation. From API 31 it
     * returns the maximum window width in the current orientation.
     */
    public int getDeviceWidth()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            Point realSize = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(realSize);
            return Math.max(realSize.x, realSize.y);
        }
        Context windowContext = createWindowContext(getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null);
        WindowManager windowManager = windowContext.getSystemService(WindowManager.class);
        WindowMetrics maximumWindowMetrics = windowManager.getMaximumWindowMetrics();
        return maximumWindowMetrics.getBounds().width();
    }

    /**
     * Below API 31 it returns the shorter display side. From API 31 it returns the maximum window
     * height in the current orientation.
     */
    public int getDeviceHeight()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            Point realSize = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(realSize);
            return Math.min(realSize.x, realSize.y);
        }
        Context windowContext = createWindowContext(getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null);
        WindowManager windowManager = windowContext.getSystemService(WindowManager.class);
        WindowMetrics maximumWindowMetrics = windowManager.getMaximumWindowMetrics();
        return maximumWindowMetrics.getBounds().height();
    }

    public long getDalvikHeapAllocatedSize()
    {
        // Bytes in use on the Java heap, taken as total heap size minus its free part.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public long getNativeHeapAllocatedSize()
    {
        return Debug.getNativeHeapAllocatedSize();
    }

    public int getProcessorCount()
    {
        return Runtime.getRuntime().availableProcessors();
    }

    public String getModelName()
    {
        return Build.MODEL;
    }

    public String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Fills three slots. Slot 0 is 4 while charging, otherwise 0. Slot 1 is the battery percentage
     * when not charging, otherwise 0. Slot 2 is an estimate in seconds, computed only when the
     * average current is positive and left at 0 otherwise.
     */
    public float[] getPowerInfo()
    {
        float result[] = new float[]{0, 0, 0};
        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        if (bm != null && bm.isCharging())
        {
            result[0] = 4;
        }
        else
        {
            result[1] = bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : 0;
        }
        // While charging, slot 1 is 0, so this fraction is 1.
        double unchargedFraction = 1 - result[1] / 100.0;
        double chargeCounter = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        double currentAverage = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        if (currentAverage > 0)
        {
            // The charge counter is in µAh and the current in µA, so counter × 3600 / current
            // gives seconds, which is then scaled by the uncharged fraction. For example,
            // 2,000,000 µAh at 500,000 µA gives 14400 s, and at 40% charge that is scaled by 0.6
            // to 8640.
            result[2] = (float) Math.ceil((chargeCounter * 3600) / currentAverage * unchargedFraction);
        }
        return result;
    }

    /**
     * Set by onResume only after native initialisation. Nothing in this class reads or clears it.
     */
    static boolean mDoResume = false;

    public static int findViewHandle(MyActivity activity, WebView webView)
    {
        return activity.handleForView(webView);
    }

    /**
     * Linear search through the view map using equals. It returns 0 when the view is absent, which
     * no real handle can be, since handles start at 1.
     */
    private int handleForView(View view)
    {
        for (Map.Entry<Integer, View> entry : gViewMap.entrySet())
        {
            if (entry.getValue().equals(view))
            {
                return entry.getKey();
            }
        }
        return 0;
    }

    public static int newViewId()
    {
        return MyActivity.generateViewId();
    }

    @Override
    public void onDestroy()
    {
        // quit tears down native state and billing and ends with killProcess.
        quit();
        admobHide();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Every incoming intent is copied, with its extras and data, into a RECEIVE job for
        // MessageForwardingService. This lets the messaging library process data from notification
        // taps.
        Intent forwardIntent = new Intent(this, MessageForwardingService.class);
        forwardIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
        forwardIntent.putExtras(intent);
        forwardIntent.setData(intent.getData());
        JobIntentService.enqueueWork(
                this,
                MessageForwardingService.class,
                1000,
                forwardIntent);
        // Only VIEW intents with a URI go on to native code, as the full URI string.
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Uri uri = intent.getData();
            if (uri != null)
            {
                request(uri.toString());
            }
        }
    }

    /**
     * Called only for configuration changes the activity handles itself, not when the activity is
     * recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 1001 with null data queues a native event. Request 1001 with data does nothing
        // here, and every other request is forwarded to the SDK manager. super is called in every
        // case.
        if (requestCode == 1001)
        {
            if (data == null)
            {
                mGLView.queueEvent(new NativeEventCommand(6));
            }
        }
        else
        {
            mSdk.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // getUnicodeChar sets its high flag bit for combining accents, which makes the value an
        // invalid code point. Such keys are consumed without being forwarded. Non-printing keys
        // report 0, which is valid, so they are forwarded with a NUL char.
        if (Character.isValidCodePoint(event.getUnicodeChar()))
        {
            // toChars returns two chars, a surrogate pair, for code points above the Basic
            // Multilingual Plane.
            char[] chars = Character.toChars(event.getUnicodeChar());
            mGLView.queueEvent(new KeyDownEvent(chars, keyCode, event));
            // Volume keys go to the game and are also passed to super, so the system still changes
            // the volume. Every other key returns true and is consumed.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Same filtering as onKeyDown. Volume keys reach super, and everything else is consumed.
        if (Character.isValidCodePoint(event.getUnicodeChar()))
        {
            char[] chars = Character.toChars(event.getUnicodeChar());
            mGLView.queueEvent(new KeyUpEvent(chars, keyCode));
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                return super.onKeyUp(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void onPause()
    {
        // In multi-window mode the game stays visible after losing focus, so the GL view and web
        // views are paused in onStop instead.
        if (!isInMultiWindowMode())
        {
            if (mInit)
            {
                // Queued before mGLView.onPause so the native side receives the event on the GL
                // thread before rendering stops.
                mGLView.queueEvent(new NativeEventCommand(5));
            }
            mGLView.onPause();
            pauseWebViews();
        }
        // The SDK manager is paused in every mode, multi-window or not.
        mSdk.onPause(this);
        super.onPause();
    }

    private void pauseWebViews()
    {
        // Only WebView entries are paused. Buttons, labels and other views in the map are skipped.
        for (View view : gViewMap.values())
        {
            if (view instanceof WebView)
            {
                ((WebView) view).onPause();
            }
        }
    }

    private void resumeWebViews()
    {
        for (View view : gViewMap.values())
        {
            if (view instanceof WebView)
            {
                ((WebView) view).onResume();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The aibeacon implementation's fields are read and written directly here, including the
        // lazily cached Bluetooth adapter.
        AibeaconImplementation implementation = (AibeaconImplementation) mSdk.aibeacon();
        // 1000 is the location request. 1001 is the location-and-Bluetooth check, which reports 1
        // when Bluetooth is absent or off, 2 when location is denied, and nothing when all is
        // ready.
        if (requestCode != 1000)
        {
            if (requestCode != 1001)
            {
                return;
            }
            if (ContextCompat.checkSelfPermission(implementation.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
            {
                BluetoothAdapter adapter = implementation.bluetoothAdapter;
                if (adapter == null)
                {
                    // The default adapter is cached on the implementation, so later checks skip
                    // the lookup.
                    adapter = BluetoothAdapter.getDefaultAdapter();
                    implementation.bluetoothAdapter = adapter;
                }
                if (adapter != null)
                {
                    if (adapter.isEnabled())
                    {
                        return;
                    }
                }
                implementation.glView.queueEvent(new AibeaconCallback(implementation, 1));
                return;
            }
            implementation.glView.queueEvent(new AibeaconCallback(implementation, 2));
            return;
        }
        if (ContextCompat.checkSelfPermission(implementation.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
        {
            // With the location permission granted, network location updates start at intervals of
            // at least 5000 ms or 5 m of movement.
            implementation.locationManager.requestLocationUpdates("network", 5000L, 5.0f, implementation.locationListener);
            return;
        }
        // When the permission is denied, the implementation's callback is queued on its GL view
        // with code 0.
        implementation.glView.queueEvent(new AibeaconCallback(implementation, 0));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same immersive flags as onResume each time the window regains focus.
        if (hasFocus)
        {
            mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Acts only when the keyboard hides, restoring the cutout mode and the hidden bars it may have
     * disturbed.
     */
    @Override
    public void onVisibilityChanged(boolean visible)
    {
        if (visible)
        {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // The helper sets short-edges cutout mode on the window attributes so drawing can
            // extend into the cutout area.
            WindowAttributesHelper.setLayoutInDisplayCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Cutout mode and immersive flags are applied on every resume, before the GL view
        // restarts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowAttributesHelper.setLayoutInDisplayCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Web views resume before the GL view does.
        resumeWebViews();
        if (mInit)
        {
            mDoResume = true;
        }
        mGLView.onResume();
        mSdk.onResume(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            // Clears every notification this app has posted, including delivered scheduled ones.
            // After a resume, isDeliveredNotification therefore returns false for all categories.
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mSdk.onStart(this);
    }

    @Override
    public void onStop()
    {
        // Counterpart of onPause: only in multi-window mode is the GL view paused here, with a
        // different native event code from onPause.
        if (isInMultiWindowMode())
        {
            if (mInit)
            {
                mGLView.queueEvent(new NativeEventCommand(4));
            }
            mGLView.onPause();
            pauseWebViews();
        }
        mSdk.onStop(this);
        super.onStop();
    }

    /**
     * Instance field exposed through the static getter below.
     */
    private String INSTALLATION_ID_CHECK_FAILED = "failed";

    public static String getInstallationIdCheckFailed(MyActivity activity) {
        return activity.INSTALLATION_ID_CHECK_FAILED;
    }

    /**
     * Both maps are keyed by view handle and exposed to command classes through the static
     * accessors above.
     */
    private final HashMap<Integer, WebViewClientWrapper> gCustomWebViewClientMap = new HashMap<>();
    private final HashMap<Integer, WebChromeClientWrapper> gCustomWebChromeClientMap = new HashMap<>();

    public void deploygateLaunch(String id)
    {
    }

    public boolean isTablet()
    {
        return GameRenderer.isTablet;
    }

    public void vibrate(float duration)
    {
        // Posted to the UI thread, unlike vibrateHaptic, which runs on the caller's thread.
        runOnUiThread(new VibrateCommand(this, duration));
    }

    public void vibrateHaptic(float strength, int duration)
    {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A duration of zero or less does nothing. Any running vibration is cancelled first, so a
        // new call replaces the old one.
        if (v != null && v.hasVibrator() && duration > 0)
        {
            v.cancel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Maps strength from 0–1 onto the amplitude range, clamped to at least 1 because
                // createOneShot rejects an amplitude of 0. Strength 0.5 gives 127, and strength 0
                // gives 1.
                int amplitude = (int) (strength * VibrationEffect.MAX_AMPLITUDE);
                amplitude = Math.max(1, Math.min(amplitude, VibrationEffect.MAX_AMPLITUDE));
                v.vibrate(VibrationEffect.createOneShot(duration, amplitude));
            }
            else {
                // Below API 26 there is no amplitude control, so strength is ignored and only the
                // duration in milliseconds is used.
                v.vibrate(duration);
            }
        }
    }

    public void cancelVibration()
    {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null)
        {
            v.cancel();
        }
    }

    public boolean hasVibrator()
    {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        return v != null && v.hasVibrator();
    }

    public boolean openNotificationSettings() {
        Intent intent;
        // API 26 and above opens the app's notification settings page. Older releases open the app
        // details page. An intent no activity can handle makes startActivity throw
        // ActivityNotFoundException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, "jp.co.example.battlecatsen");
        } else {
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", "jp.co.example.battlecatsen", null));
        }
        // Needed because the settings screen is started as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return true;
    }

    public boolean openURL(String link)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link);
        intent.setData(uri);
        // Checks that an activity resolves the intent first, so an unhandled scheme returns false
        // instead of throwing.
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(intent);
            return true;
        }
        return false;
    }

    public void queueEvent(int event)
    {
        // Runs the command on the GL thread, not the caller's thread.
        mGLView.queueEvent(new QueueEventCommand(event, 0));
    }

    public void queueEvent(final int proc, final float delay)
    {
        // Starts a new thread on each call, and that thread handles the delay and the dispatch.
        new ThreadRunner(delay, proc).start();
    }

    public void quit()
    {
        // Stops native code first, then closes the billing connection. This needs mMyPurchase,
        // which onCreate sets.
        kill();
        PurchaseHelper purchaseHelper = this.mMyPurchase;
        purchaseHelper.billingClient.endConnection();
        purchaseHelper.billingClient = null;
        mInit = false;
        finishAndRemoveTask();
        // Ends the whole process after removing the task, so nothing survives in memory for a
        // later launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public ByteBuffer randomData(int size)
    {
        // SecureRandom fills the bytes, which are then copied into a direct buffer.
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        // put leaves the buffer's position at size. It is returned without flip or rewind.
        buffer.put(bytes);
        return buffer;
    }

    public String createDefaults()
    {
        StringBuilder defaults = new StringBuilder();
        AssetManager assetManager = getResources().getAssets();
        InputStream inputStream;
        try
        {
            inputStream = assetManager.open("remote_config_defaults.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Lines are joined without newlines. This keeps JSON intact unless a string value
            // spans lines. Any read failure returns "".
            while (null != (line = in.readLine()))
            {
                defaults.append(line);
            }
            inputStream.close();
            return defaults.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static void onNotificationPermissionResult(MyActivity activity, Boolean isGranted) {
        // Static bridge so that code holding only the activity can record the permission result.
        activity.setNotificationPermission(isGranted);
    }

    public boolean isDeliveredNotification(String category)
    {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] notifications = manager.getActiveNotifications();
        boolean isDeliveredNotification = false;
        // Matches active notifications by id against the category hashCode, which is the id
        // createIntent assigns. It returns true on the first match.
        for (StatusBarNotification notification : notifications)
        {
            if (notification.getId() == category.hashCode())
            {
                isDeliveredNotification = true;
                break;
            }
        }
        return isDeliveredNotification;
    }

    public boolean isNetworkAvailable()
    {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Also counts a network that is still connecting as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public String getBuildVersion()
    {
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Uses the long version code on API 28 and above and the int versionCode before. An
            // unknown package, which cannot happen for this app's own name, gives "".
            return String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageInfoCompat.getLongVersionCode(packageInfo) : packageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }
        return "";
    }

    public boolean lineIsInstalled()
    {
        try
        {
            // Checks whether a specific package is installed. The lookup throws
            // NameNotFoundException when it is not.
            getPackageManager().getPackageInfo("jp.naver.line.android", PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public void shareText(String text)
    {
        ShareCompat.IntentBuilder.from(this)
                .setSubject(getString(R.string.share_subject))
                .setType("*/*")
                .setText(text)
                .startChooser();
    }

    public void share(float x, float y, float scale, float r, String text, String path)
    {
        File file = new File(path);
        FileProviderRoots providerRoots = new FileProviderRoots(this, getPackageName());
        String canonicalPath;
        try
        {
            // The canonical form resolves symlinks and "..", so the prefix test below compares
            // real locations.
            canonicalPath = file.getCanonicalPath();
        }
        catch (IOException e)
        {
            ExceptionHelper.illegalArgument("Failed to resolve canonical path for " + file);
            return;
        }
        // Map the file to a content URI under the most specific configured root.
        Map.Entry<String, File> mostSpecific = null;
        for (Map.Entry<String, File> root : providerRoots.roots.entrySet())
        {
            String rootPath = root.getValue().getPath();
            String normalizedPath = FileProviderRoots.trimTrailingSlash(canonicalPath);
            String normalizedRoot = FileProviderRoots.trimTrailingSlash(rootPath);
            // A root is skipped unless the path equals it or lies under it followed by "/". It is
            // also skipped when a match is already held and its path is no longer. Equal-length
            // roots keep the first one found.
            if (!normalizedPath.equals(normalizedRoot) && !normalizedPath.startsWith(normalizedRoot.concat("/"))
                    || mostSpecific != null && rootPath.length() <= mostSpecific.getValue().getPath().length())
            {
                continue;
            }
            mostSpecific = root;
        }
        if (mostSpecific != null)
        {
            String rootPath = mostSpecific.getValue().getPath();
            // Removes the root prefix plus its separator, so that the relative part has no leading
            // slash.
            String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                    : canonicalPath.substring(rootPath.length() + 1);
            // The root name and the relative path are URI-encoded, with "/" kept so the path
            // segments survive.
            String encodedPath = Uri.encode(mostSpecific.getKey()) + "/" + Uri.encode(relativePath, "/");
            Uri uri = new Uri.Builder().scheme("content").authority(providerRoots.authority).encodedPath(encodedPath).build();
            ShareCompat.IntentBuilder.from(this)
                    .setSubject(getString(R.string.share_subject))
                    .setType("image/png")
                    .setText(text)
                    .setStream(uri)
                    .startChooser();
            return;
        }
        // Reached only when no configured root contains the file.
        ExceptionHelper.illegalArgument("Failed to find configured root that contains " + canonicalPath);
    }

    public void setLabelText(int viewHandle, String text)
    {
        // Like the other setters, this posts a command and returns at once. The change lands on
        // the UI thread after any earlier posted command for the same handle.
        runOnUiThread(new ViewPropertyCommand(this, viewHandle, text, 3));
    }

    public void setButtonImage(int viewHandle, String fileName)
    {
        runOnUiThread(new ViewPropertyCommand(this, viewHandle, fileName, 1));
    }

    public void setButtonText(int viewHandle, String text)
    {
        runOnUiThread(new ViewPropertyCommand(this, viewHandle, text, 2));
    }

    public void setLabelColor(int viewHandle, int position, int size, int color, int begin)
    {
        runOnUiThread(new ViewLayoutCommand(this, viewHandle, begin, position, size, color, 3));
    }

    public void setViewFrame(int viewHandle, int x, int y, int w, int h)
    {
        runOnUiThread(new ViewLayoutCommand(this, viewHandle, w, h, x, y, 1));
    }

    public void setLabelTextColor(int viewHandle, int position, int size, int color, int begin)
    {
        runOnUiThread(new ViewLayoutCommand(this, viewHandle, begin, position, size, color, 2));
    }

    public void setWebViewUrl(int viewHandle, String url, String[] headers)
    {
        runOnUiThread(new ViewLoadCommand(this, viewHandle, headers, url));
    }

    public void setWebViewUrl(int viewHandle, String url)
    {
        setWebViewUrl(viewHandle, url, null);
    }

    public void bringToFront(int viewHandle)
    {
        runOnUiThread(new ViewCommand(this, viewHandle, 3));
    }

    public void evalWebView(int viewHandle, String script, int evalHandle)
    {
        runOnUiThread(new WebViewEvalCommand(this, viewHandle, script, evalHandle));
    }

    public String getWebViewUrl(int viewHandle)
    {
        // The calling thread blocks until the UI thread runs the task. Called on the UI thread
        // itself, runOnUiThread runs it immediately, so get returns without waiting. Any failure
        // gives "".
        FutureTask futureTask = new FutureTask<>(new ViewQueryTask(this, viewHandle, 2));
        runOnUiThread(futureTask);
        try
        {
            return (String) futureTask.get();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public boolean webViewCanGoBack(int viewHandle)
    {
        // Blocks the caller like getWebViewUrl. It returns false if the task fails or the wait is
        // interrupted.
        FutureTask futureTask = new FutureTask<>(new ViewQueryTask(this, viewHandle, 3));
        runOnUiThread(futureTask);
        try
        {
            return (Boolean) futureTask.get();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public void webViewGoBack(int viewHandle)
    {
        runOnUiThread(new ViewCommand(this, viewHandle, 1));
    }

    public void webViewReload(int viewHandle)
    {
        runOnUiThread(new ViewCommand(this, viewHandle, 2));
    }

    public void webViewResize(int viewHandle, int x, int y, int w, int h)
    {
        runOnUiThread(new ViewLayoutCommand(this, viewHandle, w, h, x, y, 0));
    }

    public void webViewClearCache()
    {
        // Posts the cache clear to the UI thread with no handle, so it is not tied to one web
        // view.
        runOnUiThread(new RunnableCommand(this, 22));
    }

    public int getButtonImageWidth(int handle, String imageName)
    {
        // Blocks until the UI thread reports the button image's width. It returns 0 on any
        // failure.
        FutureTask t = new FutureTask<>(new ViewQueryTask(this, handle, 4));
        this.runOnUiThread(t);
        try
        {
            return (Integer) t.get();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public int getButtonImageHeight(int handle, String imageName)
    {
        FutureTask t = new FutureTask<>(new ViewQueryTask(this, handle, 5));
        this.runOnUiThread(t);
        try
        {
            return (Integer) t.get();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isViewEnabled(int viewHandle)
    {
        // Blocking query like the ones above. Interruption or an exception on the UI thread both
        // return false.
        FutureTask task = new FutureTask<>(new ViewQueryTask(this, viewHandle, 1));
        runOnUiThread(task);
        try
        {
            return (Boolean) task.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isViewVisible(int viewHandle)
    {
        FutureTask task = new FutureTask<>(new ViewQueryTask(this, viewHandle, 0));
        runOnUiThread(task);
        try
        {
            return (Boolean) task.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public void setViewEnabled(int viewHandle, boolean enabled)
    {
        runOnUiThread(new ViewVisibilityCommand(viewHandle, 1, this, enabled));
    }

    public void setViewAlpha(int viewHandle, int alpha)
    {
        runOnUiThread(new ViewAlphaCommand(this, viewHandle, alpha));
    }

    public void setViewVisible(int viewHandle, boolean visible)
    {
        runOnUiThread(new ViewVisibilityCommand(viewHandle, 0, this, visible));
    }

    public String getClipboardText()
    {
        // The clipboard is read on the UI thread while the caller waits. Any failure returns "".
        FutureTask task = new FutureTask<>(new ClipboardTask(this, 4));
        runOnUiThread(task);
        try
        {
            return (String) task.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public void setClipboardText(String text)
    {
        // Writing the clipboard is posted and not awaited, so a read that follows immediately may
        // not see the new text.
        runOnUiThread(new DispatchRunnable(5, this, text));
    }

    public void setKeepAwake(boolean keepAwake)
    {
        runOnUiThread(new KeepAwakeCommand(1, this, keepAwake));
    }

    public void setTextInput(boolean flag)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            if (flag)
            {
                // toggleSoftInput flips the keyboard's state, so calling this with true while the
                // keyboard is already shown hides it.
                imm.toggleSoftInput(0, 0);
            }
            else
            {
                // Hides using the GL view's window token, since that view owns the window that
                // receives input.
                imm.hideSoftInputFromWindow(mGLView.getWindowToken(), 0);
            }
        }
    }

    public boolean hasTextInput()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // isActive without arguments reports whether any view in the app is currently served by
        // the input method. It does not report whether the keyboard is visible.
        return imm != null && imm.isActive();
    }

    public int getImageWidth(String src)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is decoded, so no pixel memory is allocated. A stream
        // BitmapFactory cannot read leaves outWidth at -1, while a missing asset returns 0.
        options.inJustDecodeBounds = true;
        try (InputStream in = getAssets().open(src))
        {
            BitmapFactory.decodeStream(in, null, options);
            return options.outWidth;
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    public int getImageHeight(String src)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getAssets().open(src))
        {
            BitmapFactory.decodeStream(in, null, options);
            return options.outHeight;
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    public int getFontHandle(String name, float size)
    {
        // A cache hit returns the existing handle. A miss creates a font with the next number, so
        // repeated requests for one name and size reuse one handle. For example, the first call
        // returns 1 and a new size then returns 2.
        FontKey key = new FontKey(name, size);
        if (mFontCache.containsKey(key))
        {
            FontHandle result = mFontCache.get(key);
            return result.getHandle();
        }
        FontHandle handle = new FontHandle(mNextFontHandle++, name, size);
        mFontHandles.put(handle.getHandle(), handle);
        mFontCache.put(key, handle);
        return handle.getHandle();
    }

    public float fontHandleGetLineHeight(int handle)
    {
        // Each font query returns 0 for a handle never issued by getFontHandle instead of
        // throwing.
        if (!mFontHandles.containsKey(handle))
        {
            return 0;
        }
        FontHandle fontHandle = mFontHandles.get(handle);
        return fontHandle.getLineHeight();
    }

    public float fontHandleGetAscent(int handle)
    {
        if (!mFontHandles.containsKey(handle))
        {
            return 0;
        }
        FontHandle fontHandle = mFontHandles.get(handle);
        return fontHandle.getAscent();
    }

    public float fontHandleGetBaseline(int handle)
    {
        if (!mFontHandles.containsKey(handle))
        {
            return 0;
        }
        FontHandle fontHandle = mFontHandles.get(handle);
        return fontHandle.getBaseline();
    }

    public float fontHandleGetDescent(int handle)
    {
        if (!mFontHandles.containsKey(handle))
        {
            return 0;
        }
        FontHandle fontHandle = mFontHandles.get(handle);
        return fontHandle.getDescent();
    }

    public float fontHandleGetWidth(int handle, String text)
    {
        if (!mFontHandles.containsKey(handle))
        {
            return 0;
        }
        FontHandle fontHandle = mFontHandles.get(handle);
        return fontHandle.getWidth(text);
    }

    public float fontHandleGetHeight(int handle)
    {
        if (!mFontHandles.containsKey(handle))
        {
            return 0;
        }
        FontHandle fontHandle = mFontHandles.get(handle);
        return fontHandle.getHeight();
    }

    public float[] fontHandleGetWrap(int handle, String text, float maxWidth)
    {
        if (!mFontHandles.containsKey(handle))
        {
            // Returns two zeros for an unknown handle, the same shape as a real wrap result.
            return new float[]{0, 0};
        }
        FontHandle fontHandle = mFontHandles.get(handle);
        return fontHandle.getWrap(text, maxWidth);
    }

    public boolean isPendingProduct(String productId)
    {
        // Delegates to the purchase helper created in onCreate.
        return mMyPurchase.isPending(productId);
    }

    public String createUUID()
    {
        // Each call returns a new random version-4 UUID string. createUuid below does the same.
        return UUID.randomUUID().toString();
    }

    public boolean unzip(String zipFile, String targetDirectory)
    {
        File rootDir = new File(targetDirectory);
        InputStream fis;
        ZipInputStream zis;
        try
        {
            // A filesystem path is tried first. Only a FileNotFoundException falls back to an
            // asset with the same name.
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
        }
        catch (FileNotFoundException e)
        {
            try
            {
                fis = getAssets().open(zipFile, AssetManager.ACCESS_BUFFER);
                zis = new ZipInputStream(fis);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return false;
            }
        }
        try
        {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            String name;
            File target;
            // The target directory's canonical path, so each entry's canonical path is compared in
            // the same resolved form.
            String rootPath = new File(rootDir, ".").getCanonicalPath();
            while ((entry = zis.getNextEntry()) != null)
            {
                name = entry.getName();
                target = new File(rootDir, name);
                // An entry whose resolved path lies outside the target, such as "../x", aborts the
                // whole extraction with false. Files already written stay on disk.
                if (!isWithinDirectory(rootPath, target))
                {
                    throw new IOException("Entry is outside of the target directory: " + name);
                }
                // Creates the directory entry itself, or the parent directory of a file entry,
                // when it is missing.
                File dir = entry.isDirectory() ? target : target.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (entry.isDirectory())
                {
                    continue;
                }
                FileOutputStream fos = new FileOutputStream(target);
                try
                {
                    int count;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file receives only its own bytes, copied in 8 KB chunks.
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, count);
                    }
                }
                finally
                {
                    fos.close();
                }
                long time = entry.getTime();
                // getTime returns -1 when the entry has no timestamp, and such entries keep the
                // time of extraction.
                if (time > 0)
                {
                    target.setLastModified(time);
                }
                Log.d("unzip", target.getAbsolutePath());
            }
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            try
            {
                // The stream is closed on success and on failure alike.
                zis.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private static boolean isWithinDirectory(String rootPath, File file) throws IOException
    {
        String path = file.getCanonicalPath();
        // Appending the separator stops a sibling that shares a prefix from passing. With root
        // /data/t, /data/t2/x is rejected while /data/t/x is accepted.
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        return path.equals(rootPath) || path.startsWith(prefix);
    }

    public String getAdvertisingID()
    {
        // The task runs on a new thread while the caller waits for its result. Any failure returns
        // "".
        FutureTask futureTask = new FutureTask<>(new AdvertisingIdTask(this));
        Thread advertisingIdThread = new Thread(futureTask);
        advertisingIdThread.start();
        try
        {
            return (String) futureTask.get();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public boolean encodeImage(ByteBuffer buffer, String format, int width, int height, String path)
    {
        try
        {
            // The buffer must hold width × height × 4 bytes of ARGB_8888 pixels. A shorter buffer
            // makes copyPixelsFromBuffer throw.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap.CompressFormat normalizedFormat = Bitmap.CompressFormat.PNG;
            int quality = 0;
            // "JPEG" writes at quality 100. "PNG" and any other name write PNG, where the quality
            // value is ignored.
            switch (format)
            {
                case "PNG":
                    break;
                case "JPEG":
                    normalizedFormat = Bitmap.CompressFormat.JPEG;
                    quality = 100;
                    break;
            }
            bitmap.compress(normalizedFormat, quality, fos);
            fos.close();
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean aibeaconSupported()
    {
        // Caches the default Bluetooth adapter on the implementation on first use. It returns
        // false on devices without Bluetooth.
        AibeaconImplementation implementation = (AibeaconImplementation) mSdk.aibeacon();
        BluetoothAdapter adapter = implementation.bluetoothAdapter;
        if (adapter == null)
        {
            adapter = BluetoothAdapter.getDefaultAdapter();
            implementation.bluetoothAdapter = adapter;
        }
        return adapter != null;
    }

    public boolean isBluetoothSupported()
    {
        // Same lookup and caching as aibeaconSupported, returning whether an adapter exists.
        AibeaconImplementation implementation = (AibeaconImplementation) mSdk.aibeacon();
        BluetoothAdapter adapter = implementation.bluetoothAdapter;
        if (adapter == null)
        {
            adapter = BluetoothAdapter.getDefaultAdapter();
            implementation.bluetoothAdapter = adapter;
        }
        return adapter != null;
    }

    public boolean isBluetoothEnabled()
    {
        // True only when an adapter exists and is enabled. The first call caches the adapter like
        // the checks above.
        AibeaconImplementation implementation = (AibeaconImplementation) mSdk.aibeacon();
        BluetoothAdapter adapter = implementation.bluetoothAdapter;
        if (adapter == null)
        {
            adapter = BluetoothAdapter.getDefaultAdapter();
            implementation.bluetoothAdapter = adapter;
        }
        if (adapter != null)
        {
            if (adapter.isEnabled())
            {
                return true;
            }
        }
        return false;
    }

    public boolean isWifiSupported()
    {
        // True when the implementation can supply a Wi-Fi manager for this activity and GL view.
        return ((AibeaconImplementation) mSdk.aibeacon()).getWifiManager(this, mGLView) != null;
    }

    public boolean isWifiEnabled()
    {
        AibeaconImplementation implementation = (AibeaconImplementation) mSdk.aibeacon();
        return implementation.getWifiManager(this, mGLView) != null && implementation.getWifiManager(this, mGLView).isWifiEnabled();
    }

    public boolean isLocationEnabled()
    {
        AibeaconImplementation implementation = (AibeaconImplementation) mSdk.aibeacon();
        // Checks the network location provider, the same provider onRequestPermissionsResult
        // requests updates from.
        return implementation.getLocationManager(this, mGLView) != null && implementation.getLocationManager(this, mGLView).isProviderEnabled("network");
    }

    public boolean hasWifiPermission()
    {
        // Checks only the permission grant, not whether Wi-Fi is on.
        return ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasLocationPermission()
    {
        return ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public void aibeaconInit(String tenant, String authCode, String zone)
    {
    }

    public void aibeaconSetRemoteNotificationSenderId(String senderID)
    {
    }

    public void aibeaconStart()
    {
    }

    public void aibeaconStop()
    {
    }

    public void admobShow(String adUnitId, float y, boolean isTestMode, int bannerFlag, int backgroundColor)
    {
        AdmobImplementation admob = (AdmobImplementation) mSdk.admob();
        // The banner command runs on the UI thread with the ad unit, vertical position, banner
        // flag and background colour.
        runOnUiThread(new AdmobShowCommand(admob, this, adUnitId, y, bannerFlag, backgroundColor));
    }

    public void admobShow(String adUnitId, float y, boolean isTestMode)
    {
        AdmobImplementation admob = (AdmobImplementation) mSdk.admob();
        runOnUiThread(new AdmobShowSimpleCommand(admob, this, adUnitId, y));
    }

    public void admobHide()
    {
        AdmobImplementation admob = (AdmobImplementation) mSdk.admob();
        // Posted to the UI thread, so it also runs later when called from onDestroy.
        runOnUiThread(new RunnableCommand(admob, 2));
    }

    public void firebaseCrashlyticsSetUserId(String id)
    {
        // Attaches the user id to later crash reports.
        FirebaseCrashlytics.getInstance().setUserId(id);
    }

    public void firebaseCrashlyticsLeaveBreadcrumb(String message)
    {
        FirebaseCrashlytics.getInstance().log(message);
    }

    /**
     * One listener instance per activity. The trigger method registers each one, keyed by itself,
     * in the shared in-app messaging registry.
     */
    public FirebaseImpressionListener myFirebaseInAppMessagingImpressionListener = new FirebaseImpressionListener();
    public FirebaseDismissListener myFirebaseInAppMessagingDismissListener = new FirebaseDismissListener();
    public FirebaseClickListener myFirebaseInAppMessagingClickListener = new FirebaseClickListener();
    public FirebaseDisplayErrorListener myFirebaseInAppMessagingDisplayErrorListener = new FirebaseDisplayErrorListener();

    public void firebaseInAppMessagingTriggerEvent(String eventName)
    {
        // Fires the named event through the programmatic trigger's listener before the four
        // callbacks below are registered.
        ProgrammaticTrigger trigger = InAppMessagingSingleton.getInstance().programmaticTrigger;
        Logger.info("Programmatically trigger: " + eventName);
        ((TriggerListener) trigger.holder.listener).onTrigger(eventName);

        HashMap dismissListeners = InAppMessagingSingleton.getInstance().listeners.dismissListeners;
        DismissListenerEntry dismissEntry = new DismissListenerEntry();
        dismissEntry.listener = myFirebaseInAppMessagingDismissListener;
        // The maps are keyed by listener instance, so repeated calls replace the same entries
        // instead of adding duplicates.
        dismissListeners.put(myFirebaseInAppMessagingDismissListener, dismissEntry);

        HashMap clickListeners = InAppMessagingSingleton.getInstance().listeners.clickListeners;
        ClickListenerEntry clickEntry = new ClickListenerEntry();
        clickEntry.listener = myFirebaseInAppMessagingClickListener;
        clickListeners.put(myFirebaseInAppMessagingClickListener, clickEntry);

        HashMap impressionListeners = InAppMessagingSingleton.getInstance().listeners.impressionListeners;
        ImpressionListenerEntry impressionEntry = new ImpressionListenerEntry();
        impressionEntry.listener = myFirebaseInAppMessagingImpressionListener;
        impressionListeners.put(myFirebaseInAppMessagingImpressionListener, impressionEntry);

        HashMap displayErrorListeners = InAppMessagingSingleton.getInstance().listeners.displayErrorListeners;
        DisplayErrorListenerEntry displayErrorEntry = new DisplayErrorListenerEntry();
        displayErrorEntry.listener = myFirebaseInAppMessagingDisplayErrorListener;
        displayErrorListeners.put(myFirebaseInAppMessagingDisplayErrorListener, displayErrorEntry);
    }

    public void firebaseInstallationsInit()
    {
        // Reset to "" so callers can tell a started lookup from none. The result arrives through
        // the completion listener.
        firebase_installation_identifier = "";
        FirebaseApp app = FirebaseApp.getInstance();
        // Throws IllegalArgumentException when no default app has been initialised.
        Preconditions.checkArgument(app != null, "Null is not a valid value of FirebaseApp.");
        app.get(FirebaseInstallationsApi.class).getId().addOnCompleteListener(new TokenCompleteListener(this, 9));
    }

    public void googleSignIn() throws PackageManager.NameNotFoundException
    {
        CancellationSignal signal = new CancellationSignal();
        MyGoogleSignInListener listener = mMyGoogleSignIn.listener;
        signal.setOnCancelListener(new CancellationListener(listener));
        String clientId = getResources().getString(R.string.default_web_client_id);
        // Each sign-in uses a fresh random nonce.
        String nonce = UUID.randomUUID().toString();
        CredentialOption option = new CredentialOption(clientId, nonce);
        ArrayList options = new ArrayList<>();
        options.add(option);
        GetCredentialRequest request = new GetCredentialRequest(CollectionUtils.toList(options));
        // A new single-thread executor is created for each call to run the credential callback.
        ExecutorService service = Executors.newSingleThreadExecutor();
        CredentialCallback callback = new CredentialCallback(this, listener);
        CredentialProvider provider = CredentialManagerAdapter.getProvider(new CredentialManagerAdapter(this, 0), request);
        // With no credential provider available, the callback receives an error immediately and no
        // request is made.
        if (provider == null)
        {
            callback.onError(new CredentialException("getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added", 2));
            return;
        }
        provider.onGetCredential(this, request, signal, service, callback);
    }

    public void signOut() throws PackageManager.NameNotFoundException
    {
        GoogleSignInHelper signInHelper = this.mMyGoogleSignIn;
        ClearCredentialRequest request = new ClearCredentialRequest();
        CredentialManagerClient client = signInHelper.credentialManager;
        CancellationSignal signal = new CancellationSignal();
        ExecutorService service = Executors.newSingleThreadExecutor();
        ClearCredentialCallback callback = new ClearCredentialCallback(signInHelper.listener, 1);
        // Clears credential state through a provider looked up by the clear-state type. It reports
        // an error through the callback when no provider exists.
        CredentialProvider provider = CredentialManagerAdapter.getProvider(new CredentialManagerAdapter(client.context, 0), "androidx.credentials.TYPE_CLEAR_CREDENTIAL_STATE");
        if (provider == null)
        {
            callback.onError(new ClearCredentialException());
            return;
        }
        provider.onClearCredential(request, signal, service, callback);
    }

    public void googleplayShowAchievements()
    {
    }

    public void googleplayUnlockAchievement(String achievementId)
    {
    }

    public void googleplaySignIn(boolean silent)
    {
    }

    public void googleplaySignOut()
    {
    }

    public boolean googleplayIsSignedIn()
    {
        return false;
    }

    public void tapjoyConnect(String key)
    {
        TapjoyImplementation implementation = (TapjoyImplementation) mSdk.tapjoy();
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        // Passes the option as the string "true" in the connect flags.
        connectFlags.put("TJC_OPTION_ALLOW_LEGACY_ID_FALLBACK", "true");
        Tapjoy.connect(getApplicationContext(), key, connectFlags, implementation.connectListener);
    }

    public void tapjoyRequestPlacement(String placement, double value)
    {
        TapjoyImplementation implementation = (TapjoyImplementation) mSdk.tapjoy();
        // A placement's content is requested only after the connection has completed. Otherwise a
        // debug line is logged and nothing else happens.
        if (Tapjoy.isConnected())
        {
            implementation.getPlacement(placement).requestContent();
            return;
        }
        Log.d("tapjoy", "Tapjoy SDK must finish connecting before requesting content.");
    }

    public boolean tapjoyIsPlacementAvailable(String placement)
    {
        return ((TapjoyImplementation) mSdk.tapjoy()).getPlacement(placement).isContentAvailable();
    }

    public boolean tapjoyIsPlacementReady(String placement)
    {
        return ((TapjoyImplementation) mSdk.tapjoy()).getPlacement(placement).isContentReady();
    }

    public boolean tapjoyShowPlacement(String placement)
    {
        TJPlacement tjPlacement = ((TapjoyImplementation) mSdk.tapjoy()).getPlacement(placement);
        // Shows the placement only when its content is ready and reports whether it did.
        if (tjPlacement.isContentReady())
        {
            tjPlacement.showContent();
            return true;
        }
        return false;
    }

    public void tapjoyResetPlacement(String placement)
    {
        HashMap placements = ((TapjoyImplementation) mSdk.tapjoy()).placements;
        // Drops the cached placement entry if one exists under that name.
        if (placements.containsKey(placement))
        {
            placements.remove(placement);
        }
    }

    public void tapjoyGetCurrencyBalance()
    {
        Tapjoy.getCurrencyBalance(((TapjoyImplementation) mSdk.tapjoy()).currencyBalanceListener);
    }

    public void tapjoySpendCurrency(int amount)
    {
        TapjoyImplementation implementation = (TapjoyImplementation) mSdk.tapjoy();
        // The amount is stored on the implementation before the spend request starts.
        implementation.spendAmount = amount;
        Tapjoy.spendCurrency(amount, implementation.spendCurrencyListener);
    }

    public boolean tapjoyGetComebackPushNotifierFlag()
    {
        return false;
    }

    public boolean tapjoyIsConnected()
    {
        return Tapjoy.isConnected();
    }

    public void tapjoySetDebugEnabled(boolean enabled)
    {
        // Debugging enabled sets DEBUG logging, and disabled sets INFO.
        Tapjoy.setLoggingLevel(enabled ? TJLogLevel.DEBUG : TJLogLevel.INFO);
    }

    public void tapjoySetUserLevel(int userLevel)
    {
        Tapjoy.setUserLevel(userLevel);
    }

    public void tapjoySetUserConsent(boolean consent)
    {
        // Maps the boolean onto the privacy policy's TRUE or FALSE status.
        TJPrivacyPolicy.getInstance().setUserConsent(consent ? TJStatus.TRUE : TJStatus.FALSE);
    }

    public void tapjoyBelowConsentAge(boolean isBelowConsentAge)
    {
        TJPrivacyPolicy.getInstance().setBelowConsentAge(isBelowConsentAge ? TJStatus.TRUE : TJStatus.FALSE);
    }

    public String createUuid()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Builds one query item per product id. A null id aborts with illegalArgument before any query
     * is sent. Every item is counted as "inapp", so the type set never holds more than one entry
     * and the mixed-type branch cannot be reached. For example, ids ["a","b"] give two items and
     * one query, whose results go to a callback carrying the request number.
     */
    public void iapList(int request, String[] productIds)
    {
        PurchaseHelper purchaseHelper = this.mMyPurchase;
        ArrayList list = new ArrayList<>();
        int index = 0;
        for (String productId : productIds)
        {
            ProductItemBuilder itemBuilder = new ProductItemBuilder(5);
            itemBuilder.productId = productId;
            if (productId == null)
            {
                ExceptionHelper.illegalArgument("Product id must be provided.");
                return;
            }
            list.add(new ProductQueryItem(itemBuilder));
        }
        QueryProductDetailsParams params = new QueryProductDetailsParams();
        if (!list.isEmpty())
        {
            HashSet productTypes = new HashSet<>();
            int size = list.size();
            while (index < size)
            {
                // Adds the same type once for each item, so the set's size is 1 for any non-empty
                // list.
                index++;
                productTypes.add("inapp");
            }
            if (productTypes.size() <= 1)
            {
                if ((params.productList = zzbw.zzj(list)) != null)
                {
                    QueryProductDetailsParams queryParams = new QueryProductDetailsParams();
                    queryParams.productList = params.productList;
                    // A fresh params object carries the product list to the billing client. The
                    // callback receives the caller's request number with the helper.
                    purchaseHelper.billingClient.queryProductDetails(queryParams, new ProductDetailsCallback(request, 6, purchaseHelper));
                    return;
                }
                ExceptionHelper.illegalArgument("Product list must be set to a non empty list.");
                return;
            }
            ExceptionHelper.illegalArgument("All products should be of the same product type.");
            return;
        }
        // Reached when productIds is empty.
        ExceptionHelper.illegalArgument("Product list cannot be empty.");
    }

    public void iapFinish(String token, boolean inBackground)
    {
        PurchaseHelper purchaseHelper = this.mMyPurchase;
        if (inBackground)
        {
            // With inBackground set, the finish runs on a new thread. Otherwise it runs
            // synchronously on the caller's thread.
            new Thread(new DispatchRunnable(6, purchaseHelper, token)).start();
            return;
        }
        new DispatchRunnable(6, purchaseHelper, token).run();
    }

    public void iapPurchases()
    {
        PurchaseHelper purchaseHelper = this.mMyPurchase;
        // A pending skip consumes this one call without querying and clears the flag.
        if (purchaseHelper.skipNextQuery)
        {
            purchaseHelper.skipNextQuery = false;
            return;
        }
        BillingClient billingClient = purchaseHelper.billingClient;
        CallbackWrapper callback = new CallbackWrapper(purchaseHelper, 0);
        // Starts the purchase query asynchronously with a 30000 ms timeout, which runs the timeout
        // runnable. If the task cannot be scheduled, a missing-result error is logged and reported
        // right away with an empty purchase list.
        if (BillingClient.executeAsync(new QueryPurchasesTask(billingClient, callback), 30000L, new DispatchRunnable(billingClient, false, callback, 24), billingClient.getHandler(), billingClient.getExecutor()) == null)
        {
            BillingResult result = billingClient.missingResult();
            billingClient.logError(9, result, zzjd.MISSING_RESULT_FROM_EXECUTE_ASYNC);
            callback.onPurchasesResult(result, zzbw.zzk());
        }
    }

    public boolean iapReady()
    {
        // Reflects the connection started in onCreate, and is false until it completes.
        return mMyPurchase.billingClient.isReady();
    }

    public boolean iapIsProductDetailsSupported()
    {
        return mMyPurchase.isProductDetailsSupported();
    }

    public void iapBuy(String productId, String token)
    {
        // Uses an empty offer type.
        iapBuy(productId, token, "");
    }

    public void iapBuy(String productId, String token, String offerType)
    {
        PurchaseHelper purchaseHelper = this.mMyPurchase;
        MyActivity activity = purchaseHelper.activity;
        List productDetailsList = purchaseHelper.productDetailsList;
        // Without a loaded product-details list, a native event is queued and nothing is launched.
        if (productDetailsList != null)
        {
            Iterator iterator = productDetailsList.iterator();
            ProductDetails details;
            // Stops at the first details entry whose product id matches. If none matches, details
            // is null.
            do
            {
                if (!iterator.hasNext())
                {
                    details = null;
                    break;
                }
                details = (ProductDetails) iterator.next();
            }
            while (!details.productId.equals(productId));
            if (details == null)
            {
                // An unknown product id queues a different native event from the one used when no
                // list is loaded.
                activity.getGLView().queueEvent(new NativeEventCommand(7));
                return;
            }
            // Build the billing flow parameters for the selected product.
            ProductDetailsParamsBuilder paramsBuilder = new ProductDetailsParamsBuilder(12);
            paramsBuilder.productDetails = details;
            // Uses the offer token only when the product has offer details and that token is
            // non-null. Otherwise the builder's token is left unset.
            if (details.offerDetails() != null)
            {
                String offerToken = details.offerDetails().offerToken;
                if (offerToken != null)
                {
                    paramsBuilder.offerToken = offerToken;
                }
            }
            zzbj.zzc(paramsBuilder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
            // Wraps the single product's params in an unmodifiable list and then copies it to a
            // mutable one. This list is always non-empty, so the empty-list error below cannot be
            // reached from here.
            Object[] paramsArray = {new ProductDetailsParams(paramsBuilder)};
            int hasOldPurchase = 1;
            ArrayList singleList = new ArrayList<>(1);
            Object firstParams = paramsArray[0];
            Objects.requireNonNull(firstParams);
            singleList.add(firstParams);
            List unmodifiableList = Collections.unmodifiableList(singleList);
            ArrayList paramsList = new ArrayList<>(unmodifiableList);
            boolean empty = paramsList.isEmpty();
            if (!empty)
            {
                int size = paramsList.size();
                int index = 0;
                while (index < size)
                {
                    Object item = paramsList.get(index);
                    index++;
                    if (item == null)
                    {
                        ExceptionHelper.illegalArgument("ProductDetailsParams cannot be null.");
                        return;
                    }
                }
                BillingFlowParams flowParams = new BillingFlowParams();
                // Set when the first product's JSON carries a non-empty packageName field.
                flowParams.hasPackageName = !empty && !((ProductDetailsParams) paramsList.get(0)).productDetails.json.optString("packageName").isEmpty();
                // The caller's offerType string is passed as the flow's account id.
                flowParams.accountId = offerType;
                // Both checks test a literal null, so oldPurchaseFlag is always 0 and the
                // conflicting-purchase error cannot occur.
                int oldPurchaseFlag = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : hasOldPurchase;
                boolean noExternalTransaction = TextUtils.isEmpty(null);
                if (oldPurchaseFlag != 0 && !noExternalTransaction)
                {
                    ExceptionHelper.illegalArgument("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    return;
                }
                flowParams.subscriptionUpdate = new SubscriptionUpdateConfig(11);
                flowParams.skuDetailsList = new ArrayList<>();
                flowParams.productDetailsParamsList = zzbw.zzj(paramsList);
                // Launches the purchase flow over this activity. The outcome reaches the purchase
                // helper, which is the client's listener.
                purchaseHelper.billingClient.launchBillingFlow(activity, flowParams);
                return;
            }
            ExceptionHelper.illegalArgument("Details of the products must be provided.");
            return;
        }
        activity.getGLView().queueEvent(new NativeEventCommand(8));
    }

    public void ironsourceInit(String key, String userId)
    {
        IronSourceImplementation implementation = (IronSourceImplementation) mSdk.ironsource();
        // Initialises with a callback bound to the implementation and sets the listener for
        // manually loaded rewarded videos.
        IronSource.init(this, key, new CallbackWrapper(implementation, 26));
        IronSource.setLevelPlayRewardedVideoManualListener(new RewardedVideoListener(implementation));
        ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder();
        // An empty id leaves the ad-quality user id unset.
        if (!userId.isEmpty())
        {
            builder.setUserId(userId);
        }
        ISAdQualityConfig config = builder.build();
        IronSourceAdQuality.getInstance().initialize(this, key, config);
        // The activity and GL view are stored on the implementation only after initialisation has
        // been started.
        implementation.activity = this;
        implementation.glView = mGLView;
        // Turns off the AppLovin creative debugger.
        AppLovinSdk.getInstance(this).getSettings().setCreativeDebuggerEnabled(false);
    }

    public void ironsourceLoadRewardedVideo()
    {
        IronSource.loadRewardedVideo();
    }

    public boolean ironsourceIsAvailable()
    {
        return IronSource.isRewardedVideoAvailable();
    }

    public void ironsourceShow(String key)
    {
        // Calling show when no rewarded video is available does nothing.
        if (IronSource.isRewardedVideoAvailable())
        {
            Placement placement = IronSource.getRewardedVideoPlacementInfo(key);
            if (placement != null)
            {
                // Logs the placement details when the key names a known placement.
                Log.d("IronSourceImplementation", placement.toString());
            }
            IronSource.showRewardedVideo(key);
        }
    }

    public void ironsourceSetConsent(boolean consent)
    {
        // Sets the device-id metadata value and the consent flag from the same boolean.
        IronSource.setMetaData("is_deviceid_optout", consent ? "true" : "false");
        IronSource.setConsent(consent);
    }

    public void ironsourceSetChild(boolean isChild)
    {
        // Every child-directed flag follows isChild, except the mixed-audience flag, which is
        // always "true".
        IronSource.setMetaData("is_child_directed", isChild ? "true" : "false");
        IronSource.setMetaData("AdMob_TFCD", isChild ? "true" : "false");
        IronSource.setMetaData("AdMob_TFUA", isChild ? "true" : "false");
        IronSource.setMetaData("AdColony_COPPA", isChild ? "true" : "false");
        IronSource.setMetaData("AppLovin_AgeRestrictedUser", isChild ? "true" : "false");
        IronSource.setMetaData("META_Mixed_Audience", "true");
    }

    public void ironsourceChangeAdQualityUserId(String id)
    {
        IronSourceAdQuality.getInstance().changeUserId(id);
    }

    public void adjustInit(String token, String environment)
    {
    }

    public void adjustTrackEvent(String token, double value, String currency, String orderId, String callbackParam)
    {
        // Each call creates a new event with revenue, order id and a "uid" callback parameter
        // before tracking it.
        AdjustEvent event = new AdjustEvent(token);
        event.setRevenue(value, currency);
        event.setOrderId(orderId);
        event.addCallbackParameter("uid", callbackParam);
        Adjust.trackEvent(event);
    }

    public void adjustTrackEvent(String token, String callbackParam)
    {
        AdjustEvent event = new AdjustEvent(token);
        // Same as the revenue form but without revenue or order id.
        event.addCallbackParameter("uid", callbackParam);
        Adjust.trackEvent(event);
    }

    public void adjustSetThirdPartySharing(boolean enabled)
    {
        // Enabled passes null, which leaves the overall sharing state unset while adding the three
        // granular options with value "1". Disabled passes FALSE with no granular options.
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(enabled ? null : Boolean.FALSE);
        if (enabled)
        {
            sharing.addGranularOption("google_dma", "eea", "1");
            sharing.addGranularOption("google_dma", "ad_personalization", "1");
            sharing.addGranularOption("google_dma", "ad_user_data", "1");
        }
        Adjust.trackThirdPartySharing(sharing);
    }
}
