// Stand-in for the billing service (Play Billing client internals): the argument checks.
package com.google.android.gms.internal.play_billing;

public final class zzbj
{
    private zzbj()
    {
    }

    /** Returns the value, or throws NullPointerException with the message when it is null. */
    public static Object zzc(Object value, String message)
    {
        if (value == null)
        {
            throw new NullPointerException(message);
        }
        return value;
    }
}
