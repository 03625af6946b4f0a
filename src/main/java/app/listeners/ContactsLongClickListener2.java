/*
 * Handles long presses in the contacts screen, with the action number set at construction choosing
 * one of ten behaviours. Some branches edit the selected contact in place, rotating its email,
 * address or custom-field slots, and then show the edit dialog again at the rotated field. Other
 * branches show the week and day of year for a pressed calendar day, open sort and other dialogs,
 * or clear filters. All of them work on static state of ContactsActivity, such as selectedContact,
 * anniversaryDate and the open dialogs. The sort branches and action 8 first check that no contact
 * auto-sync is running, and show a wait message if one is.
 */
package app.listeners;

import BraviVan.AutoSync;
import BraviVan.ContactRecord;
import BraviVan.DateType;
import BraviVan.StringHelpers;

import android.view.View;
import android.widget.Button;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

/**
 * The activity is held only to show dialogs through it. The contact data itself is read from
 * ContactsActivity's static fields.
 */
public final class ContactsLongClickListener2 implements View.OnLongClickListener {

    public final int                  action;
    public final ContactsActivity     activity;

    public ContactsLongClickListener2(ContactsActivity activity, int action) {

        super();

        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {

        switch (action) {
        case 0: {
            // *** Show week and day of year of the pressed day
            int          offset = ((Integer) view.getTag()).intValue();
            Button       button = (Button) view;
            DateType     anniversaryDateShifted;
            String       message;
            int          weekOfYear;
            int          dayOfYear;

            // The code works on a clone so that setting the day and shifting the month leave the
            // shared anniversaryDate unchanged.
            anniversaryDateShifted = (DateType) ContactsActivity.anniversaryDate.clone();
            // The day is set from the button label before the month shift. For example, a label of
            // 5 with a negative tag gives day 5 of the month before.
            anniversaryDateShifted.day = AppSettings.parseDay(button.getText().toString());
            if (offset < 0) {
                anniversaryDateShifted.addMonths(-1);
            }
            else if (offset > 0) {
                anniversaryDateShifted.addMonths(1);
            }
            weekOfYear = anniversaryDateShifted.weekOfYear();
            // The Jan 1 reference is cloned from the shifted date so that it has the same year,
            // even when the shift crossed a year boundary by moving back from January.
            DateType jan1 = (DateType) anniversaryDateShifted.clone();
            jan1.month = 1;
            jan1.day = 1;
            // Adding one makes Jan 1 itself day 1, because its difference from the reference is
            // zero. The 5th of February gives 35 + 1 = 36.
            dayOfYear = anniversaryDateShifted.daysSince(jan1) + 1;
            message = (ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.week_colon) + " " + weekOfYear + ", ");
            message = (message + ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.DayOfYear_colon) + " " + dayOfYear);
            CalendarMain.displayToast2(ContactsActivity.appContext, message, -1);
            CalendarUtils.addPinnedDate(ContactsActivity.appContext, anniversaryDateShifted);
            break;
        }

        case 1: {
            // *** Rotate the e-mail entries by one slot
            ContactRecord selectedContact = ContactsActivity.selectedContact;
            String bufferL;
            String bufferR;
            // Slot 1's value and label are buffered first because the next lines overwrite them.
            bufferL = selectedContact.email1;
            bufferR = selectedContact.email1Label;
            selectedContact.email1 = selectedContact.email2;
            selectedContact.email1Label = selectedContact.email2Label;
            selectedContact.email2 = selectedContact.email3;
            selectedContact.email2Label = selectedContact.email3Label;
            selectedContact.email3 = selectedContact.email4;
            selectedContact.email3Label = selectedContact.email4Label;
            selectedContact.email4 = selectedContact.email5;
            selectedContact.email4Label = selectedContact.email5Label;
            selectedContact.email5 = selectedContact.email6;
            selectedContact.email5Label = selectedContact.email6Label;
            selectedContact.email6 = bufferL;
            selectedContact.email6Label = bufferR;
            // The scroll state is saved against the first email field before dialog 2 is shown
            // again with the changed slots.
            ContactsActivity.saveEditScrollState(R.id.Email1);
            activity.showDialog(2);
            break;
        }

        case 2: {
            // *** Rotate the addresses by one slot
            ContactRecord selectedContact = ContactsActivity.selectedContact;
            // Every part of slot 1 is buffered before any of them is overwritten.
            String bufferW              = selectedContact.address1Street;
            String bufferX              = selectedContact.address1City;
            String bufferY              = selectedContact.address1State;
            String bufferZ              = selectedContact.address1Zip;
            String bufferA              = selectedContact.address1Country;
            String bufferQ              = selectedContact.address1Label;
            selectedContact.address1Street = selectedContact.address2Street;
            selectedContact.address1City = selectedContact.address2City;
            selectedContact.address1State = selectedContact.address2State;
            selectedContact.address1Zip = selectedContact.address2Zip;
            selectedContact.address1Country = selectedContact.address2Country;
            selectedContact.address1Label = selectedContact.address2Label;
            selectedContact.address2Street = selectedContact.address3Street;
            selectedContact.address2City = selectedContact.address3City;
            selectedContact.address2State = selectedContact.address3State;
            selectedContact.address2Zip = selectedContact.address3Zip;
            selectedContact.address2Country = selectedContact.address3Country;
            selectedContact.address2Label = selectedContact.address3Label;
            selectedContact.address3Street = selectedContact.address4Street;
            selectedContact.address3City = selectedContact.address4City;
            selectedContact.address3State = selectedContact.address4State;
            selectedContact.address3Zip = selectedContact.address4Zip;
            selectedContact.address3Country = selectedContact.address4Country;
            selectedContact.address3Label = selectedContact.address4Label;
            selectedContact.address4Street = bufferW;
            selectedContact.address4City = bufferX;
            selectedContact.address4State = bufferY;
            selectedContact.address4Zip = bufferZ;
            selectedContact.address4Country = bufferA;
            selectedContact.address4Label = bufferQ;
            ContactsActivity.saveEditScrollState(R.id.Street1);
            activity.showDialog(2);
            break;
        }

        case 3: {
            // *** Rotate the custom fields by one slot
            ContactRecord selectedContact = ContactsActivity.selectedContact;
            String bufferX              = selectedContact.custom1;
            String bufferG              = selectedContact.custom1Label;
            selectedContact.custom1 = selectedContact.custom2;
            selectedContact.custom1Label = selectedContact.custom2Label;
            selectedContact.custom2 = selectedContact.custom3;
            selectedContact.custom2Label = selectedContact.custom3Label;
            selectedContact.custom3 = selectedContact.custom4;
            selectedContact.custom3Label = selectedContact.custom4Label;
            selectedContact.custom4 = selectedContact.custom5;
            selectedContact.custom4Label = selectedContact.custom5Label;
            selectedContact.custom5 = selectedContact.custom6;
            selectedContact.custom5Label = selectedContact.custom6Label;
            selectedContact.custom6 = selectedContact.custom7;
            selectedContact.custom6Label = selectedContact.custom7Label;
            selectedContact.custom7 = selectedContact.custom8;
            selectedContact.custom7Label = selectedContact.custom8Label;
            selectedContact.custom8 = selectedContact.custom9;
            selectedContact.custom8Label = selectedContact.custom9Label;
            selectedContact.custom9 = bufferX;
            selectedContact.custom9Label = bufferG;
            ContactsActivity.saveEditScrollState(R.id.ContactCustom1Text);
            activity.showDialog(2);
            break;
        }

        case 4:
            // Sorting is refused while an auto-sync is running or contact sync is flagged. In that
            // case the wait message is shown and no dialog opens.
            if (!CalendarUtils.autoSyncRunning && !AutoSync.syncContacts) {
                if (!ContactsActivity.recentOnly) {
                    String          prompt = ContactsActivity.startupView;
                    // Both this true result and recentOnly end in the same NoSortOnRecents toast.
                    // Only the remaining path opens the permanent sort dialog.
                    if (!com.cloudrail.si.services.ViewHelpers.resourceEquals(ContactsActivity.appContext, R.string.contact_memo_view_recent, prompt)) {
                        ContactsActivity.showPermanentSortDialog(activity);
                    }
                    else {
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoSortOnRecents));
                    }
                }
                else {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoSortOnRecents));
                }
            }
            else {
                StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            }
            break;

        case 5:
            // This runs the same checks, with the same outcomes, as action 4.
            if (!CalendarUtils.autoSyncRunning && !AutoSync.syncContacts) {
                if (!ContactsActivity.recentOnly) {
                    String          prompt = ContactsActivity.startupView;
                    if (!com.cloudrail.si.services.ViewHelpers.resourceEquals(ContactsActivity.appContext, R.string.contact_memo_view_recent, prompt)) {
                        ContactsActivity.showPermanentSortDialog(activity);
                    }
                    else {
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoSortOnRecents));
                    }
                }
                else {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoSortOnRecents));
                }
            }
            else {
                StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            }
            break;

        case 6:
            // loadSortName runs first in each of actions 6, 7 and 8, before their dialog or reset.
            ContactsActivity.loadSortName();
            activity.showDialog(4);
            break;

        case 7:
            ContactsActivity.loadSortName();
            ContactsActivity.resetFilters();
            // The dialog is dismissed and its field is set to null, so later null checks on
            // confirmDialog treat it as closed.
            if (ContactsActivity.confirmDialog != null) {
                ContactsActivity.confirmDialog.dismiss();
                ContactsActivity.confirmDialog = null;
            }
            // The list is shown again even when no confirm dialog existed.
            ContactsActivity.setDialogShowing(false);
            break;

        case 8:
            if (!CalendarUtils.autoSyncRunning && !AutoSync.syncContacts) {
                ContactsActivity.loadSortName();
                // All categories are selected and addressCount is reset to 1 each time, before
                // dialog 1 is shown.
                ContactsActivity.allCategoriesSelected = true;
                ContactsActivity.addressCount = 1;
                activity.showDialog(1);
            }
            else {
                StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            }
            break;

        default:
            // Any action outside 0 to 8 applies the temporary sort.
            ContactsActivity.applyTemporarySort(true);
            break;

        }
        // Every action returns true, so the long press is always consumed.
        return true;
    }
}
