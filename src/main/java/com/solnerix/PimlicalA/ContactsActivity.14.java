package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.ContactRecord;
import BraviVan.DateType;
import BraviVan.SectionedRecordAdapter;
import BraviVan.StringHelpers;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ContactsItemClickListener;
import app.listeners.DateChangedListener;
import support.FirstNameFocusListener;
import app.listeners.FontArrayAdapter;
import app.listeners.ListLongClickListener;

public class ContactsActivity extends ListActivity {
  public static Uri photoUri;
  public static boolean includeDeleted, onlyDeleted, includeInactive, onlyInactive;
  public static Bundle savedInstanceState;
  public static int editScrollX, editScrollY, focusedFieldId;
  public static String lastSearchText;
  public static boolean editMode;
  public static EditText searchField;
  public static boolean initialEdit;
  public static Handler backgroundHandler;
  public static boolean firstTime = true;
  public static ContactRecord savedContact, selectedContact, cachedContact;
  public static int selectedIndex = -1;
  public static byte[] photoBytes;
  public static int sortCode;
  public static String groupName = "", lastFindString = "";
  public static boolean findMatchCase, findMatchWords;
  public static Context appContext;
  public static ContactsActivity instance;
  public static long lastLoadTime;
  public static String contactName = "";
  public static boolean findAll = true, findNames = true, findCompany = true, findNote = true,
      findPhones = true, findAddress = true, findEmail = true, findCustom = true,
      findMiscellaneous = true;
  public static byte[][] recordCache;
  public static String[] fieldNames;
  public static boolean dirty;
  public static DateType displayDate;
  public static ArrayList<Integer> contactList;
  public static String categoryFilter = "";
  public static int recordIndex;
  public static boolean showingRecent, showingFavorites;
  public static Dialog confirmDialog, listDialog, categoriesDialog, editDialog, labelDialog,
      findDialog, dateDialog, viewDialog;
  public static ArrayList<String> categoryList;
  public static DateType anniversaryDate;
  public static ArrayList<String> labelList = null, customLabels = null;
  public static ArrayList<Integer> customLabelCounts = null;
  public static String currentLabel = "", launchMode = "";
  public static int categoryDialogMode = 0;
  public static boolean skipCategoryPreselect = false;
  public static final String defaultLabel;
  public static String sortOrder;
  public static final FirstNameFocusListener firstNameFocusListener;

  public final ContactsItemClickListener ascendingSortListener = new ContactsItemClickListener(this, 0);

  public final ContactsItemClickListener cancelListener = new ContactsItemClickListener(this, 1);

