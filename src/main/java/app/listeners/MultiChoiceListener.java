package app.listeners;

import android.content.DialogInterface;

/**
 * Check boxes of the filter group (1), weekday (2) and filter import (3) lists: each tick is kept
 * in the array that the dialog's OK handler reads.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	public final Object owner;
	public final int action;
	public final boolean[] flags;

	public MultiChoiceListener(Object owner, int action, boolean[] flags) {
		this.owner = owner;
		this.action = action;
		this.flags = flags;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		flags[which] = isChecked;
	}
}
