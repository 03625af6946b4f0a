package com.solnerix.PimlicalA;

import BraviVan.ContactRecord;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.listeners.AppSettings;
import app.ContactsHelper;
import app.listeners.ContactsItemClickListener;
import app.listeners.ListLongClickListener;
import app.TextHelpers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * List screen for contacts. Its state is held in static fields, so it outlives any single activity
 * instance and is shared by every static method here, including refreshContactView.
 */
public class ContactsActivity extends ListActivity {
    public static Uri contactUri;
    public static Uri photoUri;
    public static boolean dirty;
    public static boolean modified;
    public static boolean isExporting;
    public static boolean exportComplete;
    public static Bundle savedState;
    public static int contactCount;
    public static String lastSearchText;
    public static int sortMode;
    public static int bufferPos;
    public static int customType;
    public static boolean editMode;
    public static boolean editInProgress;
    public static boolean dateDialogPending;
    public static EditText searchField;
    public static boolean dialogShowing;
    public static Handler uiHandler;
    public static boolean autoReload = true;
    public static Handler backgroundHandler;
    public static boolean autoSaveEnabled = true;
    public static ProgressDialog progressDialog;
    public static ContactRecord previousContact;
    public static ContactRecord selectedContact;
    /**
     * Starts at -1, which lies outside any list position.
     */
    public static int selectedIndex = -1;
    public static String lastFilter = "";
    public static String addressFilter = "";
    public static String emailAddresses = "";
    public static String[] columnNames;
    public static byte[] photoBytes;
    public static int contactIndex;
    public static String filterText = "";
    public static String groupName = "";
    public static boolean hasPhoto;
    public static boolean cacheReady;
    public static Context appContext;
    public static boolean findNames = true;
    public static ContactsActivity instance;
    public static boolean findCompany = true;
    public static long lastUpdateTime;
    public static boolean findMiscellaneous = true;
    public static String contactName = "";
    public static boolean findNote = true;
    public static boolean showDetails = true;
    public static String contactNoteBuffer = "";
    public static boolean showPhotos = true;
    public static byte[][] photoChunks;
    public static String[] fieldNames;
    public static boolean showEmails = true;
    public static boolean caseInsensitive;
    public static boolean allowPhoneImport = true;
    public static boolean photoTooLarge;
    public static String[] emailAddressList;
    public static DateType currentDate;
    public static String cachedValue;
    public static ArrayList contactList;
    public static String categoryFilter = "";
    public static int listPosition;
    public static boolean anniversaryAlarmSet;
    // dialogs
    public static Dialog dateDialog;
    public static boolean importInProgress;
    public static Dialog labelDialog;
    public static ArrayList emailList;
    public static Dialog findDialog;
    public static Dialog categoriesDialog;
    public static DateType anniversaryDate;
    public static Dialog categoryDialog;
    public static int customCount;
    public static Dialog confirmDialog;
    public static Dialog editDialog;
    public static Dialog viewDialog;
    public static ContactRecord editedContact;
    public static ArrayList pendingContacts = new ArrayList<>();
    public static ArrayList searchResults = null;
    public static ArrayList filteredContacts = null;
    public static ArrayList sortedContacts = null;
    public static String pendingText = "";
    public static int addressCount = 0;
    public static String statusMessage = "";
    public static boolean allCategoriesSelected = false;
    public static int phoneCount = 0;
    public static boolean customFieldsEdited = false;
    /**
     * Ascending options take indices 0 to 2 and descending options take 3 to 5. Each half is in
     * first name, last name, company order, so reordering the entries changes which index maps to
     * which label.
     */
    public static final String[] sortOptions = {
            "First Name Ascending",
            "Last Name Ascending",
            "Company Ascending",
            "First Name Descending",
            "Last Name Descending",
            "Company Descending"
    };
    public static String[] customLabels = null;
    public static final String defaultLabel;
    public static String currentLabel;
    public static final ContactsHelper contactsHelper;
    /**
     * These listeners are bound to this instance, so each activity instance gets its own set,
     * unlike the static state above.
     */
    public final ContactsItemClickListener ascendingSortListener = new ContactsItemClickListener(this, 0);
    public final ContactsItemClickListener cancelListener = new ContactsItemClickListener(this, 1);
    public final ListLongClickListener categoryListener = new ListLongClickListener(this, 2);

