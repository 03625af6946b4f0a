/*
 * Handles clicks on contact buttons, with each listener instance bound at construction to one
 * action code. Codes 0-5 copy phone fields 1-6 and codes 19-24 copy email fields 1-6 to the
 * clipboard; each copy first calls showSubscriptionPrompt and stops if it returns true. Codes 6-9
 * and 11-18 dismiss any open viewDialog, start an email through the activity and reopen dialog 0,
 * while 25-28 and the default build an address string and open a map. Code 10 sets the anniversary
 * date to today and applies it. Contact data comes from ContactsActivity statics, chiefly
 * selectedContact, which must be set before a click.
 */
package app.listeners;

import BraviVan.DateType;

import android.content.ClipData;
import android.content.Context;
import android.view.View;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import static BraviVan.StringHelpers.showCalendarMessage;
import static app.listeners.CalendarUtils.openMapLocation;
import static app.listeners.CalendarUtils.showSubscriptionPrompt;
import static com.solnerix.PimlicalA.ContactsActivity.anniversaryDate;
import static com.solnerix.PimlicalA.ContactsActivity.appContext;
import static com.solnerix.PimlicalA.ContactsActivity.applyPickedDate;
import static com.solnerix.PimlicalA.ContactsActivity.openMap;
import static com.solnerix.PimlicalA.ContactsActivity.selectedContact;
import static com.solnerix.PimlicalA.ContactsActivity.viewDialog;

/**
 * An instance serves exactly one action code, fixed when it is built.
 */
public final class ContactActionListener implements View.OnClickListener {

    /**
     * Selects the branch of onClick; any value without its own case falls to the default map
     * branch.
     */
    public final int action;
    /**
     * Used for system services, email and dialog calls; contact data is read from ContactsActivity
     * statics, not from this instance.
     */
    public final ContactsActivity activity;

