// Stand-in for the Tapjoy SDK's placement: a requested placement becomes available and ready;
// showing it shows and dismisses its content, each step reported to its listener.
package com.tapjoy;

public class TJPlacement
{
    private final String name;
    private final TJPlacementListener listener;
    private boolean available;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener)
    {
        this.name = name;
        this.listener = listener;
    }

    public String getName()
    {
        return name;
    }

    public void requestContent()
    {
        if (!Tapjoy.isConnected())
        {
            listener.onRequestFailure(this, new TJError("Not connected"));
            return;
        }
        available = true;
        listener.onRequestSuccess(this);
        ready = true;
        listener.onContentReady(this);
    }

    public boolean isContentAvailable()
    {
        return available;
    }

    public boolean isContentReady()
    {
        return ready;
    }

    /** Shown content is used up: the placement must be requested again. */
    public void showContent()
    {
        if (!ready)
        {
            return;
        }
        listener.onContentShow(this);
        available = false;
        ready = false;
        listener.onContentDismiss(this);
    }
}
