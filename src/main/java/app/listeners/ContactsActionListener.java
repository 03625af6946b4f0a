/*
 * Handles clicks on the contacts screen: each listener instance carries an action code, and
 * onClick routes that code to one handler, with any unknown code falling through to
 * ContactRecordSort. The handlers share state through static fields of ContactsActivity rather
 * than through this object. Chiefly these are editDialog and selectedContact for the edit dialog,
 * categoriesDialog, emailList and addressCount for category picking, and the filter and sort
 * flags. Several handlers refuse to run while a sync is active and show a wait message instead.
 * Edit-dialog handlers call saveContactFromDialog and then reopen managed dialog 2, and three
 * handlers build AlertDialogs whose buttons receive this listener plus a numeric code.
 */
package app.listeners;

import listeners.ReopenDialogHost;

import BraviVan.AutoSync;
import BraviVan.CancelDispatchListener;
import BraviVan.ContactRecord;
import BraviVan.DateType;
import BraviVan.DialogClickHandler2;
import BraviVan.DialogClickListener;
import BraviVan.DialogHelper;
import BraviVan.StringHelpers;

import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import java.util.Date;

/**
 * One class serves many buttons: the activity creates one instance per action code, and both
 * fields stay fixed for the life of the instance.
 */
public final class ContactsActionListener implements View.OnClickListener {
    /**
     * Selects the handler in onClick. Codes 0 to 28 map to named handlers, and any other value,
     * negative ones included, runs ContactRecordSort, which sets the activity result and resets
     * its state.
     */
    public final int action;
    /**
     * Used as the receiver for showDialog and setResult. Nearly all other state the handlers read
     * or write lives in ContactsActivity static fields, so two listeners for the same activity see
     * each other's changes.
     */
    public final ContactsActivity activity;

    public ContactsActionListener(ContactsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The field is copied once and passed to every handler, so the static handlers never need
        // this instance.
        ContactsActivity activity = this.activity;
        // Custom-field removal is split across two ranges: codes 4 to 9 remove slots 1 to 6, and
        // codes 11 to 13 remove slots 7 to 9, with code 10 (close) between them. Keep this in mind
        // when adding codes.
        switch (action) {
            case 0:
                BirthdayDialogListener1(activity);
                break;
            case 1:
                AnniversaryDialogListener1(activity);
                break;
            case 2:
                BirthdayDialogListener2(activity);
                break;
            case 3:
                AddCustomButtonListener(activity, v);
                break;
            case 4:
                RemoveCustom1Listener(activity);
                break;
            case 5:
                RemoveCustom2Listener(activity);
                break;
            case 6:
                RemoveCustom3Listener(activity);
                break;
            case 7:
                RemoveCustom4Listener(activity);
                break;
            case 8:
                RemoveCustom5Listener(activity);
                break;
            case 9:
                RemoveCustom6Listener(activity);
                break;
            case 10:
                ViewCloseBtnListener(activity);
                break;
            case 11:
                RemoveCustom7Listener(activity);
                break;
            case 12:
                RemoveCustom8Listener(activity);
                break;
            case 13:
                RemoveCustom9Listener(activity);
                break;
            case 14:
                AddCategoryButtonListener(activity);
                break;
            case 15:
                CategorySelectOKListener(activity);
                break;
            case 16:
                RemoveCategoryButtonListener(activity);
                break;
            case 17:
                CategorySelectCancelListener(activity);
                break;
            case 18:
                ContactRecordSort2(activity);
                break;
            case 19:
                ContactRecordSort2_2(activity);
                break;
            case 20:
                AddContactListener(activity);
                break;
            case 21:
                SearchButtonListener(activity);
                break;
            case 22:
                DialogHandlerButtonListener(activity);
                break;
            case 23:
                CategoryButtonListener1(activity);
                break;
            case 24:
                CategoryButtonListener2(activity);
                break;
            case 25:
                CategoryFilter3ButtonListener(activity);
                break;
            case 26:
                RecordSortButtonListener2(activity);
                break;
            case 27:
                RecordSortButtonListener1(activity);
                break;
            case 28:
                PropertiesButtonListener(activity);
                break;

            // Reached for every code outside 0 to 28, so a wrongly numbered listener ends the
            // screen instead of failing loudly.
            default:
                ContactRecordSort(activity);
        }
    }

