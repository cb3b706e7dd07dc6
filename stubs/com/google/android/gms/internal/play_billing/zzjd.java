// Stand-in for the billing service (Play Billing client internals): the logged failure reasons.
package com.google.android.gms.internal.play_billing;

public enum zzjd
{
    MISSING_RESULT_FROM_EXECUTE_ASYNC,
    SERVICE_TIMEOUT
}
