package com.solnerix.PimlicalA;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.ContactRecord;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;

import app.listeners.ContactsCancelListener;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ContactFieldClickListener;
import app.listeners.ListLongClickListener;
import app.listeners.ContactsLongClickListener2;
import app.listeners.ContactsActionListener;
import app.listeners.DialogKeyHandler;
import app.listeners.ContactsItemClickListener;
import app.listeners.ContactsMenuClickListener2;
import app.listeners.DateChangedListener;
import app.listeners.ContactActionListener;
import app.listeners.ContactsCheckedChangeListener;
import app.listeners.ContactsClickListener;
import common.ContactsEditor;

/**
 * Contacts list, view, find and edit dialogs.
 */
public class ContactsActivity extends ListActivity {

   /**
    * Holds whichever dialog onCreateDialog built last; it is also the value that method returns.
    */
   public static Dialog categoryDialog = null;
   public static int contactCount = 0;
   public static int addressCount2 = 0;
   public static Context appContext = null;
   public static Dialog confirmDialog = null;
   public static Dialog editDialog = null;
   public static Dialog labelDialog = null;
   public static Dialog viewDialog = null;
   public static Dialog findDialog = null;
   public static Dialog dateDialog = null;
   public static Dialog categoriesDialog = null;
   public static boolean isExporting = false;
   public static boolean customFieldsEdited = false;
   public static long lastUpdateTime = 0;
   public static boolean findNames = true;
   public static boolean showEmails = true;
   public static boolean autoSaveEnabled = true;

   /**
    * Raw list of loaded contacts; null until loaded. Together with photoChunks it decides whether
    * onNewIntent reloads.
    */
   public static ArrayList contactList = null;
   public static String contactName = "";
   public static String addressFilter = "";
   public static String lastFilter = "";
   public static String lastSearchText;
   public static ContactRecord recordCache = null;
   public static ContactRecord selectedContact = null;
   /**
    * -1 means no contact is selected; it is passed as the array position when an open edit is
    * saved on destroy.
    */
   public static int selectedIndex = -1;
   /**
    * Static, so saved state outlives this instance and can be restored on a later new intent.
    */
   public static Bundle savedInstanceState = null;
   public static String[] fieldNames = null;
   public static String cachedValue = null;
   public static boolean showDetails = true;
   public static DateType anniversaryDate;

   /**
    * Non-null together with contactList, this makes onNewIntent back up and redisplay the list
    * instead of loading it.
    */
   public static byte[][] photoChunks;

   /**
    * Final per-instance listeners, shared by every rebuild of the list dialog.
    */
   public final ContactsItemClickListener cancelListener = new ContactsItemClickListener(this, 1);
   public final ListLongClickListener categoryListener = new ListLongClickListener(this, 2);

   @Override
   public final void onNewIntent(final Intent intent) {
      super.onNewIntent(intent);

      // The static context is refreshed on every new intent; every dialog built in onCreateDialog
      // is created on this context.
      appContext = this;

      // Wall-clock time in milliseconds since the epoch, taken when this intent arrives.
      lastUpdateTime = (new Date()).getTime();

      // Cleared on every new intent, so no contact name carries over from an earlier launch.
      contactName = "";
      // get parameter string to filter contacts list...
      final Bundle extras = getIntent().getExtras();
      // Without extras, addressFilter and customFieldsEdited keep whatever values earlier launches
      // left in these static fields.
      if (extras != null) {
         addressFilter = extras.getString("ContactsAction");   //$NON-NLS-1$
         final String launchSource = extras.getString("ContactsLaunch");
         // True only for a non-empty launch source equal to "FromWidget" in any letter case; a
         // null or empty source gives false.
         customFieldsEdited = (launchSource != null) && (launchSource.length() > 0) && launchSource.equalsIgnoreCase("FromWidget");
      }

      // Saved state is restored only when no contact is already selected, so a live selection is
      // never overwritten.
      if (selectedContact == null) {
         if (savedInstanceState != null) {
            restoreSelectedContact(savedInstanceState);
         }
      }

      CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onNewIntent() - called");

      // ensure static data structures have been initialized...
      if ((AppSettings.staticData == null) || (AppSettings.staticData.length == 0)) {
         CalendarUtils.logWithUpdateTriggers(appContext, "Contacts:onNewIntent - had to call doStaticInitialization()");
         // The counter is raised only while static initialization runs and is lowered right after,
         // so its net value is unchanged.
         CalendarMain.activityState = CalendarMain.activityState + 1;
         CalendarMain.doStaticInitialization2(appContext, false);
         CalendarMain.activityState = CalendarMain.activityState - 1;
      }

      // Each new intent restarts the search with the "view all" text and with details shown.
      lastSearchText = StringHelpers.getAppString(appContext, R.string.contact_memo_view_all);
      showDetails = true;

      // When photo chunks and a loaded list are both present, the contacts are backed up and the
      // list dialog is rebuilt instead of loading the contacts again.
      if ((photoChunks != null) && (contactList != null)) {
         backupContacts();

         // Removing the managed dialog first makes showDialog call onCreateDialog again, so the
         // list dialog is rebuilt rather than the cached instance being shown.
         removeDialog(0);

         showDialog(0);
      } else {
         loadContacts();
      }
   }

