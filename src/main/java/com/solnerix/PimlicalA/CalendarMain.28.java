package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.CategoryType;
import BraviVan.DateType;
import BraviVan.LinkType;
import BraviVan.UniqueIDType;
import BraviVan.SortingComparator;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import app.listeners.AppSettings;
import app.listeners.DialogClickHandler;
import app.listeners.CalendarUtils;
import app.listeners.CalendarLongClickListener;
import app.listeners.CalendarMenuListener;
import app.listeners.RecordStore;
import app.listeners.CalendarDialogClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.CategoryNames;
import app.listeners.CalendarDialogClickListener3;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
   public static String[] optionNames;
   public static boolean mainAppStarting;
   public static int selectedIconId;
   public static boolean listForcingMultipleSelection;
   public static int currentIconId;
   public static Resources resources;
   public static Context appContext;
   public static boolean busyFlag;
   public static String groupToFind;
   public static boolean fileWriteFailed;
   public static UniqueIDType linkType;
   public static String memoUidToFind;
   public static String contactIdToFind;
   public static boolean calendarReady;
   public static int retryCount;
   public static String quickEntryText;
   public static boolean loadCalendarActive;
   public static String[] categoryNames;
   public static Dialog findDialog;
   public static int[] categoryIndices;
   public static ArrayList cachedList;
   public static String pendingText;
   public static ArrayList pendingRecords;
   public static Dialog eventSelectionDialog;
   public static int iconPageCount;
   public static Dialog repeatDialog;
   public static int iconCount;
   public static Dialog hebrewEntryDialog;
   public static String pendingText3;
   public static DateType selectedDate3;
   public static Dialog iconDialog;
   public static int lastKeyAction;
   public static boolean recordsChanged;
   public static Dialog prefFontDialog;
   public static Dialog aboutDialog;
   public static boolean alwaysShow;
   public static DateType viewDate;
   public static long lastAlarmTime;
   public static Dialog verifyDialog;
   public static CALrec filterRecord;
   public static Dialog quickEntryDialog;
   public static Dialog listSelectionDialog;
   public static DateType selectedDate5;
   public static DateType selectedDate2 = null;
   public static int dateDialogFilterIndex = 0;
   public static int findFontSize = 0;
   public static int lastTitleColor = 0;
   public static int dialogState = 0;
   public static boolean listInitialized = false;
   public static String findIconString = "";
   public static int iconListOffset = 0;
   public static int screenWidth = 0;
   public static String findString = "";
   public static boolean appUpgraded = false;
   public static int findFontColor = 0;
   public static int findFontStyle = 0;
   public static String errorString = "";
   public static boolean showWeekNumbers = true;
   public static boolean findInGroup = true;
   public static boolean findInCanceled = true;
   public static boolean findInDeferred = true;
   public static boolean findMasterOnly = false;
   public static ArrayList filterList = null;
   public static boolean backupRunning = false;
   public static boolean datePickerLocked = false;
   public static String filterChosen = "";
   public static CalendarMain instance = null;
   public static Handler uiHandler2 = null;
   public static String backupPath = "";
   public static int activityState = 0;
   public static boolean calendarReadPending = false;
   public static DateType lastDate2 = null;
   public static int iconPage = 1;
   public static int listScrollPosition = 0;
   public static boolean datePickerModified = false;
   public static final String logTag;
   public static int intentSequenceNumber;
   public static int selectedRepeatTimes;
   public GestureDetector gestureDetector;
   public final CalendarUiTask dialogCallback = new CalendarUiTask(this, 14);
   public final CalendarUiTask choiceListener0 = new CalendarUiTask(this, 0);
   public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
   public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
   public final CalendarUiTask syncListener = new CalendarUiTask(this, 4);
   public final ItemLongClickListener itemLongClickListener = new ItemLongClickListener(this, 2);
   public final CalendarDialogClickListener cancelListener2 = new CalendarDialogClickListener(this, 8);
   public final ItemLongClickListener itemLongClickListener1 = new ItemLongClickListener(this, 1);
   public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this, 4);
   public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 2);
   public final CalendarUiTask refreshTask = new CalendarUiTask(this, 10);

    /**
     * groupString is used only to reject an empty request. The match itself uses
     * filterRecord.groupKey.
     */
    public final void searchByGroup(String groupString) {
        findString = "";
        UniqueIDType previousID = null;
        if (groupString.length() == 0) {
            showToastMessage(resources.getString(R.string.NoGroup));
            return;
        }
        // The ID of the highlighted row is copied before the list is replaced, so that row can be
        // highlighted again if it is still among the matches.
        if (cachedList != null) {
            if ((lastKeyAction >= 0) && (lastKeyAction < cachedList.size())) {
                CALrec listRecord = (CALrec)cachedList.get(lastKeyAction);
                previousID = (UniqueIDType)listRecord.uniqueID.clone();
            }
            // Selection and scroll go back to the top unless the old record is found again below.
            lastKeyAction = -1;
            listScrollPosition = 0;
        }
        groupToFind = filterRecord.groupKey;
        cachedList = new ArrayList();
        boolean isMatch;
        // A record matches only if it carries every group of the filter
        record_loop:
        for (int recordIndex = 0; recordIndex < CalendarUtils.recordCount; recordIndex++) {
            CALrec indexedRecord = CalendarUtils.getRecord(recordIndex, true);
            // Deleted records and records without groups are never listed.
            if ((!indexedRecord.deleted) && (indexedRecord.groupKey.length() > 0)) {
                StringTokenizer queryTokens = new StringTokenizer(groupToFind, ",");
                while (queryTokens.hasMoreTokens()) {
                    String queryToken = queryTokens.nextToken();
                    StringTokenizer recordTokens = new StringTokenizer(indexedRecord.groupKey, ",");
                    isMatch = false;
                    while (recordTokens.hasMoreTokens()) {
                        if (queryToken.equalsIgnoreCase(recordTokens.nextToken())) {
                            isMatch = true;
                            break;
                        }
                    }
                    if (!isMatch) {
                        continue record_loop;
                    }
                }
                cachedList.add(indexedRecord);
            }
        }
        // With no match, cachedList is left empty rather than null, and any open list dialog is
        // closed.
        if (cachedList.isEmpty() == true) {
            DialogHelper.showMessage(appContext, resources.getString(R.string.NoMatchesFound), R.drawable.infoicon);
            if (eventSelectionDialog != null) {
                eventSelectionDialog.dismiss();
                eventSelectionDialog = null;
                dialogState = 0;
            }
            return;
        }
        // Unlike the link searches, this list is not sorted and stays in record-index order.
        if (previousID != null) {
            for (int index  = 0; index < cachedList.size(); index++) {
                if (CalendarUtils.sameUniqueId(previousID,((CALrec)cachedList.get(index)).uniqueID) == true) {
                    lastKeyAction = index;
                    break;
                }
            }
        }
        selectedDate2 = null;
        pendingRecords = null;
        CalendarUtils.listNeedsRefresh = false;
        listInitialized = false;
        // The search kind is recorded in dialogState: 3 for groups, 8 for links, 7 for memo links.
        dialogState = 3;
        showDialog(7);
    }

    public final void startSpeechRecognition() {
        PackageManager pm = getPackageManager();
        // When no activity handles speech recognition, the quick-entry dialog opens with empty
        // text instead.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            startVoiceInput();
        }
        else {
            quickEntryText = "";
            showDialog(17);
            PaintScreen.drawingEnabled = true;
        }
    }

    public final void showLinkTypeDialog() {
        // The chooser appears only when isPrefOff returns true for this preference.
        if (CalendarUtils.isPrefOff(appContext, "Long Press to Create file/Memo/URL Link", true) == true) {
            AlertDialog.Builder linkTypeChooserDlgBldr = new AlertDialog.Builder(appContext);
            linkTypeChooserDlgBldr.setTitle(resources.getString(R.string.SelectLinkType));
            linkTypeChooserDlgBldr.setIcon(R.drawable.queryiconsmall);
            linkTypeChooserDlgBldr.setPositiveButton(resources.getString(R.string.LinkToMemo), new DialogClickHandler(this, 28));
            linkTypeChooserDlgBldr.setNeutralButton(resources.getString(R.string.LinkToFile), new DialogClickHandler(this, 29));
            linkTypeChooserDlgBldr.setNegativeButton(resources.getString(R.string.LinkToWebPage), new CalendarDialogClickListener3(this, 0));

            AlertDialog linkTypeChooserDlg = linkTypeChooserDlgBldr.create();
            linkTypeChooserDlg.show();
        }
    }

    // Hands the text to the UI thread handler
    public final void postTextAction (String txtToRtn) {
        // The text is left in a static field for choiceListener1 to read when it runs. A second
        // call before then overwrites it, and uiHandler2 must already be set.
        pendingText = txtToRtn;
        uiHandler2.post(choiceListener1);
    }

    public final void populateCategoryDialog(int dlgType, boolean multiValuedDialog) {
        String aCategory = "";
        categoryNames = null;
        for (int index1 = 0; index1 < CategoryNames.categoryTypes.length; index1++) {
            aCategory = null;
            // An "A_" name is looked up by the text after the prefix. It is listed when the
            // all-calendars option is set, or for dialog types 30, 36, 40 and 41 when that
            // calendar is found and flagged in hiddenCalendars. The range test keeps calIndex
            // inside the array.
            if (CategoryNames.categoryTypes[index1].categoryName.startsWith("A_")) {
                int calIndex = RecordStore.findCalendarIndex(CategoryNames.categoryTypes[index1].categoryName.substring(2));
                if (AppSettings.isOptionSet(AppSettings.allCalendarsOption) == true
                || ((dlgType == 30
                        || dlgType == 40
                        || dlgType == 41
                        || dlgType == 36
                        )
                    && (calIndex >= 0)
                    && (calIndex < RecordStore.hiddenCalendars.length)
                    && RecordStore.hiddenCalendars[calIndex])) {
                    aCategory = CategoryNames.categoryTypes[index1].categoryName;
                }
            }
            else if ((CategoryNames.categoryTypes[index1].categoryName.startsWith("T_") == true)
                && ((dlgType == 40) || ((filterRecord == null) || (filterRecord.databaseID == 1)))) {
                aCategory = CategoryNames.categoryTypes[index1].categoryName;
            }
            else if ((CategoryNames.categoryTypes[index1].categoryName.startsWith("T_") == false)
                && ((dlgType == 40) || ((filterRecord == null) || (filterRecord.databaseID == 0)))) {
                aCategory = CategoryNames.categoryTypes[index1].categoryName;
            }
            else if (CategoryNames.categoryTypes[index1].categoryName.equalsIgnoreCase(resources.getString(R.string.unfiled_category)) == true) {
                aCategory = resources.getString(R.string.unfiled_category);
            }
            if (aCategory != null) {
                // The array grows by one slot for each accepted name.
                if (categoryNames == null) {
                    categoryNames = new String[1];
                }
                else {
                    String newArray[] = new String[categoryNames.length + 1];
                    System.arraycopy(categoryNames, 0, newArray, 0, categoryNames.length);
                    categoryNames = newArray;
                }
                categoryNames[categoryNames.length - 1] = aCategory;
            }
        }
        Arrays.sort(categoryNames);
        // Keeps the caller's own request before the multiple-categories option can widen
        // multiValuedDialog. selectionCallback is attached only when multi-selection comes from
        // the option and not from the caller.
        listForcingMultipleSelection = multiValuedDialog;
        if ((AppSettings.isOptionSet(AppSettings.multipleCategoriesOption) == true) || (multiValuedDialog == true)) {
            multiValuedDialog = true;
        }
        ListItemClickHandler selectionCallback = null;
        if ((multiValuedDialog == true) && (listForcingMultipleSelection == false)) {
            selectionCallback = buttonCallback;
        }
        int initialSelection = -1;
        // categoryIndices has one slot per filter category. A name with no match in categoryNames
        // leaves its slot at 0. In single-select mode the loop stops after the first filter
        // category, so only slot 0 is filled. initialSelection is the first matched position, or
        // -1 if none matched.
        if ((filterRecord != null) && (filterRecord.categories != null)) {
            categoryIndices = new int[filterRecord.categories.length];
            for (int index2 = 0; index2 < filterRecord.categories.length; index2++) {
                aCategory = CategoryNames.getCategoryName(filterRecord.categories[index2]);
                for (int index3 = 0; index3 < categoryNames.length; index3++) {
                    if (aCategory.equalsIgnoreCase(categoryNames[index3])) {
                        categoryIndices[index2] = index3;
                        if (initialSelection == -1) {
                            initialSelection = index3;
                        }
                        break;
                    }
                }
                if (multiValuedDialog == false) {
                    break;
                }
            }
        }
        else {
            categoryIndices = null;
        }
        int negativeButtonString;
        int neutralButtonString;
        // Multi-select dialogs of types 30, 40 and 41 get None and All buttons. All others get
        // Remove and AddLegend.
        if ((multiValuedDialog == true)
        && ((dlgType == 30) || (dlgType == 41) || (dlgType == 40))) {
            negativeButtonString = R.string.None;
            neutralButtonString = R.string.All;
        }
        else {
            negativeButtonString = R.string.Remove;
            neutralButtonString = R.string.AddLegend;
        }
        int titleString;
        if (multiValuedDialog == true) {
            titleString = R.string.categoriesDialogTitle;
        }
        else {
            titleString = R.string.categoryDialogTitle;
        }
        showSelectionDialog(dlgType, resources.getString(titleString), categoryNames, initialSelection, multiValuedDialog, categoryIndices,
                                         resources.getString(negativeButtonString), resources.getString(neutralButtonString), selectionCallback);
    }

    /**
     * Lists non-deleted records whose link string contains linkToFind anywhere, so "12" also
     * matches a link holding "123".
     */
    public final void searchByLink(Context context, String linkToFind) {
        UniqueIDType previousID = null;
        contactIdToFind = linkToFind;
        if (cachedList != null) {
            if ((lastKeyAction >= 0) && (lastKeyAction < cachedList.size())) {
                previousID = (UniqueIDType)((CALrec)cachedList.get(lastKeyAction)).uniqueID.clone();
            }
            lastKeyAction = -1;
            listScrollPosition = 0;
        }
        cachedList = new ArrayList();
        LinkType tempLink = null;
        for (int recordIndex = 0; recordIndex < CalendarUtils.recordCount; recordIndex++) {
            CALrec indexedRecord = CalendarUtils.getRecord(recordIndex, true);
            if (indexedRecord.deleted != true) {
                if ((indexedRecord.link != null) && (tempLink = indexedRecord.link).linkString.contains(contactIdToFind)) {
                    cachedList.add(indexedRecord);
                }
            }
        }
        if (cachedList.isEmpty() == true) {
            DialogHelper.showMessage(context, resources.getString(R.string.NoMatchesFound), R.drawable.infoicon);
            if (eventSelectionDialog != null) {
                eventSelectionDialog.dismiss();
                eventSelectionDialog = null;
                dialogState = 0;
            }
            return;
        }
        // Sorting is skipped for a single match.
        if (cachedList.size() > 1) {
            Collections.sort(cachedList, new SortingComparator(5));
        }
        if (previousID != null) {
            for (int index = 0; index < cachedList.size(); index++) {
                if (CalendarUtils.sameUniqueId(previousID, ((CALrec)cachedList.get(index)).uniqueID) == true) {
                    lastKeyAction = index;
                    break;
                }
            }
        }
        selectedDate2 = null;
        pendingRecords = null;
        CalendarUtils.listNeedsRefresh = false;
        listInitialized = false;
        dialogState = 8;
        showDialog(7);
    }

    public final void showDateDialog(int filterIndex, DateType dialogDate) {
        dateDialogFilterIndex = filterIndex;
        selectedDate3 = dialogDate;
        if (dialogDate != null) {
            // Seconds are zeroed on the caller's own DateType object, not a copy.
            dialogDate.second = 0;
        }
        showDialog(6);
    }

    /**
     * The link string holds "|"-separated entries, each made of comma-separated fields that start
     * with a type. whichLink is zero-based. An index past the last entry makes StringTokenizer
     * throw NoSuchElementException.
     */
    public final void openLinkAt(int whichLink) {
        CalendarMain.this.recycleScreenBitmap();
        StringTokenizer tokenizer2 = new StringTokenizer(filterRecord.link.linkString, "|");
        for (int linksIndex1 = 0; linksIndex1 < whichLink; linksIndex1++) {
            tokenizer2.nextToken();
        }
        String linkString = tokenizer2.nextToken();
        StringTokenizer tokenizer3 = new StringTokenizer(linkString, ",");
        String linkType = tokenizer3.nextToken();
        int typeCode = AppSettings.parseInt(linkType);
        // Type code 1234567890 opens ContactsActivity, handing it the second field and the whole
        // entry.
        if (typeCode == 1234567890) {
            if (requestCallPhonePermission(false) == true) {
                return;
            }
            ContactsActivity.backupPath = tokenizer3.nextToken();
            ContactsActivity.contactNoteBuffer = linkString;
            Intent actIntent = new Intent(Intent.ACTION_MAIN);
            actIntent.setClass(appContext, ContactsActivity.class);
            actIntent.putExtra("ContactsAction", "ViewOneContact");
            startActivityForResult(actIntent, 10);
        }
        else if ((typeCode >= 0) && (Character.isDigit(linkType.charAt(0)) == true)) {
            if (requestCallPhonePermission(false) == true) {
                return;
            }
            String linkString3 = tokenizer3.nextToken();
            Uri contUri2 = ContactsContract.Contacts.getLookupUri(AppSettings.parseLong(linkType), linkString3);
            Intent actIntent2 = new Intent(Intent.ACTION_VIEW, contUri2);
            actIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(actIntent2, 9);
        }
        else {
            String linkFileName;
            if (tokenizer3.hasMoreTokens() == true) {
                linkFileName = tokenizer3.nextToken();
                editMemo(linkFileName);
            }
        }
    }

    /**
     * Same matching as searchByLink. It returns false and shows the message on MemoActivity's
     * context when nothing matches.
     */
    public final boolean searchByLinkText(String uid) {
        UniqueIDType previousID = null;
        memoUidToFind = uid;
        if (cachedList != null) {
            if ((lastKeyAction >= 0) && (lastKeyAction < cachedList.size())) {
                previousID = (UniqueIDType)((CALrec)cachedList.get(lastKeyAction)).uniqueID.clone();
            }
            lastKeyAction = -1;
            listScrollPosition = 0;
        }
        cachedList = new ArrayList();
        LinkType tempLink = null;
        for (int recordIndex = 0; recordIndex < CalendarUtils.recordCount; recordIndex++) {
            CALrec indexedRecord = CalendarUtils.getRecord(recordIndex, true);
            if (indexedRecord.deleted != true) {
                if ((indexedRecord.link != null) && (tempLink = indexedRecord.link).linkString.contains(memoUidToFind)) {
                    cachedList.add(indexedRecord);
                }
            }
        }
        if (cachedList.isEmpty() == true) {
            DialogHelper.showMessage(MemoActivity.appContext, resources.getString(R.string.NoMatchesFound), R.drawable.infoicon);
            if (eventSelectionDialog != null) {
                eventSelectionDialog.dismiss();
                eventSelectionDialog = null;
                dialogState = 0;
            }
            return false;
        }
        if (cachedList.size() > 1) {
            Collections.sort(cachedList, new SortingComparator(5));
        }
        if (previousID != null) {
            for (int i = 0; i < cachedList.size(); i++) {
                if (CalendarUtils.sameUniqueId(previousID, ((CALrec)cachedList.get(i)).uniqueID) == true) {
                    lastKeyAction = i;
                    break;
                }
            }
        }
        selectedDate2 = null;
        pendingRecords = null;
        CalendarUtils.listNeedsRefresh = false;
        listInitialized = false;
        dialogState = 7;
        showDialog(7);
        return true;
    }

    public final void setIconPage(int pageToDisplay) {
        int rows;
        // Display the appropriate icon chooser page
        if ((pageToDisplay <= iconPageCount) && (iconDialog != null)){
            int iconPerPage;
            int iconIndex;
            iconPage = pageToDisplay;
            Spinner iconPageSpinner = (Spinner)iconDialog.findViewById(R.id.IconPageSpinner);
            // The recent page has no spinner entry. Other pages map to spinner position page - 1.
            if (iconPage < 0) {
                iconPageSpinner.setSelection(-1);
            }
            else {
                iconPageSpinner.setSelection(iconPage - 1);
            }
            ((ArrayAdapter)iconPageSpinner.getAdapter()).notifyDataSetChanged();
            iconListOffset = 0;
            rows = CalendarMain.this.computeVisibleRows();
            // Each cell is defaultAlarmMinutes wide after a 10-pixel margin. For example, a width
            // of 490 with cells of 48 gives 10 columns.
            int columns = (screenWidth - 10)/CalendarUtils.defaultAlarmMinutes;
            // The first icon on page p is (p - 1) * rows * columns. Page 3 with 4 rows of 10
            // starts at icon 80.
            iconIndex = (iconPage - 1);
            iconPerPage = rows * columns;
            iconIndex *= iconPerPage;
            TableLayout mainTableLayout = (TableLayout)iconDialog.findViewById(R.id.IconTable);
            mainTableLayout.removeAllViews();
            mainTableLayout.setShrinkAllColumns(true);
            iconDialog.getWindow().setBackgroundDrawable(resources.getDrawable(R.drawable.icondialogbackground));
            int[] icons = new int[iconPerPage];
            // -1 marks an empty slot. The layout loop below relies on it to stop a row.
            for (int index1 = 0; index1 < iconPerPage; index1++) {
                icons[index1] = -1;
            }
            String fileContent;
            File iconFile = new File(AppSettings.dataDirName + "RecentIconList.txt");
            // A negative page shows the recently used icons
            if (iconPage < 0) {
                if (iconFile.isFile() == true) {
                    fileContent = CalendarUtils.readEntireFile2(appContext, AppSettings.dataDirName + "RecentIconList.txt", 0);
                    fileContent = fileContent.trim();
                    // The ".NoUpdate" marker, 9 characters long, is dropped so it is not parsed as
                    // an icon.
                    if (fileContent.startsWith(".NoUpdate") == true) {
                        fileContent = fileContent.substring(9);
                    }
                    fileContent = CalendarUtils.toSingleLine(fileContent, true);
                    fileContent = fileContent.trim();
                    // The file lists icon values separated by commas. Each value is mapped to its
                    // position in icon_ids, and values not found there are skipped.
                    String[] iconStrings = fileContent.split(",");
                    int fileIconIndex = 0;
                    int i = 0;
                    for (int row = 0; row < rows; row++) {
                        for (int col = 0; (col < columns) && (fileIconIndex < iconStrings.length); col++) {
                            // Names are lowercased before the contains test, so only a lowercase
                            // findIconString can match.
                            if (findIconString != null && findIconString.length() > 0) {
                                for (; ; fileIconIndex++) {
                                    if (fileIconIndex >= CalendarUtils.icon_ids.length) {
                                        break;
                                    }
                                    else if (fileIconIndex >= iconStrings.length) {
                                        break;
                                    }
                                    else {
                                        if (CalendarUtils.icon_names[AppSettings.parseInt(iconStrings[fileIconIndex])].toLowerCase().contains(findIconString)) {
                                            break;
                                        }
                                    }
                                }
                            }
                            if ((fileIconIndex < CalendarUtils.icon_ids.length) && (fileIconIndex < iconStrings.length)) {
                                int iIndex = CalendarUtils.indexOfValue(CalendarUtils.icon_ids, AppSettings.parseInt(iconStrings[fileIconIndex++]));
                                if (iIndex >= 0) {
                                    icons[i] = iIndex;
                                    i++;
                                }
                            }
                        }
                    }
                }
            } else {
                for (int i = 0, row = 0; row < rows; row++) {
                    for (int col = 0; col < columns; col++, i++) {
                        // With search text, the scan for matching names starts at this page's
                        // unfiltered offset.
                        if (findIconString != null && findIconString.length() > 0) {
                            String iconName;
                            for (; ; iconIndex++) {
                                if (iconIndex >= CalendarUtils.icon_ids.length) {
                                    break;
                                }
                                iconName = CalendarUtils.icon_names[iconIndex].toLowerCase();
                                if (iconName.contains(findIconString) == true) {
                                    break;
                                }
                            }
                        }
                        if (iconIndex >= CalendarUtils.icon_ids.length) {
                            break;
                        }
                        icons[i] = iconIndex++;
                    }
                }
            }

            TableRow row;
            ImageButton aButton;
            for (int i = 0; i < rows; i++) {
                row = new TableRow(this);
                for (int index3 = 0; index3 < columns; index3++) {
                    // The icons array is filled row by row but read here as icons[col * rows +
                    // row], so the grid fills down each column: with 4 rows, the first row shows
                    // icons[0], icons[4], icons[8] and so on. A row stops at its first -1 slot.
                    int buttonIndex = icons[(index3 * rows) + i];
                    if (buttonIndex == -1) {
                        break;
                    }
                    aButton = new ImageButton(this);
                    // The button ID carries the icon's index into icon_ids.
                    aButton.setId(buttonIndex);
                    aButton.setMaxWidth(CalendarUtils.defaultAlarmMinutes - 1);
                    aButton.setMaxHeight(CalendarUtils.defaultDurationMinutes - 1);
                    aButton.setImageBitmap(fitBitmapToScreen(CalendarUtils.getBitmapFromKey2(appContext, CalendarUtils.icon_ids[buttonIndex])));
                    if (CalendarUtils.icon_ids[buttonIndex].intValue() == selectedIconId) {
                        aButton.setBackgroundColor(Color.rgb(160, 160, 255));
                    }
                    else {
                        aButton.setBackgroundColor(Color.rgb(208, 208, 208));
                    }
                    aButton.setOnClickListener(cancelListener2);
                    aButton.setOnLongClickListener(new CalendarLongClickListener(this, 19));
                    row.addView(aButton);
                }
                mainTableLayout.addView(row);
            }
        }
    }

    public final void refreshMainScreen() {
        // When busyFlag is set, nothing is refreshed. The app shows a message, goes to the back
        // and restarts.
        if (busyFlag == true) {
            displayToast2(appContext, resources.getString(R.string.ApplicationNotLicensed), Toast.LENGTH_LONG);
            instance.moveTaskToBack(true);
            restartMain(Boolean.TRUE);
            return;
        }
        // Reinitialize when the settings, data directory or date names are missing
        if ((AppSettings.calendarEntries == null) || (AppSettings.calendarEntries.length == 0)
            || ((AppSettings.dataDirName == null) || (AppSettings.dataDirName.length() == 0))
            || (DateType.localizedNames == null)) {
            initializeStatics(appContext);
        }
        // This marker file forces a database reread. It is deleted here so it triggers only once.
        File syncFile = new File(AppSettings.dataDirName + "DirectSyncCompleted.txt");
        if (syncFile.isFile() == true) {
            CalendarUtils.active = true;
            syncFile.delete();
        }
        // Today must be updated before dateHasChanged() is checked below.
        DateType.updateToday();
        // One backup is made after a failed file write, and the flag is cleared first so it runs
        // once.
        if (fileWriteFailed == true) {
            fileWriteFailed = false;
            CalendarUtils.backupCalendar(false, true);
        }
        if ((CalendarUtils.active == true) || (DateType.dateHasChanged() == true)) {
            // While dirty2 is set, a load is running or activityState is nonzero, the reread is
            // put off and only the screen is invalidated.
            if (CalendarUtils.dirty2 == true || loadCalendarActive || activityState != 0) {
                invalidateFromMain();
            }
            else if ((AlarmReceiver.wakeLock == null) && (FloatAdvanceReceiver.wakeLock == null)) {
                // active is cleared before the reread so the same change does not trigger it
                // again.
                CalendarUtils.active = false;
                CalendarUtils.logWithUpdateTriggers(appContext, "setContentViewToMain(): Refreshing Calendar Database");
                showToastMessage(resources.getString(R.string.AutomaticDatabaseRefresh));
                reReadCalendar2(0);
            }
            else {
                CalendarUtils.logWithUpdateTriggers(appContext, "setContentViewToMain(): reReadCalendar() skipped since lockStatic was non-null");
            }
        }
        else {
            invalidateFromMain();
        }
    }

}
