/*
 * Names three context kinds: activity, application and unknown.
 */
package BraviVan;

public enum ContextEvaluator$ContextType
    {
        ACTIVITY,
        APPLICATION,
        UNKNOWN,
    }