    public ContactActionListener(final ContactsActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * bAddress starts empty and is filled only by the map branches.
     */
    @Override
    public final void onClick(final View v) {
        String bAddress = "";
        switch(action) {
            // The prompt is called with a true flag; a true return ends the click before the
            // clipboard is touched, so no copy message appears.
            case 0:
                //Copy field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Phone#", selectedContact.phone1));
                // Confirms the copy using the application context held by ContactsActivity.
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same steps as case 0, copying phone2 under the "Phone#" label.
            case 1:
                //Copy field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Phone#", selectedContact.phone2));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same steps as case 0, copying phone3.
            case 2:
                //Copy field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Phone#", selectedContact.phone3));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same steps as case 0, copying phone4.
            case 3:
                //Copy field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Phone#", selectedContact.phone4));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same steps as case 0, copying phone5.
            case 4:
                //Copy field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Phone#", selectedContact.phone5));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same steps as case 0, copying phone6.
            case 5:
                //Copy field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Phone#", selectedContact.phone6));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Dismisses and clears viewDialog before sending, so no stale dialog reference
            // remains, and shows dialog 0 after sendEmail returns. The null check lets the branch
            // run when no view dialog is open.
            case 6:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email1);activity.showDialog(0);break;			//Button-1
            // Same as case 6 with email2.
            case 7:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email2);activity.showDialog(0);break;			//Button-2
            // Same as case 6 with email3.
            case 8:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email3);activity.showDialog(0);break;			//Button-3
            // Same as case 6 with email4.
            case 9:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email4);activity.showDialog(0);break;			//Button-4
            // Sets the shared anniversaryDate to today, then calls applyPickedDate with true; no
            // dialog is dismissed or shown here.
            case 10:
                anniversaryDate = DateType.today();
                applyPickedDate(activity, true);
                break;
            // Codes 11 and 12 carry the email buttons on past 10, which is the date action, using
            // email5 and email6.
            case 11:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email5);activity.showDialog(0);break;			//Button-5
            case 12:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email6);activity.showDialog(0);break;			//Button-6
            // Codes 13-18 repeat the actions of 6, 7, 8, 9, 11 and 12, sending to email1 through
            // email6.
            case 13:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email1);activity.showDialog(0);break;			//Button-1
            case 14:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email2);activity.showDialog(0);break;			//Button-2
            case 15:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email3);activity.showDialog(0);break;			//Button-3
            case 16:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email4);activity.showDialog(0);break;			//Button-4
            case 17:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email5);activity.showDialog(0);break;			//Button-5
            case 18:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;} activity.sendEmail(selectedContact.email6);activity.showDialog(0);break;			//Button-6
            // Email copies use the clip label "Email" but otherwise follow the phone-copy steps,
            // including the subscription check.
            case 19:
                //Email field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Email", selectedContact.email1));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same as case 19, copying email2.
            case 20:
                //Email field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Email", selectedContact.email2));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same as case 19, copying email3.
            case 21:
                //Email field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Email", selectedContact.email3));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same as case 19, copying email4.
            case 22:
                //Email field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Email", selectedContact.email4));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same as case 19, copying email5.
            case 23:
                //Email field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Email", selectedContact.email5));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Same as case 19, copying email6.
            case 24:
                //Email field button pressed
                if(showSubscriptionPrompt(appContext,
                        appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) return;
                ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("Email", selectedContact.email6));
                showCalendarMessage(appContext, R.string.CopiedToClipboard, appContext, -1);
                break;
            // Joins street, city, state and zip with ", " and appends the country only when it is
            // non-empty. Example: street "1 Main St", city "Springfield", state "IL", zip "62701"
            // and an empty country give "1 Main St, Springfield, IL, 62701". A blank city still
            // leaves ", , " between its neighbours.
            case 25:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;}
                bAddress = selectedContact.address1Street + ", " + selectedContact.address1City + ", " + selectedContact.address1State + ", "
                        + selectedContact.address1Zip + ((selectedContact.address1Country.length() > 0)
                        ? ", " + selectedContact.address1Country : "");
                // ContactsActivity.openMap receives the activity as well as the address; the
                // default branch passes only the address to CalendarUtils.openMapLocation.
                openMap(activity, bAddress);
                activity.showDialog(0);
                break;
            // Same as case 25 with the address2 fields.
            case 26:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;}
                bAddress = selectedContact.address2Street + ", " + selectedContact.address2City + ", " + selectedContact.address2State + ", "
                        + selectedContact.address2Zip + ((selectedContact.address2Country.length() > 0)
                        ? ", " + selectedContact.address2Country : "");
                openMap(activity, bAddress);
                activity.showDialog(0);
                break;
            // Same as case 25 with the address3 fields.
            case 27:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;}
                bAddress = selectedContact.address3Street + ", " + selectedContact.address3City + ", " + selectedContact.address3State + ", "
                        + selectedContact.address3Zip + ((selectedContact.address3Country.length() > 0)
                        ? ", " + selectedContact.address3Country : "");
                openMap(activity, bAddress);
                activity.showDialog(0);
                break;
            // Same as case 25 with the address4 fields.
            case 28:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;}
                bAddress = selectedContact.address4Street + ", " + selectedContact.address4City + ", " + selectedContact.address4State + ", "
                        + selectedContact.address4Zip + ((selectedContact.address4Country.length() > 0)
                        ? ", " + selectedContact.address4Country : "");
                openMap(activity, bAddress);
                activity.showDialog(0);
                break;
            // Any unlisted code, including negative values and values above 28, maps the address1
            // fields through openMapLocation instead of openMap.
            default:if (viewDialog != null) {viewDialog.dismiss(); viewDialog=null;}
                bAddress = selectedContact.address1Street + ", " + selectedContact.address1City + ", " + selectedContact.address1State + ", "
                        + selectedContact.address1Zip + ((selectedContact.address1Country.length() > 0)
                        ? ", " + selectedContact.address1Country : "");
                openMapLocation(bAddress);
                activity.showDialog(0);
                break;
        }
    }
}
