/*
 * Memo dialog click handler: code 0 dismisses the dialog and calls MemoActivity.finishEditing on
 * the owner's activity, and any other code only dismisses.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.MemoActivity;

public final class MemoDialogListener2 implements DialogInterface.OnClickListener {
	public final MemoClickListener holder;
	public final int which;
	public MemoDialogListener2(MemoClickListener owner, int value) {
		which = value;
		holder = owner;
	};

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    	switch (which) {
    		case 0: {
    			dialog.dismiss();
    			MemoActivity.finishEditing(holder.activity);
    			break;
    		}
	    	default: {
	    		dialog.dismiss();
	    		break;
	    	}
    	}
    }
	
}
