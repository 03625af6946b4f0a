/*
 * Handles a dialog's cancel event, picked by the kind given at construction. Every kind dismisses
 * the dialog; kind 5 also clears the contacts dialog flag, and kinds outside 0 to 12 open the memo
 * screen afterwards.
 */
package BraviVan;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;

public final class CancelDispatchListener implements DialogInterface.OnCancelListener
{
    public final int kind;
    public final Object target;
    
    public CancelDispatchListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Kinds 0 to 12 only dismiss, except kind 5, which also shows the contacts list again.
        switch (kind)
        {
            case 0:
                dialog.dismiss();
                return;
                
            case 1:
                dialog.dismiss();
                return;
                
            case 2:
                dialog.dismiss();
                return;
                
            case 3:
                dialog.dismiss();
                return;
                
            case 4:
                dialog.dismiss();
                return;
                
            case 5:
                dialog.dismiss();
                ContactsActivity.setDialogShowing(false);
                return;
                
            case 6:
                dialog.dismiss();
                return;
                
            case 7:
                dialog.dismiss();
                return;
                
            case 8:
                dialog.dismiss();
                return;

            case 9:
                dialog.dismiss();
                return;

            case 10:
                dialog.dismiss();
                return;

            case 11:
                dialog.dismiss();
                return;

            case 12:
                dialog.dismiss();
                return;
                
            // Negative kinds and kinds above 12 end here, so the memo screen opens only after the
            // dialog has been dismissed.
            default:
                dialog.dismiss();
                MemoActivity.launchMemoActivity();
                return;
        }
    }
}
