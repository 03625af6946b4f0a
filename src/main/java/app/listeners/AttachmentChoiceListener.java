/*
 * Keeps a list, supplied by the caller, of a multi-choice dialog's checked row indexes in step
 * with each click: a checked row's index is added once, an unchecked row's removed.
 */
package app.listeners;

import android.content.DialogInterface;

import java.util.ArrayList;

/** The support e-mail's attachment choices: keeps the checked rows' indexes in the list. */
public final class AttachmentChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	public final PreferencesActivity owner;
	public final int action;
	public final ArrayList checked;

	public AttachmentChoiceListener(PreferencesActivity owner, int action, ArrayList checked) {
		this.owner = owner;
		this.action = action;
		this.checked = checked;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
			if (!checked.contains(Integer.valueOf(which)))
				checked.add(Integer.valueOf(which));
		} else {
			// The boxed index makes remove(Object) drop the value which, not the element at
			// position which.
			checked.remove(Integer.valueOf(which));
		}
	}
}
