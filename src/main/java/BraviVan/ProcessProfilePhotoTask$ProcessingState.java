/*
 * Lists three processing states; ordinal() follows the declared order.
 */
package BraviVan;

public enum ProcessProfilePhotoTask$ProcessingState
    {
        STARTING,
        PROCESSING_LARGE,
        FINISHED,
    }