   @Override
   public final Dialog onCreateDialog(final int id) {

      // Cleared on entry so that any id not handled below returns null instead of whichever dialog
      // was built last.
      ContactsActivity.categoryDialog = null;

      switch (id) {
         // Built on appContext, so onNewIntent must already have set it before dialog 0 is
         // requested.
         case 0: // contacts list dialog
         {
            ContactsActivity.confirmDialog = new Dialog(appContext);
            ContactsActivity.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ContactsActivity.confirmDialog.setContentView(R.layout.contacts_list);
            // The list dialog is pinned to the top of the screen and stretched to full width.
            ContactsActivity.confirmDialog.getWindow().setGravity(Gravity.TOP);
            LayoutParams lp = ContactsActivity.confirmDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.confirmDialog.getWindow().setAttributes(lp);

            // The key handler is attached to the dialog rather than the activity, because the
            // dialog holds key focus while it is shown.
            ContactsActivity.confirmDialog.setOnKeyListener(new DialogKeyHandler(this, 2));

            final Button sortAscendingButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsSort);
            sortAscendingButton.setOnClickListener(new ContactsActionListener(this, 18));
            sortAscendingButton.setOnLongClickListener(new ContactsLongClickListener2(this, 4));

            final Button sortDescendingButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsSortDescending);
            sortDescendingButton.setOnClickListener(new ContactsActionListener(this, 19));
            sortDescendingButton.setOnLongClickListener(new ContactsLongClickListener2(this, 5));

            final Button addContactButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsAdd);
            addContactButton.setOnClickListener(new ContactsActionListener(this, 20));

