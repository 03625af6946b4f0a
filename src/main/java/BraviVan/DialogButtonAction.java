package BraviVan;

/**
 * A listener held in a FileDialog ListenerList: a FileConsumer (primary list) or a FileCallback
 * (secondary list).
 */
public interface DialogButtonAction {
}