  public final ListLongClickListener categoryListener = new ListLongClickListener(this, 2);

/**
 * Fills in each managed dialog just before it is shown: 0 contact list, 1 categories, 2 contact
 * edit, 3 label choice, 4 find, 5 anniversary date, 6 contact view. Everything is read from and
 * written to static fields, so any dialog can be re-prepared from the same state.
 */
@Override
public final void onPrepareDialog(int id, Dialog dialog) {
    // An empty preference table means the app state was lost. The app is relaunched, but this
    // method still continues past the call.
    if (AppSettings.preferenceEntries == null || AppSettings.preferenceEntries.length == 0) {
      CalendarUtils.logMessage(appContext, "ContactsActivity.onPrepareDialog() - environment unstable, relaunching Pimlical");
      CalendarMain.mainInstance.relaunchApp(appContext);
    }

    // Restores the selected contact from the saved bundle when the static reference has been lost.
    if (savedInstanceState != null && selectedContact == null)
      restoreSelectedContact(savedInstanceState);

    TextView tView;

    int listLayout = R.layout.listrowsinglechoice, listLayout2;
    switch (id) {
    case 0:
      listDialog = dialog;

      filterContacts();

      Button contactAll = (Button)listDialog.findViewById(R.id.ContactsAll);
      ImageButton categories = (ImageButton)listDialog.findViewById(R.id.ContactsCategories);
      ImageButton favoritesButton = (ImageButton)listDialog.findViewById(R.id.ContactsFavorites);
      ImageButton contactRecent = (ImageButton)listDialog.findViewById(R.id.ContactsRecent);
      Button sortButton = (Button)listDialog.findViewById(R.id.ContactsSort), sortDescendingButton = (Button)listDialog.findViewById(R.id.ContactsSortDescending);

      // Compound icons are sized from the button height. A scaled height of 60 becomes 50, giving
      // a 25 x 25 arrow.
      int actualHeight = contactAll.getHeight();
      int currentHeight = CalendarUtils.scaleDimension(actualHeight);
      int sizeAdjustment = 10;
      currentHeight -= sizeAdjustment;
      Rect f = new Rect(0, 0, currentHeight/2, currentHeight/2);
      Drawable d;
      // Ascending orders show sortButton with an up arrow. Any other order shows the descending
      // button with a down arrow.
      if (sortOrder.equalsIgnoreCase("Company Ascending") || sortOrder.equalsIgnoreCase("First Name Ascending") || sortOrder.equalsIgnoreCase("Last Name Ascending")) {
        sortButton.setVisibility(View.VISIBLE);
        d = appContext.getApplicationContext().getResources().getDrawable(R.drawable.arrowup);
        d.setBounds(f);
        sortButton.setCompoundDrawables(null, null, d, null);
        sortDescendingButton.setVisibility(View.GONE);
        sortDescendingButton.setText(sortButton.getText().toString());
      }
      else {
        sortButton.setVisibility(View.GONE);
        sortDescendingButton.setVisibility(View.VISIBLE);
        d = appContext.getApplicationContext().getResources().getDrawable(R.drawable.arrowdown);
        d.setBounds(f);
        sortDescendingButton.setCompoundDrawables(null, null, d, null);
        // From here on sortButton refers to whichever button is visible, so the styling and text
        // below apply to that one.
        sortButton = sortDescendingButton;
      }

      Button contactFind = (Button)listDialog.findViewById(R.id.ContactsFind);

      Drawable background = getResources().getDrawable(android.R.drawable.btn_default);
      // Drawables from resources share their state, so mutate() is needed to keep this color
      // filter from tinting every other default button.
      background = background.mutate();
      // The All button is highlighted only when no group or category filter is active, favorites
      // and recent are not shown, and the lastSearchText check passes.
      if (groupName.length() == 0 && categoryFilter.length() == 0) {
        if (com.cloudrail.si.services.a_2.v(appContext, R.string.contact_memo_view_all, lastSearchText) && !showingFavorites && !showingRecent) {
            background.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
        }
        else
          background.clearColorFilter();
      }
      else
        background.clearColorFilter();
      contactAll.setBackgroundDrawable(background);
      contactAll.setVisibility(View.VISIBLE);

      Drawable categoriesBackground = getResources().getDrawable(android.R.drawable.btn_default);
      categoriesBackground = categoriesBackground.mutate();
      tView = (TextView)listDialog.findViewById(R.id.CurrentContactsCategory);
      if (categoryFilter.length() > 0) {
        tView.setVisibility(View.VISIBLE);
        tView.setText(appContext.getApplicationContext().getResources().getString(R.string.CurrentDisplayedCategory) + ": "
          + categoryFilter.toUpperCase());
        categoriesBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
      }
      else {
        categoriesBackground.clearColorFilter();
        tView.setVisibility(View.GONE);
      }

      categories.setBackgroundDrawable(categoriesBackground);
      categories.setVisibility(View.VISIBLE);

      tView = (TextView)listDialog.findViewById(R.id.ShowingDeletedContacts);
      if (includeDeleted || onlyDeleted)
        tView.setVisibility(View.VISIBLE);
      else
        tView.setVisibility(View.GONE);

      TextView tView2 = (TextView)listDialog.findViewById(R.id.ShowingInactiveContacts);
      if (includeInactive || onlyInactive)
        tView2.setVisibility(View.VISIBLE);
      else
        tView2.setVisibility(View.GONE);

      Drawable favoritesBackground = getResources().getDrawable(android.R.drawable.btn_default);
      favoritesBackground = favoritesBackground.mutate();
      if (showingFavorites || com.cloudrail.si.services.a_2.v(appContext, R.string.contact_memo_view_favorites, lastSearchText))
          favoritesBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
      else
        favoritesBackground.clearColorFilter();
      favoritesButton.setBackgroundDrawable(favoritesBackground);
      favoritesButton.setVisibility(View.VISIBLE);

      Drawable recentBackground = getResources().getDrawable(android.R.drawable.btn_default);
      recentBackground = recentBackground.mutate();
      if (showingRecent || com.cloudrail.si.services.a_2.v(appContext, R.string.contact_memo_view_recent, lastSearchText))
          recentBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
      else
        recentBackground.clearColorFilter();
      contactRecent.setBackgroundDrawable(recentBackground);
      contactRecent.setVisibility(View.VISIBLE);

      Drawable sortBackground = getResources().getDrawable(android.R.drawable.btn_default);
      sortBackground = sortBackground.mutate();
      // The CONTACT_SORT setting must be a valid index into the ContactSort array.
      String sortString = StringHelpers.getStringArrayRes(appContext, R.array.ContactSort)[AppSettings.getInt(AppSettings.CONTACT_SORT)];
      // The sort button is highlighted only when the active order differs from both defaultLabel
      // and the configured sort.
      if (sortOrder.length() > 0 && !sortOrder.equalsIgnoreCase(defaultLabel) && !sortOrder.equalsIgnoreCase(sortString)) {
          sortBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
      }
      else
        sortBackground.clearColorFilter();
      sortButton.setBackgroundDrawable(sortBackground);
      sortButton.setVisibility(View.VISIBLE);

      // The button shows the first letter of the active sort order
      sortString = sortString.substring(0, 1);
      // substring(0, 1) needs a non-empty string; sortOrder is only used after its length is
      // checked.
      if (sortOrder.length() > 0 && !sortOrder.equalsIgnoreCase(defaultLabel))
        sortString = sortOrder.substring(0, 1);
      sortButton.setText(sortString.toUpperCase() + "+");

      TextView textView = (TextView)listDialog.findViewById(R.id.ContactsFilterString);
      Drawable findBackground = getResources().getDrawable(android.R.drawable.btn_default);
      findBackground = findBackground.mutate();
      if (groupName.length() == 0) {
          findBackground.clearColorFilter();

        textView.setVisibility(View.GONE);
      }
      else {
        findBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
        textView.setVisibility(View.VISIBLE);
        textView.setText(appContext.getApplicationContext().getResources().getString(R.string.FilteredBy) + " " + groupName);
      }
      contactFind.setBackgroundDrawable(findBackground);
      contactFind.setVisibility(View.VISIBLE);

      // Reset after the buttons are styled, so the comparisons above see the earlier value only
      // once.
      lastSearchText = StringHelpers.getAppString(appContext, R.string.contact_memo_view_all);

      String temp = "" + contactList.size();

      // The cache total is appended only when filtering has hidden records. For example, 12 of 40
      // shows both numbers, while 40 of 40 shows just 40.
      if (recordCache != null && contactList.size() < recordCache.length) {
        temp = StringHelpers.finishBuilder(StringHelpers.newBuilderPair(temp, " ("), recordCache.length, ")");
      }

      temp = "  " + temp;

      TextView countDisplay = (TextView)listDialog.findViewById(R.id.ContactsCount);
      countDisplay.setText(temp);

      ListView listView = (ListView)listDialog.findViewById(R.id.ContactsList);
      // Fast scrolling is enabled only for lists longer than 50 rows.
      listView.setFastScrollEnabled(contactList.size() > 50);
      listView.setSmoothScrollbarEnabled(false);
      SectionedRecordAdapter listAdapter =
          new SectionedRecordAdapter(this, R.layout.contacts_list_entry,
              contactList, 0);
      listView.setAdapter(listAdapter);
      listAdapter.notifyDataSetChanged();

      int itemIndex = -1;

      // Finds the selected contact by unique id, ignoring case, and takes the first match. If the
      // contact was filtered out, the list keeps its current position.
      if (selectedContact != null) {
        for (int rowIndex=0 ; rowIndex < contactList.size(); rowIndex++) {
          int rowNumber = contactList.get(rowIndex).intValue();
          if (selectedContact.uniqueId.equalsIgnoreCase(getStringField(rowNumber, ContactRecord.UNIQUE_ID_FIELD))) {
              itemIndex = rowIndex;
              break;
          }
        }
      }

      if (itemIndex >= 0)
        listView.setSelectionFromTop(itemIndex, 0);

      if (contactList.size() == 0) {
        StringHelpers.showCalendarMessage(appContext, R.string.NoMatchingContacts, appContext, -1);
      }
      break;

    case 1:
      categoriesDialog = dialog;

      categoryList = loadCategories(appContext);

      ListView categoriesList = (ListView)categoriesDialog.findViewById(R.id.ContactsCategorySelectionList);

      if (AppSettings.getBoolean(AppSettings.MULTIPLE_CATEGORIES)) {
        if (AppSettings.getBoolean(AppSettings.COMPACT_LIST_DIALOGS).booleanValue() && CalendarUtils.readBooleanPreference(appContext, "UseMoreCompactListDialogs Preference", true))
          listLayout2 = R.layout.listrowmultiplechoicesmall;
        else
          listLayout2 = R.layout.listrowmultiplechoice;
      } else {
        if (AppSettings.getBoolean(AppSettings.COMPACT_LIST_DIALOGS) && CalendarUtils.readBooleanPreference(appContext, "UseMoreCompactListDialogs Preference", true))
          listLayout2 = R.layout.listrowsinglechoicesmall;
        else
          listLayout2 = listLayout;
      }

      categoriesList.setAdapter(new FontArrayAdapter(appContext, listLayout2, categoryList, 1));

      Button deleteCategory = (Button)categoriesDialog.findViewById(R.id.ContactsCategoryDelete);
      if (CalendarUtils.isButtonHidden(appContext, "Delete Category Button", false))
        deleteCategory.setVisibility(View.GONE);
      else
        deleteCategory.setVisibility(View.VISIBLE);
      // The click listener is cleared first and set again only in multiple-choice mode for a
      // contact's own categories.
      categoriesList.setOnItemClickListener(null);

      if (AppSettings.getBoolean(AppSettings.MULTIPLE_CATEGORIES)) {
        categoriesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        String checkedCategories = "";
        // Mode 0 edits the selected contact's categories, and mode 1 edits the list filter. Any
        // other mode leaves nothing preselected.
        if (categoryDialogMode == 0) {
          checkedCategories = selectedContact.categories;
          categoriesList.setOnItemClickListener(ascendingSortListener);
        }
        else if (categoryDialogMode == 1)
          checkedCategories = categoryFilter;

        // When preselection is suppressed, the filter dialog opens with nothing checked.
        if (categoryDialogMode == 1 && skipCategoryPreselect)
          break;
        else if (checkedCategories.length() == 0) {
          for (int ii=0; ii < categoryList.size(); ii++) {
            categoriesList.setItemChecked(ii, true);
          }
        }
        else {
          // Multiple categories are stored as a comma-separated string with no trimming, so names
          // must match the list entries exactly.
          String[] elements = checkedCategories.split(",");

          for (int ii=0; ii < elements.length; ii++) {
            categoriesList.setItemChecked(categoryList.indexOf(elements[ii]), true);
          }
        }
      }
      else {
        categoriesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String displayedCategory = "";
        if (categoryDialogMode == 0)
          displayedCategory = selectedContact.categories;
        else if (!skipCategoryPreselect && categoryDialogMode == 1 && categoryFilter.length() > 0)
          displayedCategory = categoryFilter;

        if (displayedCategory.length() > 0) {
          int position = categoryList.indexOf(displayedCategory);
          categoriesList.setItemChecked(position, true);
          // Scrolls the checked row into view, 20 pixels below the top.
          categoriesList.setSelectionFromTop(position, 20);
        }
      }

      break;

    case 2:
        editDialog = dialog;

        // Without a selected contact the fields cannot be filled. The app state is re-initialised
        // and the contacts reloaded, and the dialog is left as it is.
        if (selectedContact == null) {
          CalendarMain.mainInstance.ensureInitialized();
          loadContacts();
          break;
        }

        String titleString;
        // selectedIndex of -1 marks a contact that is not yet stored, which gets the generic "new
        // contact" title.
        if (selectedIndex == -1) {
          titleString = StringHelpers.getAppString(appContext, R.string.NewContact);
        }
        else {
          titleString = formatSortedName(appContext, selectedContact.firstName, selectedContact.middleName, selectedContact.lastName);

          // When every name part formats to an empty string, the company name is used as the title
          // instead.
          if (titleString.length() == 0) {
            titleString = selectedContact.companyName;
          }
        }
        editDialog.setTitle(titleString);
        populateContactDialogFields2(editDialog);
        // Holds a copy of the contact as it stood when the dialog was prepared, taken after the
        // fields were populated.
        cachedContact = new ContactRecord(appContext);
        ContactRecord.copyFields(selectedContact, cachedContact);
        // A pending focus request is honoured once and then dropped.
        if (searchField != null) {
          searchField.requestFocus();
          searchField = null;
        }
        if (initialEdit) {
          ((EditText)editDialog.findViewById(R.id.ContactFirstName)).requestFocus();
          editScrollX = 0;
          editScrollY = 0;
          ((ImageButton)editDialog.findViewById(R.id.PhoneAdd)).setImageBitmap(CalendarMain.scaleBitmapForDisplay(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenplus2)));
          ((ImageButton)editDialog.findViewById(R.id.EmailAdd)).setImageBitmap(CalendarMain.scaleBitmapForDisplay(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenplus2)));
          ((ImageButton)editDialog.findViewById(R.id.AddressAdd)).setImageBitmap(CalendarMain.scaleBitmapForDisplay(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenplus2)));
          ((ImageButton)editDialog.findViewById(R.id.ContactCustomAdd)).setImageBitmap(CalendarMain.scaleBitmapForDisplay(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenplus2)));
        }
        // Mode 2 always shows the keyboard, and so does mode 1 on the first opening of a new
        // contact. Otherwise modes 0 and 1 hide it, and any other mode leaves the window's setting
        // unchanged. This reads initialEdit before it is cleared at 417.
        final int inputMode = AppSettings.getInt(AppSettings.CONTACT_KEYBOARD_MODE);
        optionalOut: {
          if (inputMode != 2 && (inputMode != 1 || !initialEdit || selectedIndex != -1)){
            if (inputMode != 0 &&
              !(inputMode == 1 && (selectedIndex != -1 || !initialEdit)))
              break optionalOut;
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            break optionalOut;
          }
          editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ScrollView editScroll = (ScrollView)editDialog.findViewById(R.id.ContactsEditScroll);

        if (initialEdit) {
          EditText firstName = (EditText)editDialog.findViewById(R.id.ContactFirstName);
          firstName.requestFocus();
          firstName.setOnFocusChangeListener(firstNameFocusListener);
          editScroll.setVerticalFadingEdgeEnabled(true);
          editScroll.scrollTo(0, 0);

        }
        else {
          editScroll.scrollTo(editScrollX, editScrollY);

          // focusedFieldId is a one-shot restore and must name an EditText in this dialog.
          if (focusedFieldId != 0) {
            ((EditText)editDialog.findViewById(focusedFieldId)).requestFocus();
            focusedFieldId = 0;
          }
        }

        // Cleared here so that re-preparing the same dialog restores the saved scroll position and
        // focus instead of starting at the top.
        initialEdit = false;

        TextView tX2 = (EditText)editDialog.findViewById(R.id.Zip1);
        TextView tX2B = (EditText)editDialog.findViewById(R.id.Zip2);
        TextView tX2C = (EditText)editDialog.findViewById(R.id.Zip3);
        TextView tX2D = (EditText)editDialog.findViewById(R.id.Zip4);

        // All four zip fields switch between numeric and text entry together, and all eight phone
        // fields do the same below.
        if (AppSettings.getBoolean(AppSettings.NUMERIC_ZIP_CODES)) {
          tX2.setInputType(InputType.TYPE_CLASS_NUMBER);
          tX2B.setInputType(InputType.TYPE_CLASS_NUMBER);
          tX2C.setInputType(InputType.TYPE_CLASS_NUMBER);
          tX2D.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else {
          tX2.setInputType(InputType.TYPE_CLASS_TEXT);
          tX2B.setInputType(InputType.TYPE_CLASS_TEXT);
          tX2C.setInputType(InputType.TYPE_CLASS_TEXT);
          tX2D.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        TextView tX3A = (EditText)editDialog.findViewById(R.id.Phone1);
        TextView tX3B = (EditText)editDialog.findViewById(R.id.Phone2);
        TextView tX3C = (EditText)editDialog.findViewById(R.id.Phone3);
        TextView tX3D = (EditText)editDialog.findViewById(R.id.Phone4);
        TextView tX3E = (EditText)editDialog.findViewById(R.id.Phone5);
        TextView tX3F = (EditText)editDialog.findViewById(R.id.Phone6);
        TextView tX3G = (EditText)editDialog.findViewById(R.id.Phone7);
        TextView tX3H = (EditText)editDialog.findViewById(R.id.Phone8);

        if (AppSettings.getBoolean(AppSettings.PHONE_KEYPAD)) {
          tX3A.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3B.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3C.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3D.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3E.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3F.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3G.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3H.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        else {
          tX3A.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3B.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3C.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3D.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3E.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3F.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3G.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3H.setInputType(InputType.TYPE_CLASS_TEXT);
        }

      break; //EDIT DIALOG LOAD

      case 3: //LABEL DIALOG
        labelDialog = dialog;

        String[] names = StringHelpers.getStringArrayRes(appContext, R.array.ContactsStandardLabels);

        if (AppSettings.isSet(AppSettings.CONTACT_LABELS)) {
          String customLabels3 = AppSettings.getString(AppSettings.CONTACT_LABELS);
          names = CalendarUtils.splitString(customLabels3, "|");
        }

        labelList = new ArrayList<String>();

        for (int ii = 0; ii < names.length; ii++)
          labelList.add(CalendarUtils.cleanString(names[ii]));

        if (customLabels == null && recordCache != null) {
          // Counts left over from an earlier scan are zeroed before counting again.
          if (customLabelCounts != null)
            for (int ii = 0; ii < customLabelCounts.size(); ii++)
              customLabelCounts.set(ii, 0);

          // Each cached record is a run of entries (field code, value type, value) ended by a zero code;
          // labels that are not standard ones are collected with their use counts.
          scanRecords: {
            // recordIndex is the static field, not a local, so getBooleanField reads the record
            // being scanned. Afterwards it holds recordCache.length, or the index of the record
            // where scanning stopped.
            for (recordIndex = 0; recordIndex < recordCache.length; recordIndex++) {
              byte[] cachedRecord = recordCache[recordIndex];

              if (cachedRecord != null && !getBooleanField(recordIndex, ContactRecord.DELETED_FIELD) && !getBooleanField(recordIndex, ContactRecord.INACTIVE_FIELD))
                for (int offset = 0; cachedRecord[offset] != 0; offset += 3) {
                  if (cachedRecord[offset+1] == 0) { // string value
                    if (cachedRecord[offset] >= ContactRecord.ADDRESS_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.ADDRESS_LABEL_LAST ||
                      cachedRecord[offset] >= ContactRecord.EMAIL_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.EMAIL_LABEL_LAST ||
                      cachedRecord[offset] >= ContactRecord.MISC_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.MISC_LABEL_LAST ||
                      cachedRecord[offset] >= ContactRecord.PHONE_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.PHONE_LABEL_LAST ||
                      cachedRecord[offset] >= ContactRecord.CUSTOM_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.CUSTOM_LABEL_LAST) {
                      String label = CalendarUtils.cleanString(readString(offset+3, cachedRecord));
                      if (label.length() > 0 && !labelList.contains(label)) {
                        if (customLabels == null) {
                          customLabels = new ArrayList<String>();
                          customLabelCounts = new ArrayList<Integer>();
                        }

                        if (!customLabels.contains(label)) {
                          customLabels.add(label);
                          customLabelCounts.add(Integer.valueOf(1));
                        }
                        else {
                          int i22 = customLabels.indexOf(label);
                          int i23 = customLabelCounts.get(i22).intValue();
                          customLabelCounts.set(i22, i23 + 1);
                        }
                      }
                    }
                    // A string value is a four-byte length followed by that many bytes. A stored
                    // length of 5 moves offset by 5 + 4 + 3 = 12.
                    offset += readInt(offset+3, cachedRecord) + 4;
                  }
                  else if (cachedRecord[offset+1] == 1)
                    offset++;
                  else if (cachedRecord[offset+1] == 2)
                    offset += 4;
                  else if (cachedRecord[offset+1] == 3)
                    offset += 8;
                  else {
                    String msg = "Undefined Contact record type: " + cachedRecord[offset+1] + " in record: " + recordIndex;
                    CalendarUtils.logError(appContext, "testForCustomLabel()", msg, null);
                    categoryList = new ArrayList<String>();
                    categoryList.add(AppSettings.getString(AppSettings.DEFAULT_CATEGORY));
                    // Leaving the labelled block also skips the rare-label pruning below, so
                    // customLabels keeps whatever was gathered up to that point.
                    break scanRecords;
                  }
                  // The next entry must start at least four bytes before the end of the record.
                  // Otherwise the cache is treated as corrupt and handled the same way as an
                  // unknown type.
                  if (!(offset+3 < cachedRecord.length)) {
                    String vvmsg = "Invalid Offset into Cache Array - Cache corrupt: " + (offset+3) + " in record: " + recordIndex;
                    CalendarUtils.logError(appContext, "testForCustomLabels()", vvmsg, null);
                    categoryList = new ArrayList<String>();
                    categoryList.add(AppSettings.getString(AppSettings.DEFAULT_CATEGORY));
                    break scanRecords;
                  }
                }
            }

            if (customLabels != null && AppSettings.getBoolean(AppSettings.HIDE_RARE_LABELS)) {
              // The loop walks backwards so that removing an entry does not shift entries not yet
              // visited. Both lists are trimmed together to stay index-aligned. A label used only
              // once is dropped.
              for (int ii = customLabels.size() - 1; ii >= 0; ii--){
                if (customLabelCounts.get(ii).intValue() < 2) {
                  customLabels.remove(ii);
                  customLabelCounts.remove(ii);
                }
              }
            }
          }
        }
        if (customLabels != null)
          for (int ii = 0; ii < customLabels.size(); ii++)
            labelList.add((String)customLabels.get(ii));

        if (customLabels == null) {
          customLabels = new ArrayList<String>();
        }

        currentLabel = CalendarUtils.cleanString(currentLabel);

        // The contact's current label is added even when it is neither standard nor frequent, so
        // it can still be shown as checked.
        if (currentLabel.length() > 0) {
            if (!labelList.contains(currentLabel))
                labelList.add(currentLabel);
        }

        // Sorting comes before the custom-label entry is appended, so that entry always stays last
        // in the list.
        Collections.sort(labelList);

        labelList.add(appContext.getApplicationContext().getResources().getString(R.string.CustomContactLabel));

        CheckBox labelCBox = (CheckBox)labelDialog.findViewById(R.id.ContactLabelPreferred);
        // Requires selectedContact to be non-null when this dialog is prepared.
        labelCBox.setChecked(currentLabel.equalsIgnoreCase(selectedContact.preferredLabel));

        ArrayAdapter<String> filteredContactAdapter;

        filteredContactAdapter = new ArrayAdapter<String>(this, R.layout.listrowsinglechoice, labelList);

        ListView myList = (ListView)labelDialog.findViewById(R.id.LabelSelectionList);

        myList.setAdapter(filteredContactAdapter);

        int myPos = labelList.indexOf(currentLabel);
        myList.setItemChecked(myPos, true);
        myList.setSelectionFromTop(myPos, 20);

        break; //ASSIGN LABEL

      case 4:
          findDialog = dialog;

          boolean allChecked = findAll;

          ((CheckBox)dialog.findViewById(R.id.ContactsFindMatchCase)).setChecked(findMatchCase);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFindMatchWords)).setChecked(findMatchWords);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Names)).setChecked(findNames);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Company)).setChecked(findCompany);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Note)).setChecked(findNote);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Phones)).setChecked(findPhones);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Email)).setChecked(findEmail);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Address)).setChecked(findAddress);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Custom)).setChecked(findCustom);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Miscellaneous)).setChecked(findMiscellaneous);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_All)).setChecked(allChecked);

          findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

          EditText tX3 = (EditText)findDialog.findViewById(R.id.ContactsFindString);
          // Text already in the field is kept. Only an empty field is refilled with the previous
          // search.
          if (tX3.getText().length() == 0)
            tX3.setText(lastFindString);
          // Selects the whole text so that typing replaces it.
          tX3.setSelection(0, tX3.getText().toString().length());
          tX3.requestFocus();

          break;

      case 5:
          dateDialog = dialog;

          // With no date set, the picker starts at today.
          if (anniversaryDate == null)
            anniversaryDate = DateType.today();

          if (AppSettings.getBoolean(AppSettings.ALTERNATE_DATE_PICKER)) {
            CalendarUtils.initDatePickerDialog(dateDialog, anniversaryDate);
          }
          else {
            DatePicker dPicker = (DatePicker)dialog.findViewById(R.id.DatePicker01);
            TextView tempView = (TextView)dialog.findViewById(R.id.DisplayDate);
            updateDateLabel(tempView);

            // DatePicker months are zero-based, so a stored month of 3 is passed as 2.
            int yearValue = anniversaryDate.year, monthValue = anniversaryDate.month-1,
                dayValue = anniversaryDate.day;

            dPicker.init(yearValue, monthValue, dayValue, new DateChangedListener(this, tempView, 0));
            break;
          }
          break;

      case 6:
          viewDialog = dialog;

          TextView btn = (Button)dialog.findViewById(R.id.ContactsViewDone);

          // Compared without case, so "pickonecontact" also shows the Select legend.
          if (launchMode.equalsIgnoreCase("PickOneContact")) {
            btn.setText(appContext.getApplicationContext().getResources().getString(R.string.SelectButtonLegend) + " ");
          }
          else
            btn.setText(appContext.getApplicationContext().getResources().getString(R.string.DoneButtonLegend) + " ");

          refreshContactView();
          break;
      default:
    	  break;
    }
  }

}
