package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;
import android.telecom.TelecomManager;
import android.view.GestureDetector;
import android.view.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarDialogClickListener2;
import app.listeners.EventOrderComparator;
import app.listeners.CalendarUiTask;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{
////////////////////////////////////////////////////////////////////////
// Constants and Data fields
////////////////////////////////////////////////////////////////////////

   public static Dialog              findDialog;
   public static boolean             calendarReady;
   public static boolean             listMultipleSelection;
   public static boolean             listForcingMultipleSelection;
   public static Resources           resources;
   public static Context             appContext;
   public static int                 backupResult;
   public static Window              window;
   public static UniqueIDType        linkType;
   public static boolean             havePendingRecords;
   public static int                 editStep;
   public static String              groupNames[];
   public static int                 pastDaysColors[];
   public static DateType            startDate;
   public static String              categoryNames[];
   public static Dialog              confirmDialog;
   public static int                 categoryIndices[];
   public static ArrayList           selectedRecords;
   public static ArrayList           repeatRecords;
   public static Dialog              eventSelectionDialog;
   public static int                 selectedIndex;
   public static int                 queryTitle;
   public static Dialog              meetingDialog;
   public static boolean             alwaysShow;
   public static DateType            lastDate;
   public static File                selectedFile;
   public static CALrec              filterRecord;
   public static DateType            endDate;
   public static Dialog              optionsDialog;
   public static DateType            selectedDate            = null;
   public static RepeatItem          currentRepeat           = null;
   public static int                 rematchIndex            = 0;
   public static int                 findMatchCount          = 0;
   public static int                 repeatCount             = 0;
   public static int                 dialogState             = 0;
   public static boolean             smallScreenForces       = false;
   public static boolean             multiSelect             = false;
   public static boolean             findInDeferred          = true;
   public static boolean             nextSearchDown          = true;
   public static boolean             searchAsRegex           = false;
   public static int                 activeCommandIndex      = 0;
   public static String              backupPath              = "";
   public static int                 dayCount                = 0;
   public static int                 weekCount               = 0;
   public static Integer             foreColorValue;
   public final CalendarDialogClickListener2 clickListener    = new CalendarDialogClickListener2(this, 3);
   public final CalendarUiTask       uiTask                  = new CalendarUiTask(this, 1);
   public final CalendarDialogClickListener2 altClickListener = new CalendarDialogClickListener2(this, 10);

   ////////////////////////////////////////////////////////////////////////
   // shiftAlarms()
   // Moves alarms up one level to fill empty slots.
   ////////////////////////////////////////////////////////////////////////
   public final void shiftAlarms()
   {
      // The checks run once, top to bottom, so each alarm moves up at most one slot. With only the
      // third alarm set, it ends up in secondaryAlarm and primaryAlarm stays null. filterRecord
      // must not be null.
      if (filterRecord.primaryAlarm == null && filterRecord.secondaryAlarm != null) {
         filterRecord.primaryAlarm = filterRecord.secondaryAlarm;
         filterRecord.secondaryAlarm = null;
      }
      if (filterRecord.secondaryAlarm == null && filterRecord.thirdAlarm != null) {
         filterRecord.secondaryAlarm = filterRecord.thirdAlarm;
         filterRecord.thirdAlarm = null;
      }
      if (filterRecord.thirdAlarm == null && filterRecord.fourthAlarm != null) {
         filterRecord.thirdAlarm = filterRecord.fourthAlarm;
         filterRecord.fourthAlarm = null;
      }
      if (filterRecord.fourthAlarm == null && filterRecord.fifthAlarm != null) {
         filterRecord.fourthAlarm = filterRecord.fifthAlarm;
         filterRecord.fifthAlarm = null;
      }
      CalendarUtils.sortAlarms(filterRecord);
      showDialog(5);
   }

   // Category retrieval
   public final void showCategoryDialog(int requester,
                                        String category[])
   {
      // Sort before matching, because categoryIndices holds positions in this sorted order;
      // sorting afterwards would check the wrong names.
      Arrays.sort(categoryNames);
      // Always start with multiple selection categories - those the user had previously selected
      listForcingMultipleSelection = true;
      int initialSelection = -1;
      // Null, or a single "All" or "(all)" entry, checks every category, and initialSelection
      // stays -1.
      if (category == null || (category.length == 1 && (category[0].equalsIgnoreCase(resources.getString(R.string.All)) || category[0].equalsIgnoreCase(resources.getString(
         R.string.all_in_parens))))) {
         categoryIndices = new int[categoryNames.length];
         int i = 0;
         while (i < categoryIndices.length) {
            categoryIndices[i] = i;
            i++;
         }
      } else {
         categoryIndices = new int[category.length];
         int i = 0;
         while (i < category.length) {
            String current = category[i];
            int j = 0;
            while (j < categoryNames.length) {
               // The match ignores case and takes the first equal name in categoryNames.
               if (current.equalsIgnoreCase(categoryNames[j])) {
                  categoryIndices[i] = j;
                  // Several matches leave initialSelection at the last matched category, not the
                  // first.
                  initialSelection = j;
                  break;
               }
               j++;
            }
            i++;
         }
      }
      showSelectionDialog(requester, resources.getString(R.string.categoriesDialogTitle), // title
            categoryNames, // list, already set
            initialSelection, // initialSelection
            true, // multipleSelection
            categoryIndices, // checks
            resources.getString(R.string.None), // button1
            resources.getString(R.string.All), // button2
            null);
   }

   public final void showLinkedItems(UniqueIDType unique)
   {
      // A restricted command returns before linkType or selectedRecords are touched, so earlier
      // selection state is kept.
      if (CalendarUtils.isCommandRestricted(appContext, "Find All Linked Items Popup Command", true)) {
         return;
      }
      if (unique == null) {
         showToastMessage(resources.getString(R.string.NoLink));
      } else {
         linkType = unique;
         selectedRecords = new ArrayList();
         CALrec r;
         int i = 0;
         // A record is collected when its own uniqueID or its templateUID equals the given ID.
         // Deleted records are skipped.
         while (i < CalendarUtils.eventCount) {
            r = CalendarUtils.getRecord(i, true);
            if (!r.deleted) {
               if (CalendarUtils.sameUniqueId(unique, r.uniqueID)) {
                  selectedRecords.add(r);
               } else if (CalendarUtils.sameUniqueId(unique, r.templateUID)) {
                  selectedRecords.add(r);
               }
            }
            ++i;
         }
         // With no matches, an open selection dialog is closed and dialogState goes back to 0, so
         // no stale list stays on screen.
         if (selectedRecords.isEmpty()) {
            DialogHelper.showMessage(appContext, resources.getString(R.string.NoMatchesFound), R.drawable.infoicon);
            if (eventSelectionDialog != null) {
               eventSelectionDialog.dismiss();
               eventSelectionDialog = null;
               dialogState = 0;
            }
         } else {
            // Sort before choosing selectedIndex, so the index refers to the sorted list the
            // dialog shows. If no entry qualifies, selectedIndex keeps its previous value.
            Collections.sort(selectedRecords, new EventOrderComparator(1));
            i = 0;
            while (i < selectedRecords.size()) {
               r = (CALrec) selectedRecords.get(i);
               if (!r.deleted) {
                  if (CalendarUtils.sameUniqueId(unique, r.uniqueID)) {
                     selectedIndex = i;
                     break;
                  }
                  if (CalendarUtils.sameUniqueId(unique, r.templateUID)) {
                     selectedIndex = i;
                     break;
                  }
               }
               ++i;
            }
            // Clear the date and repeat context so the dialog shows only the linked records.
            selectedDate = null;
            repeatRecords = null;
            CalendarUtils.isLargeScreen = false;
            smallScreenForces = false;
            // dialogState must be set before showDialog(7) so the dialog is built for the
            // linked-items list.
            dialogState = 13;
            showDialog(7);
         }
      }
   }

   public final void showGroupDialog(int requester,
                                     String currentGroup)
   {
      groupNames = CalendarUtils.getGroupKeys(currentGroup);
      // pastDaysColors is reused here to hold the indexes of the groups to check in groupNames.
      pastDaysColors = new int[0];
      // Existing groups are pre-checked only when multiSelect is off and the record has a group
      // key.
      if (!multiSelect && filterRecord.groupKey.length() > 0) {
         // Tokens are not trimmed, and a token that names no group is dropped. For example,
         // "Work,Home" against groupNames {"Home","Personal","Work"} gives {2,0}, in the key's
         // order.
         StringTokenizer st = new StringTokenizer(filterRecord.groupKey, ",");
         while (st.hasMoreTokens()) {
            String search = st.nextToken();
            int i = 0;
            while (i < groupNames.length) {
               if (groupNames[i].equalsIgnoreCase(search)) {
                  // The array grows by one element for each match, so its length always equals the
                  // number of matched tokens.
                  int temp[] = new int[pastDaysColors.length + 1];
                  System.arraycopy(pastDaysColors, 0, temp, 0, pastDaysColors.length);
                  pastDaysColors = temp;
                  pastDaysColors[pastDaysColors.length - 1] = i;
                  break;
               }
               ++i;
            }
         }
      }
      launchEditor(requester, resources.getString(R.string.groupDialogTitle), groupNames, 0, true, pastDaysColors, resources.getString(R.string.New), null);
   }

   public final boolean isPhoneInCall()
   {
      TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
      try {
         return telecomManager.isInCall();
      } catch (SecurityException e) { // If user has shut off permission
         CalendarUtils.logWithUpdateTriggers(appContext, "AlarmActivity.onCreate() Security Exception on testing for phone call active (did you grant permission?)");
      } catch (Exception ex) {
         CalendarUtils.logError(appContext, "AlarmActivity.onCreate()", "Exception on testing for phone call active", ex);
      }
      // Any failure is reported as "not in a call", so callers continue as if the phone were idle.
      return false;
   }

   ////////////////////////////////////////////////////////////////////////
   // runDefaultAction(), switches to the default view
   ////////////////////////////////////////////////////////////////////////
   public final void runDefaultAction()
   {
      switchView(AppSettings.defaultViewMode, 2);
   }

   // Opens a single memo for editing; the memo is identified by its UID line if present
   public final void editMemo(String memo)
   {
      dismissOpenDialogs();
      MemoActivity.resetState();
      Intent intent = new Intent("android.intent.action.MAIN");
      intent.setClass(appContext, MemoActivity.class);
      intent.putExtra("MemoAction", "EditOneMemo");
      // The text is trimmed first, so a UID on the first line has no preceding newline and the
      // whole trimmed text is passed as the ID.
      String memoText = memo.trim();
      intent.putExtra("MemoUniqueID", memoText.contains("\nUID: ") ? StringHelpers.getTokenAfter(memoText, "\nUID: ", 6) : memoText);
      startActivityForResult(intent, 7);
   }

  public final void initializeScreen()
  {
    doStaticInitialization2(appContext, false);

    // Check for text to speech
    if (AppSettings.isEnabled(AppSettings.speechCheckEnabled)) {
      Intent checkIntent = new Intent();
      checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
      // A negative request code makes startActivityForResult behave like startActivity, so no
      // result comes back for this check.
      startActivityForResult(checkIntent, -1);
    }

    // The window is stored in the static field before initializeWindow() runs.
    window = getWindow();
    initializeWindow();
  }
}