	/**
	 * Fills the shared view dialog from selectedContact. viewDialog, selectedContact and
	 * appContext must already be set. Every string field read here must be non-null, because
	 * .length() is called on it. Only birthday, anniversary and the two dates may be null. Each
	 * block sets both its visible and its hidden state, so the same dialog can be refilled for
	 * another contact without rows left over from the last one.
	 */
	public static void refreshContactView() {
        // With every name part empty, the company becomes the title. If the company is empty too,
        // the title is blank.
        String tmpStr = formatSortedName(appContext, selectedContact.firstName, selectedContact.middleName, selectedContact.lastName);
        if (tmpStr.length() == 0)
            tmpStr = selectedContact.company;

		// The nickname is appended in parentheses after the name or company. For example, "Ann
		// Lee" with nickname "Annie" gives "Ann Lee (Annie)".
		if (selectedContact.nickname.length() > 0)
			tmpStr = StringHelpers.appendTwoStrings(StringHelpers.newBuilderPair(tmpStr," ("),selectedContact.nickname,")");
        // The title is built from the name fields before the three shift loops run. Each loop
        // repeats its call until it returns false, and every field read from here on sees the
        // state those loops leave.
        viewDialog.setTitle(tmpStr);
        while (shiftAddressFields());
        while (shiftPhoneFields());
        while (shiftNameFields());
        ImageView photoImageView = (ImageView) viewDialog.findViewById(R.id.contact_imageView);
        Bitmap bitmap= loadContactPhoto();

        // Read only after loadContactPhoto has run, so the flag reflects that call. The message
        // does not stop the view's visibility from being set below.
        if (photoTooLarge)
		    StringHelpers.showCalendarMessage(appContext, R.string.ContactPhotoTooLarge, appContext, 1);
        if (bitmap != null) {
			photoImageView.setImageBitmap(bitmap);
		}
        int photoMode = AppSettings.contactPhotoMode;
        // Photo rule by preference value: 2 always hides the view, 1 shows it only when the
        // contact has a non-empty photo string, and any other value shows it. photo is
        // null-checked here, unlike the other string fields.
        if (AppSettings.getIntPreference(photoMode) != 2 && ((selectedContact.photo != null && selectedContact.photo.length() != 0) || AppSettings.getIntPreference(photoMode) != 1))
			photoImageView.setVisibility(View.VISIBLE);
		else
			photoImageView.setVisibility(View.GONE);

		((TextView) viewDialog.findViewById(R.id.CategoryView)).setText(selectedContact.category);
        ((TextView) viewDialog.findViewById(R.id.DeletedView)).setVisibility(selectedContact.deleted ? View.VISIBLE : View.GONE);
		((TextView) viewDialog.findViewById(R.id.FavoriteView)).setVisibility(selectedContact.favorite ? View.VISIBLE : View.GONE);
        ((TextView) viewDialog.findViewById(R.id.InactiveView)).setVisibility(selectedContact.inactive ? View.VISIBLE : View.GONE);
        ((TextView) viewDialog.findViewById(R.id.SecretView)).setVisibility(selectedContact.secret ? View.VISIBLE : View.GONE);
		final TextView vv= (TextView)viewDialog.findViewById(R.id.ViewModificationDate);
        Calendar.getInstance();
	    Date d= selectedContact.modificationDate;

		if (d != null)
			vv.setText(DateType.fromSeconds(appContext, d.getTime() / 1000L).toDisplayString(false));
		else {
            // Without a modification date, the localized "none" text is shown in place of a blank
            // field.
            final Resources res = appContext.getApplicationContext().getResources();
            vv.setText(res.getString(R.string.NoneInParens));
        }
		LinearLayout z=(LinearLayout) viewDialog.findViewById(R.id.DateAndUniqueIDLine);
        // The creation date, version and unique ID row appears only once
        // CalendarMain.preferencesLoaded is true. Otherwise the whole row is hidden, and its
        // fields are not refreshed for this contact.
        if (CalendarMain.preferencesLoaded) {
            z.setVisibility(View.VISIBLE);
            final TextView vv2 = (TextView) viewDialog.findViewById(R.id.ViewCreationDate);
            d = selectedContact.creationDate;
            if (d != null)
                vv2.setText(DateType.fromSeconds(appContext, d.getTime() / 1000L).toDisplayString(false));
            else {
                final Resources res = appContext.getApplicationContext().getResources();
                vv2.setText(res.getString(R.string.NoneInParens));
            }
            TextView v = (TextView) viewDialog.findViewById(R.id.AndroidVersionString);
            TextView w = (TextView) viewDialog.findViewById(R.id.AndroidVersionStringLabel);
            if (selectedContact.androidVersion.length() > 0) {
                v.setVisibility(View.VISIBLE);
                w.setVisibility(View.VISIBLE);
                v.setText(selectedContact.androidVersion);
            } else {
                v.setVisibility(View.GONE);
                w.setVisibility(View.GONE);
            }
            final TextView vv3 = (TextView) viewDialog.findViewById(R.id.UniqueIDView);
            vv3.setText(selectedContact.uniqueId);
        }
        else
            z.setVisibility(View.GONE);
        z=(LinearLayout)viewDialog.findViewById(R.id.BirthdayAnniversarylabelView);
		// The shared birthday and anniversary heading is shown if at least one of the two dates
		// exists. Each date then shows or hides its own value and label.
		if (selectedContact.birthday == null && selectedContact.anniversary == null)
			z.setVisibility(View.GONE);
		else
			z.setVisibility(View.VISIBLE);
        TextView v=(TextView)viewDialog.findViewById(R.id.BirthdayView);
        TextView w=(TextView)viewDialog.findViewById(R.id.BirthdaylabelView);
		if (selectedContact.birthday == null) {
			v.setVisibility(View.GONE);
			w.setVisibility(View.GONE);
		}
		else{
			v.setVisibility(View.VISIBLE);
			w.setVisibility(View.VISIBLE);
			final DateType dt=DateType.create(selectedContact.birthday,false);
			// Year, month and day are joined with "-" in that order. Any padding depends on
			// DateType's field values, since none is added here.
			v.setText(dt.year+"-"+dt.month+"-"+dt.day);
			// The alarm icon goes in the right-hand drawable slot. The else branch clears it so
			// that an icon from a previously shown contact does not stay.
			if (selectedContact.birthdayAlarm)
				v.setCompoundDrawables(null, null, appContext.getApplicationContext().getResources().getDrawable(R.drawable.alarmiconsmall), null);
			else
				v.setCompoundDrawables(null, null,null,null);
		}
        v=(TextView)viewDialog.findViewById(R.id.AnniversaryView);
        w=(TextView)viewDialog.findViewById(R.id.AnniversaryLabelView);
		if (selectedContact.anniversary == null) {
			v.setVisibility(View.GONE);
			w.setVisibility(View.GONE);
		}
		else{
			v.setVisibility(View.VISIBLE);
			w.setVisibility(View.VISIBLE);
			final DateType dt=DateType.create(selectedContact.anniversary,false);
			v.setText(dt.year+"-"+dt.month+"-"+dt.day);
			if (selectedContact.anniversaryAlarm)
				v.setCompoundDrawables(null, null, appContext.getApplicationContext().getResources().getDrawable(R.drawable.alarmiconsmall), null);
			else
				v.setCompoundDrawables(null, null,null,null);
		}
        LinearLayout ll=(LinearLayout)viewDialog.findViewById(R.id.Phone1ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone1View);
		w=(TextView)viewDialog.findViewById(R.id.Phone1ViewLabel);
        TextView x=(TextView)viewDialog.findViewById(R.id.PhonesLineLabelView);
		// Only phone1 decides whether the Phones heading shows. Phones 2 to 8 only toggle their
		// own rows and never touch the heading.
		if (selectedContact.phone1.length() > 0) {
			v.setText(selectedContact.phone1);
			// An empty phone label falls back to the localized work label. Both forms pass through
			// capitalizeWords, so they display alike.
			if (selectedContact.phone1Label.length() == 0) {
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
            }
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.phone1Label));
			x.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		}
		else{
			ll.setVisibility(View.GONE);
		    x.setVisibility(View.GONE);
        }
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone2ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone2View);
		w=(TextView)viewDialog.findViewById(R.id.Phone2ViewLabel);
		if (selectedContact.phone2.length() > 0) {
			v.setText(selectedContact.phone2);
			// Same fallback as phone1. Each phone slot repeats this pattern with its own view IDs.
			if (selectedContact.phone2Label.length() == 0)
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.phone2Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone3ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone3View);
		w=(TextView)viewDialog.findViewById(R.id.Phone3ViewLabel);
		if (selectedContact.phone3.length() > 0) {
			v.setText(selectedContact.phone3);
			if (selectedContact.phone3Label.length() == 0)
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.phone3Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone4ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone4View);
		w=(TextView)viewDialog.findViewById(R.id.Phone4ViewLabel);
		if (selectedContact.phone4.length() > 0) {
			v.setText(selectedContact.phone4);
			if (selectedContact.phone4Label.length() == 0)
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.phone4Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone5ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone5View);
		w=(TextView)viewDialog.findViewById(R.id.Phone5ViewLabel);
		if (selectedContact.phone5.length() > 0) {
			v.setText(selectedContact.phone5);
			if (selectedContact.phone5Label.length() == 0)
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.phone5Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone6ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone6View);
		w=(TextView)viewDialog.findViewById(R.id.Phone6ViewLabel);
		if (selectedContact.phone6.length() > 0) {
			v.setText(selectedContact.phone6);
			if (selectedContact.phone6Label.length() == 0)
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.phone6Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone7ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone7View);
		w=(TextView)viewDialog.findViewById(R.id.Phone7ViewLabel);
		if (selectedContact.phone7.length() > 0) {
			v.setText(selectedContact.phone7);
			if (selectedContact.phone7Label.length() == 0)
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.phone7Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone8ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone8View);
		w=(TextView)viewDialog.findViewById(R.id.Phone8ViewLabel);
		if (selectedContact.phone8.length() > 0) {
			v.setText(selectedContact.phone8);
			if (selectedContact.phone8Label.length() == 0)
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.phone8Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email1ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email1View);
		w=(TextView)viewDialog.findViewById(R.id.Email1ViewLabel);
        x=(TextView)viewDialog.findViewById(R.id.EmailLineLabelView);
		// As with phones, only email1 controls the Email heading. Emails 2 to 6 only toggle their
		// own rows.
		if (selectedContact.email1.length() > 0) {
			v.setText(selectedContact.email1);
			if (selectedContact.email1Label.length() == 0)
                w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.email1Label));
			x.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		}
		else{
			ll.setVisibility(View.GONE);
		    x.setVisibility(View.GONE);
        }
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email2ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email2View);
		w=(TextView)viewDialog.findViewById(R.id.Email2ViewLabel);
		if (selectedContact.email2.length() > 0) {
			v.setText(selectedContact.email2);
			if (selectedContact.email2Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.email2Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email3ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email3View);
		w=(TextView)viewDialog.findViewById(R.id.Email3ViewLabel);
		if (selectedContact.email3.length() > 0) {
			v.setText(selectedContact.email3);
			if (selectedContact.email3Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.email3Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email4ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email4View);
		w=(TextView)viewDialog.findViewById(R.id.Email4ViewLabel);
		if (selectedContact.email4.length() > 0) {
			v.setText(selectedContact.email4);
			if (selectedContact.email4Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.email4Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email5ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email5View);
		w=(TextView)viewDialog.findViewById(R.id.Email5ViewLabel);
		if (selectedContact.email5.length() > 0) {
			v.setText(selectedContact.email5);
			if (selectedContact.email5Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.email5Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email6ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email6View);
		w=(TextView)viewDialog.findViewById(R.id.Email6ViewLabel);
		if (selectedContact.email6.length() > 0) {
			v.setText(selectedContact.email6);
			if (selectedContact.email6Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.email6Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.address1ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.address1View);
		w=(TextView)viewDialog.findViewById(R.id.address1ViewLabel);
		x=(TextView)viewDialog.findViewById(R.id.AddressLineLabelView);
		// An address row shows when any of its five parts is non-empty, so an address with only a
		// postcode-like last part still appears. address1 alone controls the Address heading.
		if (selectedContact.address1Part1.length() > 0 || selectedContact.address1Part2.length() > 0 || selectedContact.address1Part3.length() > 0 || selectedContact.address1Part4.length() > 0 ||selectedContact.address1Part5.length() > 0) {
		    v.setText(joinAddressParts(selectedContact.address1Part1, selectedContact.address1Part2, selectedContact.address1Part3, selectedContact.address1Part4, selectedContact.address1Part5));
			if (selectedContact.address1Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.address_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.address1Label));
			x.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		}
		else{
			x.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.address2ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.address2View);
		w=(TextView)viewDialog.findViewById(R.id.address2ViewLabel);
		if (selectedContact.address2Part1.length() > 0 || selectedContact.address2Part2.length() > 0 || selectedContact.address2Part3.length() > 0 || selectedContact.address2Part4.length() > 0 ||selectedContact.address2Part5.length() > 0) {
		    v.setText(joinAddressParts(selectedContact.address2Part1, selectedContact.address2Part2, selectedContact.address2Part3, selectedContact.address2Part4, selectedContact.address2Part5));
			if (selectedContact.address2Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.address_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.address2Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.address3ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.address3View);
		w=(TextView)viewDialog.findViewById(R.id.address3ViewLabel);
		if (selectedContact.address3Part1.length() > 0 || selectedContact.address3Part2.length() > 0 || selectedContact.address3Part3.length() > 0 || selectedContact.address3Part4.length() > 0 ||selectedContact.address3Part5.length() > 0) {
		    v.setText(joinAddressParts(selectedContact.address3Part1, selectedContact.address3Part2, selectedContact.address3Part3, selectedContact.address3Part4, selectedContact.address3Part5));
			if (selectedContact.address3Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.address_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.address3Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.address4ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.address4View);
		w=(TextView)viewDialog.findViewById(R.id.address4ViewLabel);
		if (selectedContact.address4Part1.length() > 0 || selectedContact.address4Part2.length() > 0 || selectedContact.address4Part3.length() > 0 || selectedContact.address4Part4.length() > 0 ||selectedContact.address4Part5.length() > 0) {
		    v.setText(joinAddressParts(selectedContact.address4Part1, selectedContact.address4Part2, selectedContact.address4Part3, selectedContact.address4Part4, selectedContact.address4Part5));
			if (selectedContact.address4Label.length() == 0)
				w.setText(TextHelpers.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.address_label_work)));
			else
			    w.setText(TextHelpers.capitalizeWords(selectedContact.address4Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        LinearLayout companyLine=(LinearLayout)viewDialog.findViewById(R.id.CompanyLineViewLabel);
		// The company block shows if any of company, job title, profession or URL is non-empty.
		// Each of the four is then shown or hidden on its own inside it.
		if (selectedContact.company.length()!= 0 || selectedContact.jobTitle.length()!= 0 || selectedContact.profession.length()!= 0 || selectedContact.url.length()!= 0) {
		    companyLine.setVisibility(View.VISIBLE);
			if (selectedContact.company.length()>0) {
			    v=(TextView)viewDialog.findViewById(R.id.ContactCompanyView);
				v.setVisibility(View.VISIBLE);
				v.setText(selectedContact.company);
			}
			else{
			    v=(TextView)viewDialog.findViewById(R.id.ContactCompanyView);
				v.setVisibility(View.GONE);
			}
			if (selectedContact.jobTitle.length()>0) {
			    v=(TextView)viewDialog.findViewById(R.id.ContactJobTitleView);
				v.setVisibility(View.VISIBLE);
				v.setText(selectedContact.jobTitle);
			}
			else{
			    v=(TextView)viewDialog.findViewById(R.id.ContactJobTitleView);
				v.setVisibility(View.GONE);
			}
			if (selectedContact.profession.length()>0) {
			    v=(TextView)viewDialog.findViewById(R.id.ContactProfessionView);
				v.setVisibility(View.VISIBLE);
				v.setText(selectedContact.profession);
			}
			else{
			    v=(TextView)viewDialog.findViewById(R.id.ContactProfessionView);
				v.setVisibility(View.GONE);
			}
			if (selectedContact.url.length()>0 ) {
	            // The URL toggles its enclosing layout rather than the text view, so its label
	            // hides together with the value.
	            ll=(LinearLayout) viewDialog.findViewById(R.id.URLViewLabel);
	            v=(TextView)viewDialog.findViewById(R.id.ContactURLView);
				ll.setVisibility(View.VISIBLE);
				v.setText(selectedContact.url);
			}
			else{
	            ll=(LinearLayout)viewDialog.findViewById(R.id.URLViewLabel);
	            ll.setVisibility(View.GONE);
			}
		}
		else
			companyLine.setVisibility(View.GONE);

		x=(TextView)viewDialog.findViewById(R.id.NoteLabelView);
		EditText editText= (EditText)viewDialog.findViewById(R.id.ContactNoteView);
		String tmp="";
		if (selectedContact.note.length()>0){
			tmp=selectedContact.note;
			x.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			String noteText = selectedContact.note;
			// Tab characters are turned into spans over the whole note, from 0 to its length. A
			// note without tabs is set as plain text.
			if (noteText.contains("\t")) {
				SpannableStringBuilder spannableText = new SpannableStringBuilder(noteText);
				applyTabStops(spannableText, editText, 0, noteText.length());
				editText.setText(spannableText);
			}
			else {
				editText.setText(noteText);
			}
			// Not focusable, so the note in the view dialog cannot take focus or raise a keyboard.
			editText.setFocusable(false);
			// Typeface and size come from the note font preference, so notes follow that setting
			// rather than the dialog's default style.
			Font font = AppSettings.getFont(AppSettings.getPreference(AppSettings.noteFontSetting));
			editText.setTypeface(font.tf);
			editText.setTextSize(font.ts);
			editText.setText(tmp);
		}
		else{
            editText.setVisibility(View.GONE);
            x.setVisibility(View.GONE);
		}
        x=(TextView)viewDialog.findViewById(R.id.CustomLineLabel);
		// Unlike phones and emails, the Custom heading checks all nine custom fields. It shows if
		// any one of them is non-empty.
		if (selectedContact.custom1.length() != 0 || selectedContact.custom2.length() != 0 || selectedContact.custom3.length() != 0 || selectedContact.custom4.length() != 0 || selectedContact.custom5.length() != 0 || selectedContact.custom6.length() != 0 || selectedContact.custom7.length() != 0 ||selectedContact.custom8.length() != 0 || selectedContact.custom9.length() != 0)
		    x.setVisibility(View.VISIBLE);
		else
			x.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom1ViewBlock);
		if (selectedContact.custom1.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom1ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom1View);
			ll.setVisibility(View.VISIBLE);
			// Custom labels have no fallback. An empty label is shown as blank beside its value.
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom1Label));
			v.setText(selectedContact.custom1);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom2ViewBlock);
		if (selectedContact.custom2.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom2ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom2View);
			ll.setVisibility(View.VISIBLE);
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom2Label));
			v.setText(selectedContact.custom2);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom3ViewBlock);
		if (selectedContact.custom3.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom3ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom3View);
			ll.setVisibility(View.VISIBLE);
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom3Label));
			v.setText(selectedContact.custom3);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom4ViewBlock);
		if (selectedContact.custom4.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom4ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom4View);
			ll.setVisibility(View.VISIBLE);
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom4Label));
			v.setText(selectedContact.custom4);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom5ViewBlock);
		if (selectedContact.custom5.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom5ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom5View);
			ll.setVisibility(View.VISIBLE);
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom5Label));
			v.setText(selectedContact.custom5);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom6ViewBlock);
		if (selectedContact.custom6.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom6ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom6View);
			ll.setVisibility(View.VISIBLE);
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom6Label));
			v.setText(selectedContact.custom6);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom7ViewBlock);
		if (selectedContact.custom7.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom7ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom7View);
			ll.setVisibility(View.VISIBLE);
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom7Label));
			v.setText(selectedContact.custom7);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom8ViewBlock);
		if (selectedContact.custom8.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom8ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom8View);
			ll.setVisibility(View.VISIBLE);
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom8Label));
			v.setText(selectedContact.custom8);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom9ViewBlock);
		if (selectedContact.custom9.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom9ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom9View);
			ll.setVisibility(View.VISIBLE);
			w.setText(TextHelpers.capitalizeWords(selectedContact.custom9Label));
			v.setText(selectedContact.custom9);
		}
		else{
			ll.setVisibility(View.GONE);
		}
	}
}
