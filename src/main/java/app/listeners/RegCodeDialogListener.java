package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/**
 * Handles the OK button of a text-entry dialog. Action 0 builds a registration code from the
 * entered name; any other action saves the entered text in the background.
 */
public final class RegCodeDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DebugMenuListener owner;
    public final EditText input;

    public RegCodeDialogListener (DebugMenuListener owner, EditText input, int idValue) {
        super();
        this.action = idValue;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int keyCode) {
        EditText input = this.input;
        switch (this.action) {
            case 0:
                String licenseName = BraviVan.StringHelpers.getTrimmedText(input);
                int codeVersion = 0;
                // Get License code version.  0 = Pimlical; 1 = DbFixit
                if (licenseName.endsWith(",dbfixit")) {
                    int dbfixitIndex = licenseName.indexOf(",dbfixit");
                    licenseName = licenseName.substring(0, dbfixitIndex);
                    codeVersion = 1;
                }
                if (licenseName.length() > 0) {
                    // The hashed name is padded to at least 16 chars; the message shows the name as entered
                    String baseName = licenseName;
                    // Each "{vbar}" is turned into "|" before hashing; the shown message still
                    // uses the name as typed.
                    while (baseName.contains("{vbar}"))
                        baseName = baseName.replace("{vbar}", "|");
                    // The low 4 bits of the last character select one of the 16 pad characters.
                    // The name is wrapped on both sides until it is 16 characters or longer; for
                    // example, a 5-character name grows to 17.
                    int start = baseName.charAt(baseName.length()-1) & 15;
                    String hexChars = "ZhEnaFqX4tK9b0Wo";
                    char padChar = hexChars.charAt(start);
                    while (baseName.length() < 16)
                        baseName = padChar + baseName + padChar;
                    int hashA = 0;
                    int index = 0;
                    int maxLength = baseName.length();
                    while (index < maxLength) {
                        int i = index + 1;
                        char lname = baseName.charAt(index);
                        int ic = CalendarUtils.toBaseUpperChar(lname);
                        // Characters for which toBaseUpperChar returns 0 are skipped and do not
                        // affect the hash.
                        if (ic != 0) {
                            if ((ic & 1) > 0) {
                                if (codeVersion == 0)
                                    ic += 7;
                                else
                                    ic += 11;
                            } else {
                                if (codeVersion == 0)
                                    ic += 23;
                                else
                                    ic += 31;
                            }
                            // The 29-bit mask keeps hash×2.5 below 2^31, so the int never
                            // overflows.
                            hashA = (((hashA + hashA) + (hashA / 2)) ^ ic) & 536870911;  // lower 29 bits only
                        }
                        index = i;
                    }
                    int[] factorsA = new int[7];
                    int[] factorsB = new int[7];
                    // Per-round offsets for baseName hashing
                    if (codeVersion == 0) {
                        factorsA[0] = 13;
                        factorsB[0] = 23;
                        factorsA[1] = 5;
                        factorsB[1] = 17;
                        factorsA[2] = 9;
                        factorsB[2] = 11;
                        factorsA[3] = 22;
                        factorsB[3] = 3;
                        factorsA[4] = 10;
                        factorsB[4] = 19;
                        factorsA[5] = 7;
                        factorsB[5] = 5;
                        factorsA[6] = 23;
                        factorsB[6] = 15;
                    } else {
                        factorsA[0] = 14;
                        factorsB[0] = 19;
                        factorsA[1] = 11;
                        factorsB[1] = 17;
                        factorsA[2] = 12;
                        factorsB[2] = 3;
                        factorsA[3] = 5;
                        factorsB[3] = 23;
                        factorsA[4] = 22;
                        factorsB[4] = 19;
                        factorsA[5] = 5;
                        factorsB[5] = 17;
                        factorsA[6] = 7;
                        factorsB[6] = 15;
                    }
                    int hashB = 0;
                    // Round 0 adds 1 bit to hashB and rounds 1 to 6 add 5 bits each, so hashB
                    // holds 31 bits.
                    for (int mult = 0; mult < 7; mult++) {
                        int aMult = factorsA[mult];
                        int bMult = factorsB[mult];
                        int out = 0;
                        // Calculate corresponding hash
                        for (int index2 = 0; index2 < baseName.length(); index2++) {
                            char lname2 = baseName.charAt(index2);
                            int ic2 = CalendarUtils.toBaseUpperChar(lname2);
                            if (ic2 != 0) {
                                if ((ic2 & 1) > 0)
                                    ic2 += aMult;
                                else
                                    ic2 += bMult;
                                out = (((out + out) + (out / 2)) ^ ic2) & 536870911;
                            }
                        }
                        if (mult == 0)
                            hashB = out & 1;
                        else
                            hashB = ((hashB * 32) + (out & 31));
                    }

                    String regCode = "";
                    // Convert 14 base-32 digits (7 from each hash) to an alphanumeric code
                    for (int digit = 0; digit < 14; digit++) {
                        int n;
                        if (digit < 7) {    // First 7 from hash B...
                            n = hashB & 31;
                            hashB /= 32;
                        } else {            // then 7 from hash A
                            n = hashA & 31;
                            hashA /= 32;
                        }
                        // Values 0–9 become '0'–'9' and values 10–31 become 'a'–'v'. An 'l' is
                        // shown as 'L'.
                        if (n < 10)
                            n += 48;
                        else
                            n += 87;
                        char c = (char) n;
                        if (c == 'l')
                            c = 'L';
                        // Digits are prepended, so the hashA digits end up on the left. hashA has
                        // only 29 bits, so the leftmost character is always '0'.
                        regCode = c + regCode;
                        // Dashes are inserted at lengths 3, 8 and 13, which gives the layout
                        // XXX-XXXX-XXXX-XXX (17 characters).
                        if ((regCode.length() == 3) || (regCode.length() == 8) || (regCode.length() == 13))
                            regCode = "-" + regCode;
                    }
                    String regType = (codeVersion == 0) ? "Pimlical" : "DbFixit";
                    String msg = BraviVan.StringHelpers.appendTwoStrings(
                            new StringBuilder().append(regType).append(" Reg Code for: ").append(licenseName),
                            AppSettings.messageSeparator, "(Also copied to clipboard)");
                    BraviVan.DialogHelper.showMessageDialog(R.drawable.infoicon, CalendarMain.appContext,
                            msg, regCode);
                    ((ClipboardManager) owner.calendarMain.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Reg Code", regCode));
                }
                return;
            default:
                BackupManager.savedText = BraviVan.StringHelpers.getTrimmedText(input);
                BackupManager.instance.startBackgroundSave(BackupManager.savedText);
                // The text is saved in BackupManager before the background save starts, and then the
                // dialog is cancelled.
                dialog.cancel();
        }
    }
}