            final Button findButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsFind);
            findButton.setOnClickListener(new ContactsActionListener(this, 21));
            findButton.setOnLongClickListener(new ContactsLongClickListener2(this, 6));

            final Button allButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsAll);
            allButton.setOnClickListener(new ContactsActionListener(this, 22));
            allButton.setOnLongClickListener(new ContactsLongClickListener2(this, 7));

            final ImageButton categoriesButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsCategories);
            // Each icon bitmap is decoded from resources and then scaled for the display before it
            // is set; bImage is reused for every icon.
            Bitmap bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.categoryiconplus);
            categoriesButton.setImageBitmap(CalendarMain.scaleBitmapForDisplay(bImage));
            categoriesButton.setOnClickListener(new ContactsActionListener(this, 23));
            categoriesButton.setOnLongClickListener(new ContactsLongClickListener2(this, 8));

            final ImageButton favoritesButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsFavorites);
            bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.favorite);
            favoritesButton.setImageBitmap(CalendarMain.scaleBitmapForDisplay(bImage));
            favoritesButton.setOnClickListener(new ContactsActionListener(this, 25));

            final ImageButton recentButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsRecent);
            bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.alarmicon);
            recentButton.setImageBitmap(CalendarMain.scaleBitmapForDisplay(bImage));
            recentButton.setOnClickListener(new ContactsActionListener(this, 26));
            recentButton.setOnLongClickListener(new ContactsLongClickListener2(this, 9));

            final ImageButton goToButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsGoTo);
            bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.gotolist);
            goToButton.setImageBitmap(CalendarMain.scaleBitmapForDisplay(bImage));
            goToButton.setOnClickListener(new ContactsActionListener(this, 27));

            final ImageButton menuButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu);
            bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.statusbarmenu);
            menuButton.setImageBitmap(CalendarMain.scaleBitmapForDisplay(bImage));
            menuButton.setOnClickListener(new ContactsActionListener(this, 28));

            final Button doneButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsDone);
            doneButton.setOnClickListener(new ContactsActionListener(this, 29));

            final ListView ls = (ListView) ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
            // Both list listeners are the activity's own final instances, so each rebuild of the
            // list dialog reuses the same objects.
            ls.setOnItemClickListener(this.cancelListener);
            ls.setOnItemLongClickListener(this.categoryListener);

            ContactsActivity.confirmDialog.setOnCancelListener(new ContactsCancelListener(this, 4));

            // The list dialog is kept in confirmDialog and also returned through categoryDialog.
            ContactsActivity.categoryDialog = ContactsActivity.confirmDialog;
            break;
         }
         case 1: // categories dialog
         {
            ContactsActivity.categoriesDialog = new Dialog(appContext);
            ContactsActivity.categoriesDialog.setTitle(appContext.getApplicationContext().getResources().getString(R.string.SelectContactsCategory));
            ContactsActivity.categoriesDialog.setContentView(R.layout.contact_categories);

            final LayoutParams lp = ContactsActivity.categoriesDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.categoriesDialog.getWindow().setAttributes(lp);

            final Button newCategoryButton = (Button) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryNew);
            newCategoryButton.setOnClickListener(new ContactsActionListener(this, 14));

            final Button okButton = (Button) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryOK);
            okButton.setOnClickListener(new ContactsActionListener(this, 15));

            final Button deleteButton = (Button) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryDelete);
            deleteButton.setOnClickListener(new ContactsActionListener(this, 16));

            final Button cancelButton = (Button) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryCancel);
            cancelButton.setOnClickListener(new ContactsActionListener(this, 17));

            ContactsActivity.categoriesDialog.setOnCancelListener(new ContactsCancelListener(this, 2));

            ContactsActivity.categoryDialog = ContactsActivity.categoriesDialog;
            break;
         }
         case 2: {
            createEditDialog();
            break;
         }
         case 3: {
            // contact field labels
            ContactsActivity.labelDialog = new Dialog(appContext);
            ContactsActivity.labelDialog.setContentView(R.layout.contacts_label);
            ContactsActivity.labelDialog.setTitle(appContext.getApplicationContext().getResources().getString(R.string.ContactsLabelDialogTitleStr));
            final LayoutParams lp = ContactsActivity.labelDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.labelDialog.getWindow().setAttributes(lp);

            final Button cancelButton = (Button) ContactsActivity.labelDialog.findViewById(R.id.ContactsLabelCancel);
            cancelButton.setOnClickListener(new ContactsEditor(this, 0));

            final Button okButton = (Button) ContactsActivity.labelDialog.findViewById(R.id.ContactsLabelOK);
            okButton.setOnClickListener(new ContactsEditor(this, 1));

            final CheckBox b = (CheckBox) ContactsActivity.labelDialog.findViewById(R.id.ContactLabelPreferred);
            b.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 1));

            ContactsActivity.categoryDialog = ContactsActivity.labelDialog;
            break;
         }
         case 4: {

            ContactsActivity.findDialog = new Dialog(appContext);
            ContactsActivity.findDialog.setContentView(R.layout.contacts_find);
            ContactsActivity.findDialog.setTitle(appContext.getApplicationContext().getResources().getString(R.string.ContactsFindDialogTitleStr));
            final LayoutParams lp = ContactsActivity.findDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The find dialog takes the full height as well as the full width, unlike the other
            // dialogs.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.findDialog.getWindow().setAttributes(lp);

            final Button cancelButton = (Button) ContactsActivity.findDialog.findViewById(R.id.ContactsFindCancel);
            cancelButton.setOnClickListener(new ContactsClickListener(this, 11));

            final Button okButton = (Button) ContactsActivity.findDialog.findViewById(R.id.ContactsFindOK);
            okButton.setOnClickListener(new ContactsClickListener(this, 12));

            ContactsActivity.findDialog.setOnCancelListener(new ContactsCancelListener(this, 6));

            // find-field selection checkbox handlers...
            final CheckBox b1 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_All);
            b1.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 2));

            final CheckBox b2 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Names);
            b2.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 3));

            final CheckBox b3 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Company);
            b3.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 4));

            final CheckBox b4 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Note);
            b4.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 5));

            final CheckBox b5 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Phones);
            b5.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 6));

            final CheckBox b6 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Address);
            b6.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 7));

            final CheckBox b7 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Email);
            b7.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 8));

            final CheckBox b8 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Custom);
            b8.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 9));

            final CheckBox b9 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Miscellaneous);
            b9.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 0));

            ContactsActivity.categoryDialog = ContactsActivity.findDialog;
            break;
         }
         case 5: {

            // The date-override flag selects the custom picker layouts; otherwise the platform
            // DatePicker layout in the else branch is used.
            if (AppSettings.isFlagSet(AppSettings.dateOverrideKey)) {
               ContactsActivity.dateDialog = new Dialog(appContext);
               ContactsActivity.dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               // A second flag chooses between the two custom picker layouts.
               if (AppSettings.isFlagSet(AppSettings.altDatePickerKey)) {
                  ContactsActivity.dateDialog.setContentView(R.layout.datepicker3);
               } else {
                  ContactsActivity.dateDialog.setContentView(R.layout.datepicker);
               }
               final LayoutParams lp = ContactsActivity.dateDialog.getWindow().getAttributes();
               lp.width = WindowManager.LayoutParams.MATCH_PARENT;
               ContactsActivity.dateDialog.getWindow().setAttributes(lp);

               final ImageButton cancelButton = (ImageButton) ContactsActivity.dateDialog.findViewById(R.id.PimlicalCancelDate);
               cancelButton.setOnClickListener(new ContactsClickListener(this, 13));

               final ImageButton okButton = (ImageButton) ContactsActivity.dateDialog.findViewById(R.id.PimlicalDateOK);
               okButton.setOnClickListener(new ContactsEditor(this, 6));

               final Button todayButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.PimlicalToday);
               todayButton.setOnClickListener(new ContactsEditor(this, 12));

               final Button thisWeekButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.PimlicalWeek);
               // The week button may be absent from the chosen layout, so it is hidden only when
               // found.
               if (thisWeekButton != null) {
                  thisWeekButton.setVisibility(View.GONE);
               }

               // this-year button handler
               final Button thisYearButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.PimlicalThisYear);
               com.cloudrail.si.services.a_2.k(this, 18, thisYearButton, this, 15);

               int i = 0;
               // Every id in dateNavButtonIds must exist in the chosen layout; a missing view
               // makes setOnClickListener throw.
               while (i < CalendarMain.dateNavButtonIds.length) {
                  final Button dateNavButton = (Button) ContactsActivity.dateDialog.findViewById(CalendarMain.dateNavButtonIds[i]);
                  dateNavButton.setOnClickListener(new ContactsEditor(this, 29));
                  i++;
               }

               i = 0;
               // The same rule applies to dateDayButtonIds: every listed id must resolve to a
               // Button in this layout.
               while (i < CalendarMain.dateDayButtonIds.length) {
                  final Button dayButton = (Button) ContactsActivity.dateDialog.findViewById(CalendarMain.dateDayButtonIds[i]);
                  dayButton.setOnClickListener(new ContactFieldClickListener(this, 5));
                  dayButton.setOnLongClickListener(new ContactsLongClickListener2(this, 0));
                  i++;
               }

               ContactsActivity.dateDialog.setOnCancelListener(new ContactsCancelListener(this, 1));

               final Button clearDateButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.PimlicalNoDate);
               // Forced visible and relabelled "None" in both branches, so the date can always be
               // cleared.
               clearDateButton.setVisibility(View.VISIBLE);
               clearDateButton.setText(appContext.getApplicationContext().getResources().getString(R.string.None));
               clearDateButton.setOnClickListener(new ContactsActionListener(this, 0));

               ContactsActivity.categoryDialog = ContactsActivity.dateDialog;
            } else {
               ContactsActivity.dateDialog = new Dialog(appContext);
               ContactsActivity.dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               ContactsActivity.dateDialog.setContentView(R.layout.datepicker2);
               final LayoutParams lp = ContactsActivity.dateDialog.getWindow().getAttributes();
               lp.width = WindowManager.LayoutParams.MATCH_PARENT;
               ContactsActivity.dateDialog.getWindow().setAttributes(lp);

               final Button cancelButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.canceldate);
               cancelButton.setOnClickListener(new ContactsMenuClickListener2(this, 18));

               final Button okButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.setdate);
               okButton.setOnClickListener(new ContactsMenuClickListener2(this, 29));

               final Button todayButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.today);
               todayButton.setOnClickListener(new ContactActionListener(this, 10));

               final Button thisWeekButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.Week);
               // There is no null check here, so datepicker2 must contain the Week view.
               thisWeekButton.setVisibility(View.GONE);

               ContactsActivity.dateDialog.setOnCancelListener(new ContactsCancelListener(this, 5));

               final Button clearDateButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.nodate);
               thisWeekButton.setVisibility(View.GONE);
               clearDateButton.setVisibility(View.VISIBLE);
               clearDateButton.setText(appContext.getApplicationContext().getResources().getString(R.string.None));
               clearDateButton.setOnClickListener(new ContactsClickListener(this, 1));

               final DatePicker datePicker = (DatePicker) ContactsActivity.dateDialog.findViewById(R.id.DatePicker01);
               final TextView dateTextView = (TextView) ContactsActivity.dateDialog.findViewById(R.id.DisplayDate);

               // The label is filled before init, so it shows the starting date before any change
               // event fires.
               updateDateLabel(dateTextView);
               // DatePicker counts months from zero while anniversaryDate.month is passed with one
               // subtracted, so March stored as 3 reaches the picker as 2. anniversaryDate must be
               // set before dialog 5 is first created, or this line throws.
               datePicker.init(ContactsActivity.anniversaryDate.year, ContactsActivity.anniversaryDate.month - 1, ContactsActivity.anniversaryDate.day, new DateChangedListener(this, dateTextView, 1));

               ContactsActivity.categoryDialog = ContactsActivity.dateDialog;
            }
            break;
         }
         case 6: {

            // Only the view dialog uses a themed constructor, which gives it the fade style.
            ContactsActivity.viewDialog = new Dialog(appContext, R.style.DialogFadeAnim);
            ContactsActivity.viewDialog.setContentView(R.layout.contacts_view);
            final LayoutParams lp = ContactsActivity.viewDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.viewDialog.getWindow().setAttributes(lp);

            final Button doneButton = (Button) ContactsActivity.viewDialog.findViewById(R.id.ContactsViewDone);
            doneButton.setOnClickListener(new ContactsActionListener(this, 10));
            ContactsActivity.viewDialog.setOnCancelListener(new ContactsCancelListener(this, 3));


            final Button editButton = (Button) ContactsActivity.viewDialog.findViewById(R.id.ContactsViewEdit);
            editButton.setOnClickListener(new ContactsActionListener(this, 24));

            final Button deleteButton = (Button) ContactsActivity.viewDialog.findViewById(R.id.ContactsViewDelete);
            deleteButton.setOnClickListener(new ContactsMenuClickListener2(this, 0));

            // phone# line-item, call, message and copy handlers...
            final TextView phone1 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone1View);
            phone1.setOnClickListener(new ContactsMenuClickListener2(this, 1));

            final TextView phone2 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone2View);
            phone2.setOnClickListener(new ContactsMenuClickListener2(this, 2));

            final TextView phone3 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone3View);
            phone3.setOnClickListener(new ContactsMenuClickListener2(this, 3));

            final TextView phone4 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone4View);
            phone4.setOnClickListener(new ContactsMenuClickListener2(this, 4));

            final TextView phone5 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone5View);
            phone5.setOnClickListener(new ContactsMenuClickListener2(this, 5));

            final TextView phone6 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone6View);
            phone6.setOnClickListener(new ContactsMenuClickListener2(this, 6));

            final TextView phone7 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone7View);
            phone7.setOnClickListener(new ContactsMenuClickListener2(this, 7));

            final TextView phone8 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone8View);
            phone8.setOnClickListener(new ContactsMenuClickListener2(this, 8));

            final ImageView photoImageView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.contact_imageView);
            photoImageView.setOnClickListener(new ContactsMenuClickListener2(this, 9));

            final ImageView phone1CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone1ViewCall);
            phone1CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 10));

            final ImageView phone2CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone2ViewCall);
            phone2CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 11));

            final ImageView phone3CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone3ViewCall);
            phone3CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 12));

            final ImageView phone4CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone4ViewCall);
            phone4CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 13));

            final ImageView phone5CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone5ViewCall);
            phone5CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 14));

            final ImageView phone6CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone6ViewCall);
            phone6CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 15));

            final ImageView phone7CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone7ViewCall);
            phone7CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 16));

            final ImageView phone8CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone8ViewCall);
            phone8CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 17));

            final ImageView phone1TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone1ViewTextMessage);
            phone1TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 19));

            final ImageView phone2TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone2ViewTextMessage);
            phone2TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 20));

            final ImageView phone3TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone3ViewTextMessage);
            phone3TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 21));

            final ImageView phone4TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone4ViewTextMessage);
            phone4TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 22));

            final ImageView phone5TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone5ViewTextMessage);
            phone5TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 23));

            final ImageView phone6TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone6ViewTextMessage);
            phone6TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 24));

            final ImageView phone7TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone7ViewTextMessage);
            phone7TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 25));

            final ImageView phone8TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone8ViewTextMessage);
            phone8TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 26));

            final ImageView phone1CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone1ViewCopy);
            phone1CopyIcon.setOnClickListener(new ContactsMenuClickListener2(this, 27));

            final ImageView phone2CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone2ViewCopy);
            phone2CopyIcon.setOnClickListener(new ContactsMenuClickListener2(this, 28));

            final ImageView phone3CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone3ViewCopy);
            phone3CopyIcon.setOnClickListener(new ContactActionListener(this, 0));

            final ImageView phone4CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone4ViewCopy);
            phone4CopyIcon.setOnClickListener(new ContactActionListener(this, 1));

            final ImageView phone5CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone5ViewCopy);
            phone5CopyIcon.setOnClickListener(new ContactActionListener(this, 2));

            final ImageView phone6CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone6ViewCopy);
            phone6CopyIcon.setOnClickListener(new ContactActionListener(this, 3));

            final ImageView phone7CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone7ViewCopy);
            phone7CopyIcon.setOnClickListener(new ContactActionListener(this, 4));

            final ImageView phone8CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone8ViewCopy);
            phone8CopyIcon.setOnClickListener(new ContactActionListener(this, 5));

            // Email field's clickable views...
            final TextView email1 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email1View);
            email1.setOnClickListener(new ContactActionListener(this, 6));

            final TextView email2 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email2View);
            email2.setOnClickListener(new ContactActionListener(this, 7));

            final TextView email3 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email3View);
            email3.setOnClickListener(new ContactActionListener(this, 8));

            final TextView email4 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email4View);
            email4.setOnClickListener(new ContactActionListener(this, 9));

            final TextView email5 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email5View);
            email5.setOnClickListener(new ContactActionListener(this, 11));

            final TextView email6 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email6View);
            email6.setOnClickListener(new ContactActionListener(this, 12));

            final ImageView email1IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email1ViewEmail);
            email1IconView.setOnClickListener(new ContactActionListener(this, 13));

            final ImageView email2IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email2ViewEmail);
            email2IconView.setOnClickListener(new ContactActionListener(this, 14));

            final ImageView email3IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email3ViewEmail);
            email3IconView.setOnClickListener(new ContactActionListener(this, 15));

            final ImageView email4IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email4ViewEmail);
            email4IconView.setOnClickListener(new ContactActionListener(this, 16));

            final ImageView email5IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email5ViewEmail);
            email5IconView.setOnClickListener(new ContactActionListener(this, 17));

            final ImageView email6IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email6ViewEmail);
            email6IconView.setOnClickListener(new ContactActionListener(this, 18));

            final ImageView email1CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email1ViewCopy);
            email1CopyView.setOnClickListener(new ContactActionListener(this, 19));

            final ImageView email2CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email2ViewCopy);
            email2CopyView.setOnClickListener(new ContactActionListener(this, 20));

            final ImageView email3CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email3ViewCopy);
            email3CopyView.setOnClickListener(new ContactActionListener(this, 21));

            final ImageView email4CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email4ViewCopy);
            email4CopyView.setOnClickListener(new ContactActionListener(this, 22));

            final ImageView email5CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email5ViewCopy);
            email5CopyView.setOnClickListener(new ContactActionListener(this, 23));

            final ImageView email6CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email6ViewCopy);
            email6CopyView.setOnClickListener(new ContactActionListener(this, 24));

            // address-field click handlers
            final TextView address1 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.address1View);
            address1.setOnClickListener(new ContactActionListener(this, 25));

            final TextView address2 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.address2View);
            address2.setOnClickListener(new ContactActionListener(this, 26));

            final TextView address3 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.address3View);
            address3.setOnClickListener(new ContactActionListener(this, 27));

            final TextView address4 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.address4View);
            address4.setOnClickListener(new ContactActionListener(this, 28));

            // address field action handlers for location icons
            final ImageView address1IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address1ViewLocation);
            address1IconView.setOnClickListener(new ContactActionListener(this, 29));

            final ImageView address2IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address2ViewLocation);
            address2IconView.setOnClickListener(new ContactsClickListener(this, 0));

            final ImageView address3IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address3ViewLocation);
            address3IconView.setOnClickListener(new ContactsClickListener(this, 2));

            final ImageView address4IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address4ViewLocation);
            address4IconView.setOnClickListener(new ContactsClickListener(this, 3));

            // address field action handlers for copy icons
            final ImageView address1CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address1ViewCopy);
            address1CopyView.setOnClickListener(new ContactsClickListener(this, 4));

            final ImageView address2CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address2ViewCopy);
            address2CopyView.setOnClickListener(new ContactsClickListener(this, 5));

            final ImageView address3CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address3ViewCopy);
            address3CopyView.setOnClickListener(new ContactsClickListener(this, 6));

            final ImageView address4CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address4ViewCopy);
            address4CopyView.setOnClickListener(new ContactsClickListener(this, 7));

            // note-view handlers...
            final ImageView copyNoteIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.CopyNoteIcon);
            copyNoteIcon.setOnClickListener(new ContactsClickListener(this, 8));

            // URL-view handlers...
            final TextView urlView = (TextView) ContactsActivity.viewDialog.findViewById(R.id.ContactURLView);
            urlView.setOnClickListener(new ContactsClickListener(this, 9));

            final ImageView urlViewIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.WorldWideWeb);
            urlViewIcon.setOnClickListener(new ContactsClickListener(this, 10));

            ContactsActivity.categoryDialog = ContactsActivity.viewDialog;
            break;
         }
         default:
            break;
      }

      // Each case stores its dialog in categoryDialog before breaking, so this one field is the
      // single return value for every id.
      return ContactsActivity.categoryDialog;
   }

   @Override
   public final void onPause() {
      // Logged before the superclass call, so the entry appears even if the pause fails.
      CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onPause() called...");
      super.onPause();
   }

   @Override
   public final void onDestroy() {
      // The log records whether an edit was open when the activity was destroyed, using the same
      // test as the save branch below.
      CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onDestroy() called, Contact Open: " + ((selectedContact != null) && (ContactsActivity.editDialog != null) ? "True" : "False"));

      // A contact counts as open for editing only while both the selection and the edit dialog
      // exist; otherwise only the state is reset.
      if ((selectedContact != null) && (ContactsActivity.editDialog != null)) {
         // The contact is written back to the array at selectedIndex only when reading the dialog
         // fields succeeds; a failed read skips the write but the state is still reset.
         if (saveContactFromDialog(ContactsActivity.editDialog)) {
            saveContactToArray2(ContactsActivity.appContext, selectedContact, selectedIndex, true);
         }

         // Reset runs only after the save attempt, because the save reads selectedContact and
         // selectedIndex.
         resetState();

         CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onDestroy() preserved Contacts Edit Dialog contents...");
      } else {
         resetState();
      }

      // The platform teardown runs last, after any open edit has been saved.
      super.onDestroy();
   }

}
