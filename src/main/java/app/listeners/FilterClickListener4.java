/*
 * One click listener serves many buttons of the filter screen and its icon, appointment-filter and
 * advance-time dialogs, and the actionId given at construction picks the branch. It keeps no state
 * of its own and works through static fields such as currentFilter, iconDialog, apptFilterDialog,
 * tappedIcon and advanceDays. The icon branches edit one icon slot of the current filter and
 * return to dialog 7. The appointment branches act only while that dialog exists, and read its
 * widgets with readApptFilter before saving, discarding or opening a sub-dialog.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.DialogClickHandler2;
import BraviVan.Filter;
import BraviVan.DialogHelper;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterClickListener4 implements View.OnClickListener {
   public final int actionId;
   public final FilterActivity activity;

   public FilterClickListener4(FilterActivity activity, int actionId) {
      this.actionId = actionId;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int action = this.actionId;
      FilterActivity owner = this.activity;
      switch(action) {
      case 0:
         // Paging forward clears any search text before showing the page after the current one.
         CalendarMain.findIconString = "";
         this.activity.showIconPage(CalendarMain.iconPage + 1);
         break;
      case 1:
         EditText findText = (EditText)FilterActivity.iconDialog.findViewById(R.id.IconFindText);
         // The search text is trimmed and lower-cased in the default locale. The field is then
         // cleared and the keyboard hidden, and results are shown from page 1.
         CalendarMain.findIconString = findText.getText().toString().trim().toLowerCase();
         CalendarMain.hideKeyboard(FilterActivity.pendingActivity);
         findText.setText("");
         findText.requestFocus();
         // "input_method" is the input-method service name. The keyboard is hidden here on the
         // field's own window as well as through hideKeyboard.
         InputMethodManager inputManager = (InputMethodManager)FilterActivity.currentActivity.getSystemService("input_method");
         inputManager.hideSoftInputFromWindow(findText.getWindowToken(), 0);
         CalendarMain.iconPage = 1;
         this.activity.showIconPage(CalendarMain.iconPage);
         break;
      case 2:
         // Resets selectedDate2 to today and adds daysUntilPreset(1) to the stored days before the
         // advance time display is refreshed.
         CalendarMain.selectedDate2 = DateType.getToday();
         CalendarMain.advanceDays = CalendarMain.advanceDays + CalendarMain.daysUntilPreset(1);
         FilterActivity.updateAdvanceTime(true);
         break;
      case 3:
         if (FilterActivity.iconDialog != null) {
            FilterActivity.iconDialog.dismiss();
            FilterActivity.iconDialog = null;
         }
         break;
      case 4:
         // tappedIcon 0 to 3 selects icon1 to icon4, and any other value selects the view icon. A
         // cleared slot holds -1, but a cleared view icon holds 0 because it stores the icon id
         // plus one.
         if (CalendarMain.tappedIcon == 0) {
            FilterActivity.currentFilter.icon1 = -1;
         } else if (CalendarMain.tappedIcon == 1) {
            FilterActivity.currentFilter.icon2 = -1;
         } else if (CalendarMain.tappedIcon == 2) {
            FilterActivity.currentFilter.icon3 = -1;
         } else if (CalendarMain.tappedIcon == 3) {
            FilterActivity.currentFilter.icon4 = -1;
         } else {
            FilterActivity.currentFilter.viewIcon = 0;
         }

         // After any slot changes, the icons are reordered, the picker is closed and dialog 7 is
         // shown again.
         FilterActivity.normalizeIconOrder();
         if (FilterActivity.iconDialog != null) {
            FilterActivity.iconDialog.dismiss();
            FilterActivity.iconDialog = null;
         }

         this.activity.showDialog(7);
         break;
      case 5:
         // The tapped view's id is used as an index into iconIds, so each icon button's id must
         // equal its position in that array. For the view icon, id 7 is stored as 8.
         CalendarMain.selectedIconId = CalendarUtils.iconIds[view.getId()];
         if (CalendarMain.tappedIcon == 0) {
            FilterActivity.currentFilter.icon1 = CalendarMain.selectedIconId;
         } else if (CalendarMain.tappedIcon == 1) {
            FilterActivity.currentFilter.icon2 = CalendarMain.selectedIconId;
         } else if (CalendarMain.tappedIcon == 2) {
            FilterActivity.currentFilter.icon3 = CalendarMain.selectedIconId;
         } else if (CalendarMain.tappedIcon == 3) {
            FilterActivity.currentFilter.icon4 = CalendarMain.selectedIconId;
         } else {
            FilterActivity.currentFilter.viewIcon = CalendarMain.selectedIconId + 1;
         }

         FilterActivity.normalizeIconOrder();
         if (FilterActivity.iconDialog != null) {
            FilterActivity.iconDialog.dismiss();
            FilterActivity.iconDialog = null;
         }

         this.activity.showDialog(7);
         break;
      case 6:
         // Both filters are reset to blank ones. The name dialog's OK goes to DialogClickHandler2
         // with code 26 and the text field, and Cancel goes to MultiActionDialogListener with code
         // 1.
         FilterActivity.currentFilter = new Filter();
         FilterActivity.originalFilter = new Filter();
         AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.currentActivity);
         EditText nameText = new EditText(FilterActivity.currentActivity);
         builder.setView(nameText);
         builder.setTitle(CalendarMain.resources.getString(R.string.EnterFilterName));
         builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogClickHandler2(this, 26, nameText));
         builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new MultiActionDialogListener(1, this));
         CalendarMain.showInputDialog(builder, nameText);
         break;
      case 7:
         // Imports filter files with the .flt extension and then shows dialog 0.
         FilterActivity.importFilterFiles(owner, ".flt");
         this.activity.showDialog(0);
         break;
      case 8:
         FilterActivity current = FilterActivity.currentActivity;
         int exportedCount = 0;

         // Tries to export each filter by index and counts successes. The message shows that count
         // and appears only when at least one export succeeded.
         for(int index = 0; index < CalendarUtils.filters.length; ++index) {
            if (CalendarUtils.exportFilter(index)) {
               ++exportedCount;
            }
         }

         if (exportedCount > 0) {
            DialogHelper.showMessage(current, CalendarMain.resources.getString(R.string.FiltersExported) + " " + exportedCount, R.drawable.infoicon);
         }
         break;
      case 9:
         // Looks up the active filter again by its name and passes the result to applyAndClose.
         FilterActivity.applyAndClose(owner, CalendarUtils.getFilterByName(CalendarUtils.activeFilter.filterName));
         break;
      case 10:
         // Actions 10 to 18 and the default do nothing unless the appointment filter dialog is
         // open. Actions 12 to 18 open showDialogForType 0 to 6 in order, and the default opens 7.
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.saveFilter(owner);
         }
         break;
      case 11:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.confirmDiscard(owner);
         }
         break;
      case 12:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.showDialogForType(owner, 0);
         }
         break;
      case 13:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.showDialogForType(owner, 1);
         }
         break;
      case 14:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.showDialogForType(owner, 2);
         }
         break;
      case 15:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.showDialogForType(owner, 3);
         }
         break;
      case 16:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.showDialogForType(owner, 4);
         }
         break;
      case 17:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.showDialogForType(owner, 5);
         }
         break;
      case 18:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.showDialogForType(owner, 6);
         }
         break;
      case 19:
         // Steps back by daysUntilPreset(-1). Unlike action 2, it leaves selectedDate2 alone, and
         // a total below zero resets days, hours and minutes to 0.
         CalendarMain.advanceDays = CalendarMain.advanceDays + CalendarMain.daysUntilPreset(-1);
         if (CalendarMain.advanceDays < 0) {
            CalendarMain.advanceDays = 0;
            CalendarMain.advanceHours = 0;
            CalendarMain.advanceMinutes = 0;
         }

         FilterActivity.updateAdvanceTime(true);
         break;
      default:
         if (FilterActivity.apptFilterDialog != null) {
            FilterActivity.readApptFilter(owner);
            FilterActivity.showDialogForType(owner, 7);
         }
      }

   }
}
