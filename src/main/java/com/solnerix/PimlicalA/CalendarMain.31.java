package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import androidx.core.content.FileProvider;
import java.io.File;
import java.util.Objects;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.RecordStore;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;
import app.listeners.CalendarDialogClickListener2;

/**
 * Main Calendar activity.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {

    /** Current dialog (such as the About dialog) displayed on the screen */
    public static Dialog currentDialog;

    public static boolean       busy;

    public static Integer advanceTimeSeconds;

    public static boolean statusFlag;

    /** Category names shown in the categories dialog */
    public static String[] categoryNames;
    public static int[] categoryIndices;

    /** Full calendar record for currently displayed appointment */
    public static CALrec currentRecord2;

    public static int listCallback;

    /** Individual dialogs */
    public static Dialog    aboutDialog;
    public static Dialog    popupDialog;
    public static Dialog    secondaryDialog;
    public static Dialog    auxiliaryDialog;

    public static DateType selectedDate2 = null;

    public static int savedMode = 0;

    /** Callback within common duration/alarmTime dialog */
    public static int advanceTimePickerCallback = 0;

    public static int savedState = 0;

    public static boolean alarmFromNotification = false;

    public static String  callingApp2 = "";

    public static CalendarMain instance = null;
    public static Context      appContext;

    public static Resources    resources;

  /** Item click handler */
  public AdapterView.OnItemClickListener itemClickListener              = null;

    /** Open a hyperlink in target app */
    public final void openHyperlink(final CALrec CR, final String link) {
        final String linkLC = link.toLowerCase();
        if (linkLC.contains("http://") || linkLC.contains("https://") || linkLC.contains("www."))  {
            String expandedLink;
            if ((!linkLC.contains("http://")) && (!linkLC.contains("https://")) && (linkLC.contains("www."))) {
                expandedLink = "http://".concat(link);
            } else
                expandedLink = link;
            RecordStore.openUrl(appContext, expandedLink);

        } else if (linkLC.contains("file://")) {
            final MimeTypeMap myMime = MimeTypeMap.getSingleton();
            final Intent newIntent = new Intent(Intent.ACTION_VIEW);
            try {
                // Strip off "file://" first
                String filename = link.substring(7);
                if (CalendarUtils.isPrefOff(
                        appContext, "Relative File Links to Pimlical Folder", false)) {
                    // The offset 10 is the length of "\Pimlical\" and of "/Pimlical/". Only the
                    // text after the folder name is kept and appended to the data directory.
                    if (filename.contains("\\Pimlical\\"))
                        filename = AppSettings.dataDirName + filename
                                .substring(filename.indexOf("\\Pimlical\\") + 10); // strip off front part
                    else if (filename.contains("/Pimlical/"))
                        filename = AppSettings.dataDirName + filename
                                .substring(filename.indexOf("/Pimlical/") + 10); // strip off front part
                    // Backslashes become the path separator, so Windows-style relative links
                    // resolve on the device.
                    filename = AppSettings.replace(filename, "\\", CalendarUtils.pathSeparator);
                }
                final File fileLink = new File(filename);

                final String extension = getFileExtension(filename);
                final String mimeType = myMime.getMimeTypeFromExtension(extension);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The file is exposed through the app's FileProvider authority. If the file lies
                // outside the provider's configured paths, this throws, and the general catch
                // below reports it.
                final Uri mPhotoUri = FileProvider.getUriForFile(
                        Objects.requireNonNull(getApplicationContext()),
                        fileLink,
                        "com.solnerix.PimlicalA.provider");
                newIntent.setDataAndType(mPhotoUri, mimeType);
                // The read grant lets the receiving app open the content URI it was handed.
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                instance.startActivity(newIntent);
            } catch (final ActivityNotFoundException anfe) {
                DialogHelper.showAlert(R.drawable.redx,
                        appContext,
                        resources.getString(R.string.SystemProblem),
                        StringHelpers.appendResWithTwo(
                                resources,
                                R.string.no_application_found,
                                new StringBuilder(),
                                "\n",
                                link));

            } catch (final Exception e) {
                DialogHelper.showAlert(R.drawable.redx,
                        appContext,
                        resources.getString(R.string.SystemProblem),
                        resources.getString(R.string.exceptions) + "\n" + link + '\n' + e.getMessage());
            }

        } else if (linkLC.contains("mailto:")) {
            final int[] table = RecordStore.table;
            final Intent newIntent = new Intent(Intent.ACTION_SENDTO);
            // The whole mailto link, including any address or query, is parsed as the SENDTO
            // target. The record description becomes the subject.
            newIntent.setData(Uri.parse(link));
            newIntent.putExtra(Intent.EXTRA_SUBJECT, CR.description);
            try {
                instance.startActivity(newIntent);
            } catch (final Exception e) {
                showToastMessage(resources.getString(R.string.FunctionNotAvailable));
            }
        } else {
            // Text without a web, file or mailto marker is rejected, and the lowercased form is
            // echoed.
            showToastMessage(resources.getString(R.string.InvalidHyperlink) + ": " + linkLC);
        }
    }

    public final void showCategoriesDialog(final int whichCategoryList) {
        // Category names appear as a multi-select list with the current indices checked. "None"
        // and "All" fill the two extra buttons.
        showSelectionDialog(whichCategoryList,
                resources.getString(R.string.categoriesDialogTitle),
                categoryNames,
                -1,
                true,
                CalendarMain.categoryIndices,
                resources.getString(R.string.None),
                resources.getString(R.string.All),
                null);
    }

    /**
     * "About Calendar" dialog box
     */
    public final void showAboutDialog() {
        aboutDialog = new Dialog(appContext);
        aboutDialog.setContentView(com.solnerix.PimlicalA.R.layout.about_dialog);
        aboutDialog.setTitle(com.solnerix.PimlicalA.R.string.AboutDialogTitle);
        aboutDialog.setCanceledOnTouchOutside(false);

        final Window window = aboutDialog.getWindow();
        if (window == null) {
            bailIfMemoryGone2(
                    "aboutDialog.getWindow() returned null", null);
        }
        final WindowManager.LayoutParams wl = window.getAttributes();
        // The about dialog is stretched to the full window width.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        aboutDialog.getWindow().setAttributes(wl);

        ((Button) aboutDialog.findViewById(com.solnerix.PimlicalA.R.id.okAbout))
                .setOnClickListener(new CalendarDialogClickListener2(
                        this, 24));

        ((ImageButton) aboutDialog.findViewById(com.solnerix.PimlicalA.R.id.AboutWebSite))
                .setOnClickListener(new CalendarDialogClickListener2(
                        this, 25));

        ((ImageButton) aboutDialog.findViewById(com.solnerix.PimlicalA.R.id.AboutDWT))
                .setOnClickListener(new CalendarDialogClickListener2(
                        this, 27));

        final Button whatsNewButton = (Button) aboutDialog.findViewById(R.id.WhatsNew);
        whatsNewButton.setOnClickListener(new CalendarDialogClickListener2(this, 28));
        // The What's New button has separate handlers for a short tap and a long press.
        whatsNewButton.setOnLongClickListener(new LongPressListener(this, 7));

        final Button aboutUpgradeButton = (Button) aboutDialog.findViewById(R.id.AboutUpgrade);
        aboutUpgradeButton.setOnClickListener(new CalendarDialogClickListener2(this, 29));
        aboutUpgradeButton.setOnLongClickListener(new LongPressListener(this, 8));

        final Button subscribeButton = (Button) aboutDialog.findViewById(R.id.purchaseSubscriptionButton);
        com.cloudrail.si.services.a_2.A(this, 0, subscribeButton);

        com.cloudrail.si.services.a_2.i(this, 26, aboutDialog);

        // The about dialog is recorded as current only after every button has its listener.
        currentDialog = aboutDialog;
    }

    /**
     * Selection dialog; forwards to showItemDialog with the last flag off.
     */
    public final void showSelectionDialog(
            final int whichItemsFlag,
            final String title,
            final String[] listItems2,
            final int constItems,
            final boolean isMultiList,
            final int[] checkedItems,
            final String extraButton1Text,
            final String extraButton2Text,
            final ListItemClickHandler overridingItemClickListener) {
        // This is showItemDialog with the final flag always FALSE.
        showItemDialog(
                whichItemsFlag,
                title,
                listItems2,
                constItems,
                isMultiList,
                checkedItems,
                extraButton1Text,
                extraButton2Text,
                overridingItemClickListener,
                Boolean.FALSE);
    }

    /**
     * Shows the duration dialog for the current record.
     */
    public final void showDurationDialog() {
        // The picker callback code is set before showDialog, so it is in place when the dialog is
        // built or prepared.
        advanceTimePickerCallback = 7;
        // Adjusted start and end are recomputed from the raw record times on every call and stored
        // on the record before their difference is taken.
        currentRecord2.adjustedApptStartDateTime =
                DateType.getAdjusted(appContext, currentRecord2.apptStartDateTime);

        currentRecord2.adjustedApptEndDateTime =
                DateType.getAdjusted(appContext, currentRecord2.apptEndDateTime);

        advanceTimeSeconds = (int) (currentRecord2.adjustedApptStartDateTime.getTimeValue() -
                currentRecord2.adjustedApptEndDateTime.getTimeValue());
        showDialog(9);
    }

}