    /**
     * Frees custom slot 1. Its row is hidden (8 is View.GONE), the record's value and label become
     * empty, and the row's text box and label button are blanked. The shared add button is then
     * made visible again (0 is View.VISIBLE), since at least one slot is now free. Requires
     * editDialog and selectedContact to be non-null, and the slot's views must exist in that
     * dialog or the casts and calls fail.
     */
    private static void RemoveCustom1Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom1);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom1 = "";
        ContactsActivity.selectedContact.custom1Label = "";
        // Blanking the widgets as well as the record keeps the two in agreement before
        // saveContactFromDialog runs on this same dialog.
        EditText custom1Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom1Text);
        custom1Value.setText("");
        Button custom1Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom1Label);
        custom1Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        // AddCustomButtonListener hides this button once slot 9 is used or no slot is free, so
        // every removal must show it again.
        customAddBtn.setVisibility(0);
        // The save must come before showDialog(2) so the reopened dialog is built from the record
        // with this slot already emptied.
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Same steps as RemoveCustom1Listener, applied to slot 2 and its views.
     */
    private static void RemoveCustom2Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom2);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom2 = "";
        ContactsActivity.selectedContact.custom2Label = "";
        EditText custom2Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom2Text);
        custom2Value.setText("");
        Button custom2Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom2Label);
        custom2Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        customAddBtn.setVisibility(0);
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Same steps as RemoveCustom1Listener, applied to slot 3 and its views.
     */
    private static void RemoveCustom3Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom3);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom3 = "";
        ContactsActivity.selectedContact.custom3Label = "";
        EditText custom3Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom3Text);
        custom3Value.setText("");
        Button custom3Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom3Label);
        custom3Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        customAddBtn.setVisibility(0);
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Same steps as RemoveCustom1Listener, applied to slot 4 and its views.
     */
    private static void RemoveCustom4Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom4);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom4 = "";
        ContactsActivity.selectedContact.custom4Label = "";
        EditText custom4Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom4Text);
        custom4Value.setText("");
        Button custom4Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom4Label);
        custom4Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        customAddBtn.setVisibility(0);
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Same steps as RemoveCustom1Listener, applied to slot 5 and its views.
     */
    private static void RemoveCustom5Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom5);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom5 = "";
        ContactsActivity.selectedContact.custom5Label = "";
        EditText custom5Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom5Text);
        custom5Value.setText("");
        Button custom5Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom5Label);
        custom5Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        customAddBtn.setVisibility(0);
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Same steps as RemoveCustom1Listener, applied to slot 6 and its views.
     */
    private static void RemoveCustom6Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom6);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom6 = "";
        ContactsActivity.selectedContact.custom6Label = "";
        EditText custom6Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom6Text);
        custom6Value.setText("");
        Button custom6Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom6Label);
        custom6Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        customAddBtn.setVisibility(0);
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Same steps as RemoveCustom1Listener, applied to slot 7; reached through action code 11, not
     * 7.
     */
    private static void RemoveCustom7Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom7);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom7 = "";
        ContactsActivity.selectedContact.custom7Label = "";
        EditText custom7Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom7Text);
        custom7Value.setText("");
        Button custom7Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom7Label);
        custom7Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        customAddBtn.setVisibility(0);
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Same steps as RemoveCustom1Listener, applied to slot 8; reached through action code 12.
     */
    private static void RemoveCustom8Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom8);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom8 = "";
        ContactsActivity.selectedContact.custom8Label = "";
        EditText custom8Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom8Text);
        custom8Value.setText("");
        Button custom8Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom8Label);
        custom8Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        customAddBtn.setVisibility(0);
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Same steps as RemoveCustom1Listener, applied to slot 9; reached through action code 13.
     */
    private static void RemoveCustom9Listener(ContactsActivity activity) {
        LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom9);
        btn.setVisibility(8);
        ContactsActivity.selectedContact.custom9 = "";
        ContactsActivity.selectedContact.custom9Label = "";
        EditText custom9Value = (EditText) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom9Text);
        custom9Value.setText("");
        Button custom9Label = (Button) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustom9Label);
        custom9Label.setText("");
        ImageButton customAddBtn = (ImageButton) ContactsActivity.editDialog
                .findViewById(R.id.ContactCustomAdd);
        customAddBtn.setVisibility(0);
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        activity.showDialog(2);
    }

    /**
     * Asks for a new category name in a one-field input dialog. It is an instance method because
     * both buttons receive this listener. OK gets a DialogClickHandler2 with code 21 and the input
     * field, so the typed text can be read there. Cancel gets a DialogClickListener with code 26.
     * Nothing is stored here; any effect comes from those handlers.
     */
    private void AddCategoryButtonListener(ContactsActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.appContext);
        // The EditText is final because it is handed to the OK handler and to showInputDialog
        // after this method returns.
        final EditText input = new EditText(ContactsActivity.appContext);
        builder.setView(input);
        com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.EnterNewCategoryName, builder);
        builder.setPositiveButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.OK), new DialogClickHandler2(this, 21, input));
        builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new DialogClickListener(26, this));

        CalendarMain.showInputDialog(builder, input);
    }

    /**
     * Confirms the category choice, and its meaning depends on addressCount. With 1, set by
     * CategoryButtonListener1, the selection becomes the list filter. With 0, a non-empty
     * selection is assigned to selectedContact. Any other value only closes the dialog. Positions
     * in the list are assumed to match indexes in emailList.
     */
    private static void CategorySelectOKListener(ContactsActivity activity) {
        String selectedCategories = "";
        AbsListView emailSelectionList = (ListView) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategorySelectionList);

        // In multi-select mode the checked names are joined with commas in list order. For
        // example, emailList ["Work", "Home", "Club"] with positions 0 and 2 checked gives
        // "Work,Club".
        if (AppSettings.readBoolean(AppSettings.multiSelectKey)) {
            SparseBooleanArray checked = emailSelectionList.getCheckedItemPositions();
            // The loop runs to emailList.size(), not the ListView count. A position that was never
            // touched reads as false from the SparseBooleanArray, so it is skipped.
            final int emailCount = ContactsActivity.emailList.size();

            for (int i = 0; i < emailCount; i++) {
                if (!checked.get(i)) {
                    continue;
                }
                // A comma is added only when something is already collected, so there is no
                // leading or trailing comma.
                if (selectedCategories.length() > 0) {
                    selectedCategories = selectedCategories.concat(",");
                }
                selectedCategories = StringHelpers.newBuilderWith(selectedCategories).append(ContactsActivity.emailList.get(i)).toString();
            }
            // In filter mode the filter is set even when selectedCategories is empty, so confirming with nothing
            // checked sets the filter to "".
            if (ContactsActivity.addressCount == 1) {
                ContactsActivity.categoryFilter = selectedCategories;
            }
        } else {
            // getCheckedItemPosition returns -1 when nothing is checked, which leaves selectedCategories as the
            // empty string.
            int sel = emailSelectionList.getCheckedItemPosition();
            if (sel >= 0) {
                selectedCategories = ContactsActivity.emailList.get(sel);
            }
            if (ContactsActivity.addressCount == 1) {
                ContactsActivity.categoryFilter = selectedCategories;
            }
        }

        // Filter mode closes the category dialog and any confirm dialog, then resets the list
        // state so the new filter takes effect. confirmDialog is nulled so it is not dismissed
        // twice later.
        if (ContactsActivity.addressCount == 1) {
            ContactsActivity.categoryDialog.dismiss();
            if (ContactsActivity.confirmDialog != null) {
                ContactsActivity.confirmDialog.dismiss();
                ContactsActivity.confirmDialog = null;
            }
            ContactsActivity.resetDialogState(false);
        } else if (ContactsActivity.addressCount == 0) {
            if ((selectedCategories != null) && (selectedCategories.length() > 0)) {
                if (ContactsActivity.selectedContact != null) {
                    ContactsActivity.selectedContact.category = selectedCategories;
                    // Only the modified date is updated; created and last-access dates are left
                    // alone.
                    ContactsActivity.selectedContact.modifiedDate = new Date();
                }
                activity.showDialog(2);
            }
        }
        // Runs on every path, so the selection dialog is always closed and its field nulled once
        // this handler finishes.
        if (ContactsActivity.categoriesDialog != null) {
            ContactsActivity.categoriesDialog.dismiss();
            ContactsActivity.categoriesDialog = null;
        }
    }

    /**
     * Deletes one category, but only if no contact uses it. The name comes from the single checked
     * item. Every contact is then scanned with a case-insensitive comparison. If any match, a
     * warning lists them and nothing is removed. Otherwise every pendingContacts entry equal to
     * the name, ignoring case, is removed and the dialog closes.
     */
    private static void RemoveCategoryButtonListener(ContactsActivity activity) {
        boolean inUse = false;
        String categoryName;
        ListView emailSelectionList = (ListView) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategorySelectionList);

        if (AppSettings.readBoolean(AppSettings.multiSelectKey)) {
            int checkedCount = 0;
            int selIndex = -1;
            // selIndex ends on the last checked position, which is the only one when exactly one
            // item is checked.
            for (int i = 0; i < emailSelectionList.getCount(); i++) {
                if (emailSelectionList.isItemChecked(i)) {
                    checkedCount++;
                    selIndex = i;
                }
            }
            // With zero or several items checked, a toast asks for one, and the dialog stays open
            // so the user can correct the choice.
            if (checkedCount != 1) {
                CalendarMain.displayToast2(ContactsActivity.appContext, CalendarMain.resources.getString(R.string.SelectOneItem), -1);
                return;
            }
            categoryName = ContactsActivity.emailList.get(selIndex);
        } else {
            int sel = emailSelectionList.getCheckedItemPosition();
            if (sel >= 0) {
                categoryName = ContactsActivity.emailList.get(sel);
            } else {
                categoryName = "";
            }
        }

        // Nothing selected in single-choice mode gives "", which closes the dialog without any
        // change.
        if ((categoryName == null) || (categoryName.length() == 0)) {
            if (ContactsActivity.categoriesDialog != null) {
                ContactsActivity.categoriesDialog.dismiss();
                ContactsActivity.categoriesDialog = null;
            }
            return;
        }
        int contactCount = 0;
        String contactList = "";
        // A null photoChunks means there are no contacts to check, so inUse stays false and
        // removal goes ahead.
        if (ContactsActivity.photoChunks != null) {
            for (int i = 0; i < ContactsActivity.photoChunks.length; i++) {
                ContactRecord rec = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, i);
                if (!rec.category.equalsIgnoreCase(categoryName)) {
                    continue;
                }
                contactCount++;
                inUse = true;
                if (contactList.length() > 0) {
                    contactList = contactList.concat("\n\n");
                }
                // Falls back to displayName when the formatted name is blank or only spaces.
                String displayedName = ContactsActivity.formatContactName(rec);
                if (displayedName.trim().length() == 0) {
                    displayedName = rec.displayName;
                }
                // Entries are separated by a blank line, and flagged contacts get " [X]". For
                // example: "Ann Lee\n\nBob Roe [X]".
                contactList = StringHelpers.newBuilderPair(contactList, displayedName).append(rec.flagged ? " [X]" : "").toString();
            }
        }

        if (inUse) {
            // Category is still assigned to contacts: warn and keep the dialog open
            StringBuilder msg = new StringBuilder();
            // The title starts with the capitalised category name, followed by the in-use text and
            // the count in parentheses. The closing ")" is appended when the message is passed to
            // the warning dialog, and contactList is shown as its body.
            msg.append(CalendarUtils.capitalizeWords(categoryName));
            msg.append(" ");
            StringHelpers.appendResStringInt(CalendarMain.resources, R.string.CategoryInUse, msg, " (", contactCount);
            DialogHelper.showWarningDialog(R.drawable.warningicon, ContactsActivity.appContext, msg.append(")").toString(), contactList);
            return;
        } else {
            if (ContactsActivity.pendingContacts.size() > 0) {
                // After a removal, i is stepped back so the element that shifted into slot i is
                // also checked. This way duplicates such as "Work" and "work" are both removed.
                for (int i = 0; i < ContactsActivity.pendingContacts.size(); i++) {
                    if (ContactsActivity.pendingContacts.get(i).equalsIgnoreCase(categoryName)) {
                        ContactsActivity.pendingContacts.remove(i);
                        i--;
                    }
                }
            }
        }
        if (ContactsActivity.categoriesDialog != null) {
            ContactsActivity.categoriesDialog.dismiss();
            ContactsActivity.categoriesDialog = null;
        }
    }

    /**
     * Closes and forgets the selection dialog without reading it. A null dialog is tolerated.
     */
    private static void CategorySelectCancelListener(ContactsActivity activity) {
        if (ContactsActivity.categoriesDialog != null) {
            ContactsActivity.categoriesDialog.dismiss();
            ContactsActivity.categoriesDialog = null;
        }
    }

    /**
     * Opens the temporary sort dialog. It is blocked during a sync, and on the recent view it only
     * tells the user that sorting is unavailable there. Action codes 18 and 19 both land on
     * identical logic.
     */
    private static void ContactRecordSort2(ContactsActivity activity) {
        if (CalendarUtils.syncInProgress || AutoSync.syncContacts) {
            StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            return;
        }

        // The temporary sort dialog opens only when recentOnly is false and the check on
        // startupView fails. Otherwise the user is told that sorting is not available.
        if (!ContactsActivity.recentOnly && !com.cloudrail.si.services.ViewHelpers.resourceEquals(ContactsActivity.appContext, R.string.contact_memo_view_recent, ContactsActivity.startupView)) {
            ContactsActivity.showTemporarySortDialog(activity);
            return;
        }

        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoSortOnRecents));
    }

    /**
     * Same logic as ContactRecordSort2, reached through action code 19.
     */
    private static void ContactRecordSort2_2(ContactsActivity activity) {
        if (CalendarUtils.syncInProgress || AutoSync.syncContacts) {
            StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            return;
        }

        if (!ContactsActivity.recentOnly && !com.cloudrail.si.services.ViewHelpers.resourceEquals(ContactsActivity.appContext, R.string.contact_memo_view_recent, ContactsActivity.startupView)) {
            ContactsActivity.showTemporarySortDialog(activity);
            return;
        }

        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoSortOnRecents));
    }

    /**
     * Starts a new contact. It is blocked during a sync. selectedIndex is -1 rather than a list
     * position, the category comes from the default-category setting, and a new unique id is
     * generated. cacheReady is set before dialog 2 is shown for editing.
     */
    private static void AddContactListener(ContactsActivity activity) {
        if (CalendarUtils.syncInProgress || AutoSync.syncContacts) {
            StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            return;
        }

        ContactsActivity.selectedContact = new ContactRecord(ContactsActivity.appContext);
        ContactsActivity.selectedIndex = -1;
        ContactsActivity.selectedContact.category = AppSettings.getString(AppSettings.defaultCategoryKey);

        // Each date is a separate Date object, so the three values can differ by a millisecond.
        ContactsActivity.selectedContact.lastAccessDate = new Date();
        ContactsActivity.selectedContact.createdDate = new Date();
        ContactsActivity.selectedContact.modifiedDate = new Date();
        ContactsActivity.selectedContact.uniqueId = CalendarUtils.newUserFileName();
        ContactsActivity.cacheReady = true;
        activity.showDialog(2);
    }

    /**
     * Clears any active filters before showing dialog 4, so the search starts from the full list.
     */
    private static void SearchButtonListener(ContactsActivity activity) {
        ContactsActivity.loadSortName();
        ContactsActivity.resetFilters();
        activity.showDialog(4);
    }

    /**
     * Returns the list to its unfiltered state, with export mode and the dirty flag cleared. No
     * dialog is opened here.
     */
    private static void DialogHandlerButtonListener(ContactsActivity activity) {
        ContactsActivity.loadSortName();
        ContactsActivity.resetFilters();
        ContactsActivity.isExporting = false;
        ContactsActivity.dirty = false;
        ContactsActivity.resetDialogState(false);
    }

    /**
     * Opens the category picker in filter mode. addressCount = 1 is what CategorySelectOKListener
     * checks to treat the choice as a filter, so it must be set before showDialog(1).
     */
    private static void CategoryButtonListener1(ContactsActivity activity) {
        if (CalendarUtils.syncInProgress || AutoSync.syncContacts) {
            StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            return;
        }

        ContactsActivity.loadSortName();
        ContactsActivity.allCategoriesSelected = false;
        ContactsActivity.addressCount = 1;
        activity.showDialog(1);
    }

    /**
     * Switches from the view dialog to editing. viewDialog is closed and nulled first so only the
     * edit dialog remains. It is blocked during a sync.
     */
    private static void CategoryButtonListener2(ContactsActivity activity) {
        if (CalendarUtils.syncInProgress || AutoSync.syncContacts) {
            StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            return;
        }

        if (ContactsActivity.viewDialog != null) {
            ContactsActivity.viewDialog.dismiss();
            ContactsActivity.viewDialog = null;
        }

        ContactsActivity.cacheReady = true;
        activity.showDialog(2);
    }

    /**
     * Toggles favoritesOnly. When it was false, filters and export state are reset first and it
     * becomes true; when it was true, it is only cleared. categoryDialog must be non-null.
     */
    private static void CategoryFilter3ButtonListener(ContactsActivity activity) {
        if (ContactsActivity.favoritesOnly) {
            ContactsActivity.favoritesOnly = false;
        } else {
            ContactsActivity.loadSortName();
            ContactsActivity.resetFilters();
            ContactsActivity.isExporting = false;
            ContactsActivity.dirty = false;
            ContactsActivity.favoritesOnly = true;
        }
        // Dismissed in both branches, unlike confirmDialog below, which is null-checked.
        ContactsActivity.categoryDialog.dismiss();

        if (ContactsActivity.confirmDialog != null) {
            ContactsActivity.confirmDialog.dismiss();
            ContactsActivity.confirmDialog = null;
        }
        ContactsActivity.resetDialogState(false);
    }

    /**
     * Passes false to applyTemporarySort; this handler has no sync check of its own.
     */
    private static void RecordSortButtonListener2(ContactsActivity activity) {
        ContactsActivity.applyTemporarySort(false);
    }

    /**
     * Asks for a name to scroll to. OK gets a DialogClickHandler2 with code 22 and the input
     * field, and Cancel gets a DialogClickListener with code 27. Like AddCategoryButtonListener,
     * it needs this instance for those handlers.
     */
    private void RecordSortButtonListener1(ContactsActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.appContext);
        final EditText input = new EditText(ContactsActivity.appContext);
        builder.setView(input);
        com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.ScrollToName, builder);
        builder.setPositiveButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.OK), new DialogClickHandler2(this, 22, input));
        builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new DialogClickListener(27, this));

        CalendarMain.showInputDialog(builder, input);
    }

    /**
     * Shows the list of extra commands. It is blocked during a sync. Picking an item goes to
     * ReopenDialogHost with code 1, the Cancel button to ReopenDialogHost with code 0, and
     * dismissal by back or an outside tap to CancelDispatchListener with code 4.
     */
    private void PropertiesButtonListener(ContactsActivity activity) {
        if (CalendarUtils.syncInProgress || AutoSync.syncContacts) {
            StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.appContext);
        com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.MoreCommands, builder);
        builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ReopenDialogHost(this, 0));
        builder.setOnCancelListener(new CancelDispatchListener(4, this));
        // Checked index -1 means no item is preselected in the single-choice list.
        builder.setSingleChoiceItems(StringHelpers.getStringArrayRes(ContactsActivity.appContext, R.array.ContactsMenuCommandList), -1, new ReopenDialogHost(this, 1));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * anniversaryDate is cleared before applyPickedDate stores it.
     */
    private static void BirthdayDialogListener1(ContactsActivity activity) {
        ContactsActivity.anniversaryDate = null;
        ContactsActivity.applyPickedDate(activity, true);
    }

    /**
     * Before opening date dialog 5, the current dialog contents are saved so edits are not lost.
     * The contact's anniversary, or today when it has none, is placed in anniversaryDate.
     * addressCount2 = 0 marks this as the anniversary case; BirthdayDialogListener2 uses 1 with
     * the same shared field.
     */
    private static void AnniversaryDialogListener1(ContactsActivity activity) {
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        if (ContactsActivity.selectedContact.anniversary != null) {
            ContactsActivity.anniversaryDate = DateType.fromDate(ContactsActivity.selectedContact.anniversary, false);
        } else {
            ContactsActivity.anniversaryDate = DateType.now();
        }
        ContactsActivity.addressCount2 = 0;
        activity.showDialog(5);
    }

    /**
     * Birthday counterpart of AnniversaryDialogListener1. It seeds anniversaryDate from the
     * birthday, or today, and sets addressCount2 to 1 before showing dialog 5.
     */
    private static void BirthdayDialogListener2(ContactsActivity activity) {
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        if (ContactsActivity.selectedContact.birthday != null) {
            ContactsActivity.anniversaryDate = DateType.fromDate(ContactsActivity.selectedContact.birthday, false);
        } else {
            ContactsActivity.anniversaryDate = DateType.now();
        }
        ContactsActivity.addressCount2 = 1;
        activity.showDialog(5);
    }

    /**
     * Opens the first custom slot whose value is empty, checking slots 1 to 9 in order. For
     * example, custom1 "x" and custom2 "" opens slot 2, even if slot 2 still has a label. The row
     * is shown with a blank value and a numbered default label, and searchField points at its text
     * box. Then dialog 2 is reopened.
     */
    private static void AddCustomButtonListener(ContactsActivity activity, View v) {
        View addBtn = v;
        // Saved first so that values typed into already open slots count when the empty slot is
        // chosen.
        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
        // v is the clicked add button; it is made visible here and hidden again below only in the
        // slot 9 and no-slot cases.
        addBtn.setVisibility(0);
        if (ContactsActivity.selectedContact.custom1.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom1);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom1Label);
            // The button shows the default label plus the slot number, such as the label text
            // followed by "3" for slot 3. The record stores the default label without the number.
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "1");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom1Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom1Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
        } else if (ContactsActivity.selectedContact.custom2.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom2);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom2Label);
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "2");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom2Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom2Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
        } else if (ContactsActivity.selectedContact.custom3.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom3);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom3Label);
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "3");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom3Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom3Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
        } else if (ContactsActivity.selectedContact.custom4.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom4);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom4Label);
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "4");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom4Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom4Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
        } else if (ContactsActivity.selectedContact.custom5.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom5);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom5Label);
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "5");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom5Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom5Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
        } else if (ContactsActivity.selectedContact.custom6.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom6);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom6Label);
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "6");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom6Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom6Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
        } else if (ContactsActivity.selectedContact.custom7.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom7);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom7Label);
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "7");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom7Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom7Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
        } else if (ContactsActivity.selectedContact.custom8.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom8);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom8Label);
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "8");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom8Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom8Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
        } else if (ContactsActivity.selectedContact.custom9.length() == 0) {
            LinearLayout btn = (LinearLayout) ContactsActivity.editDialog.findViewById(R.id.ContactCustom9);
            btn.setVisibility(0);
            Button b = (Button) ContactsActivity.editDialog.findViewById(R.id.ContactCustom9Label);
            b.setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.custom_label_default) + "9");
            EditText e = (EditText) ContactsActivity.editDialog.findViewById(R.id.ContactCustom9Text);
            e.setText("");
            ContactsActivity.searchField = e;
            ContactsActivity.selectedContact.custom9Label = StringHelpers.getAppString(ContactsActivity.appContext, R.string.custom_label_default);
            // Filling slot 9 hides the add button; RemoveCustom listeners make it visible again.
            addBtn.setVisibility(8);
        } else {
            // Every slot already has a value, so the user gets a message and the method returns
            // without reopening dialog 2.
            StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CannotAddField,
                    ContactsActivity.appContext, -1);
            addBtn.setVisibility(8);

            return;
        }

        activity.showDialog(2);
    }

    /**
     * In the PickOneContact and ViewOneContact modes, matched ignoring case, closing ends the
     * screen with RESULT_OK (-1) and clears addressFilter before resetState. In any other mode the
     * view dialog is closed and the list state reset, and the screen stays open. addressFilter
     * must not be null here.
     */
    private static void ViewCloseBtnListener(ContactsActivity activity) {
        if ((ContactsActivity.addressFilter.equalsIgnoreCase("PickOneContact"))
                || (ContactsActivity.addressFilter.equalsIgnoreCase("ViewOneContact"))) {
            activity.setResult(-1);
            ContactsActivity.addressFilter = "";
            ContactsActivity.resetState();
        } else {
            ContactsActivity.resetDialogState(false);
            if (ContactsActivity.viewDialog != null) {
                ContactsActivity.viewDialog.dismiss();
                ContactsActivity.viewDialog = null;
            }
        }
    }

    /**
     * Ends the screen. The result is RESULT_OK (-1) for any non-null filter other than
     * PickOneContact, including "" and ViewOneContact. A null filter or PickOneContact gives
     * RESULT_CANCELED (0).
     */
    private static void ContactRecordSort(ContactsActivity activity) {
        if ((ContactsActivity.addressFilter != null) && (!ContactsActivity.addressFilter.equalsIgnoreCase("PickOneContact"))) {
            activity.setResult(-1);
        } else {
            activity.setResult(0);
        }

        // The filter is cleared after the result is chosen, because the choice depends on its old
        // value.
        ContactsActivity.addressFilter = "";
        ContactsActivity.resetState();
    }
}
