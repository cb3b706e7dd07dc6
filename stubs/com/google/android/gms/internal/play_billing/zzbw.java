// Stand-in for the billing service (Play Billing client internals): the immutable list helper.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class zzbw
{
    private zzbw()
    {
    }

    /** An immutable copy of the given items. */
    public static List zzj(Collection items)
    {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    /** The empty immutable list. */
    public static List zzk()
    {
        return Collections.emptyList();
    }
}
