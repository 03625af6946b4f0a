package BraviVan;

import java.util.ArrayList;

/**
 * Mutable list of DialogButtonAction listeners, filled through FileDialog.addListener.
 */
public final class ListenerList { // holds listeners for caller

	public final ArrayList<DialogButtonAction> items = new ArrayList<>();

	public ListenerList() {
	}
}
