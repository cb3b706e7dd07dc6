/*
 * Connects the game's ad calls to the VAMP SDK, keeping one VAMP object per placement ID and
 * passing SDK events back to native code. Load, show and readiness checks are posted to the UI
 * thread. There, getOrCreateVamp creates and caches the instance on first use and attaches two
 * shared listeners. Every listener callback is re-posted with glView.queueEvent, so the native
 * onAdGeneration methods run on the GL thread. adgenerationInit fetches the country code
 * asynchronously into a field that adgenerationGetCountryCode later returns.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import jp.obnotia.vamp.VAMP;
import jp.obnotia.vamp.VAMPError;

public class AdgenerationImplementation implements AdNetworkBridge {
    /**
     * Maps each placement ID to its VAMP instance. Within this class it is only read or written by
     * tasks posted with runOnUiThread. Entries are never removed, so a placement keeps reusing its
     * first instance.
     */
    private HashMap<String, VAMP> vampInstances = new HashMap();

    /**
     * Stays empty until the country-code callback fires, so adgenerationGetCountryCode returns ""
     * before then.
     */
    private String countryCode = "";

    // EventListner for AdGeration
    private jp.obnotia.vamp.g vampListener;
    /**
     * Both listeners are built once, when the first new placement is created, and are shared by
     * every later instance. Their callbacks keep the glView passed to that first call.
     */
    private jp.obnotia.vamp.e advancedListener;

    /**
     * Returns the cached instance for placementId, or creates one and wires the listeners before
     * storing it. For example, two calls with "p1" yield the same object, while a call with "p2"
     * makes a second instance that shares the same listeners. Callers in this class invoke it only
     * from UI-thread tasks.
     */
    VAMP getOrCreateVamp(final Activity activity, final GLSurfaceView glView, final String placementId) {
        VAMP vamp;

        if (this.vampInstances.containsKey(placementId)) {
            vamp = this.vampInstances.get(placementId);

        } else {
            // listener
            if (this.vampListener == null) {
                this.vampListener = new jp.obnotia.vamp.g() {
                    // onFail passes nothing on; the other callbacks each reach a native method.
                    @Override
                    public void onFail(String aPlacementID, VAMPError aVampError) {
                    }

                    @Override
                    public void onReceive(final String aPlacementID, final String aMediationID) {
                        // Queued so native code gets each event on the GL thread, in the order the
                        // events were queued; the parameters are final so the Runnable can capture
                        // them.
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                AdgenerationImplementation.this.onAdGenerationReceive(aPlacementID, aMediationID);
                            }
                        });
                    }

                    @Override
                    public void onExpired(final String aMediationID) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                AdgenerationImplementation.this.onAdGenerationExpired(aMediationID);
                            }
                        });
                    }

                    @Override
                    public void onComplete(final String aMediationID, final String aAdNetworkID) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                AdgenerationImplementation.this.onAdGenerationComplete(aMediationID, aAdNetworkID);
                            }
                        });
                    }

                    @Override
                    public void onClose(final String aMediationID, final String aAdNetworkID) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                AdgenerationImplementation.this.onAdGenerationClose(aMediationID, aAdNetworkID);
                            }
                        });
                    }

                    @Override
                    public void onFailedToLoad(final VAMPError aError, final String aAdNetworkID) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // The error goes through as its toString() text, with the network
                                // ID first, matching the native signature.
                                AdgenerationImplementation.this.onAdGenerationFailToLoad(aAdNetworkID, aError.toString());
                            }
                        });
                    }

                    @Override
                    public void onFailedToShow(final VAMPError aError, final String aAdNetworkID) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                AdgenerationImplementation.this.onAdGenerationFailToShow(aAdNetworkID, aError.toString());
                            }
                        });
                    }
                };
            }
            if (this.advancedListener == null) {
                this.advancedListener = new jp.obnotia.vamp.e() {
                    @Override
                    public void onLoadResult(final String aMediationID,
                                             final boolean aIsSuccess,
                                             final String aAdNetworkID,
                                             final String aErrorMessage) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                AdgenerationImplementation.this.onAdGenerationLoadResult(aMediationID, aIsSuccess, aAdNetworkID, aErrorMessage);
                            }
                        });
                    }

                    @Override
                    public void onLoadStart(final String aMediationID, final String aAdNetworkID) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                AdgenerationImplementation.this.onAdGenerationLoadStart(aMediationID, aAdNetworkID);
                            }
                        });
                    }
                };
            }

            // Listeners are attached before the instance is cached, so a later lookup never
            // returns an instance without them.
            vamp = VAMP.getVampInstance(activity, placementId);
            vamp.setVAMPListener(this.vampListener);
            vamp.setAdvancedListner(this.advancedListener);
            this.vampInstances.put(placementId, vamp);
        }

        return vamp;
    }

    @Override
    public void adgenerationInit(final Activity activity, final String placementID) {
        // Queries the SDK only when no code is stored yet or the stored code is "99"; any other
        // stored value is kept.
        if (this.countryCode.isEmpty() || this.countryCode.equals("99")) {
            VAMP.getCountryCode(activity, new jp.obnotia.vamp.f() {
                @Override
                public void onCountryCode(final String countryCode) {
                    // Written from the SDK callback, so adgenerationGetCountryCode only sees the
                    // new value after this has run.
                    AdgenerationImplementation.this.countryCode = countryCode;
                }
            });
        }
    }

    @Override
    public boolean adgenerationIsReady(final Activity activity, final GLSurfaceView glView, final String placementID) {
        // The lookup runs on the UI thread like load and show do, and the FutureTask hands the
        // boolean back to the caller.
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean call() {
                final VAMP vamp = getOrCreateVamp(activity, glView, placementID);
                if (vamp == null) {
                    return false;
                }

                return vamp.isReady();
            }
        });

        // get() blocks the calling thread until the UI thread has run the task.
        activity.runOnUiThread(future);

        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // An interrupted or failed check reports not ready, after printing the stack trace.
        return false;
    }

    @Override
    public boolean adgenerationIsSupported() {
        return VAMP.isSupportedOSVersion();
    }

    @Override
    public void adgenerationLoad(final Activity activity, final GLSurfaceView glView, final String placementID) {
        // Posted but not awaited: this returns before load() starts, and results arrive through
        // the listeners.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final VAMP vamp = getOrCreateVamp(activity, glView, placementID);
                if (vamp != null) {
                    vamp.load();
                }
            }
        });
    }

    @Override
    public void adgenerationSetDebugMode(boolean isDebug) {
        VAMP.setDebugMode(isDebug);
    }

    @Override
    public void adgenerationSetMediationTimeout(int second) {
        VAMP.setMediationTimeout(second);
    }

    @Override
    public void adgenerationSetTestMode(boolean isTest) {
        VAMP.setTestMode(isTest);
    }

    @Override
    public void adgenerationShow(final Activity activity, final GLSurfaceView glView, final String placementID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final VAMP vamp = getOrCreateVamp(activity, glView, placementID);
                if (vamp != null) {
                    vamp.show();
                }
            }
        });
    }

    @Override
    public String adgenerationGetCountryCode() {
        // May be "" or an older value until the fetch started in adgenerationInit completes.
        return this.countryCode;
    }

    /**
     * Implemented in native code. In this class each one is called only from a GL-thread task
     * queued by the listeners above.
     */
    public native void onAdGenerationReceive(String aVampID, String aAdnetworkID);

    public native void onAdGenerationExpired(String aMediationID);

    public native void onAdGenerationComplete(String aMediationID, String adNetworkID);

    public native void onAdGenerationClose(String aMediationID, String adNetworkID);

    /**
     * Both failure callbacks take the network ID first and the error text second.
     */
    public native void onAdGenerationFailToLoad(String aAdNetworkID, String aMessage);

    public native void onAdGenerationFailToShow(String aAdNetworkID, String aMessage);

    public native void onAdGenerationLoadResult(String aMediationID,
                                                boolean aIsSuccess,
                                                String aAdNetworkID,
                                                String aErrorMessage);

    public native void onAdGenerationLoadStart(String aMediationID, String aAdNetworkID);
}
