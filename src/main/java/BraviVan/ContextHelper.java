package BraviVan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Tells what kind of Context a caller was handed. contextTypeNames gives the log name of each
 * ContextEvaluator$ContextType, indexed by its ordinal.
 */
public final class ContextHelper
{
    public static final String[] contextTypeNames = { "Activity", "Application", "Unknown" };

    /**
     * An Activity is ACTIVITY and an Application is APPLICATION. A null context, or any other
     * kind (a service, a wrapper), is UNKNOWN.
     */
    public static ContextEvaluator$ContextType getContextType(Context context)
    {
        if (context instanceof Activity)
            return ContextEvaluator$ContextType.ACTIVITY;
        if (context instanceof Application)
            return ContextEvaluator$ContextType.APPLICATION;
        return ContextEvaluator$ContextType.UNKNOWN;
    }
}
