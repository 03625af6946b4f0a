package BraviVan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Tells which kind of Context a caller holds; contextTypeNames gives each kind's name for logs,
 * in the order of ContextEvaluator$ContextType.
 */
public final class ContextHelper {
    public static final String[] contextTypeNames = { "Activity", "Application", "Unknown" };

    public static ContextEvaluator$ContextType getContextType(Context context) {
        if (context instanceof Activity)
            return ContextEvaluator$ContextType.ACTIVITY;
        if (context instanceof Application)
            return ContextEvaluator$ContextType.APPLICATION;
        return ContextEvaluator$ContextType.UNKNOWN;
    }
}
