/*
 * Identifies a record by a numeric key with an optional extension, by free text, or by both.
 * Equality and hashing let non-empty text decide alone; otherwise they need a non-zero key and an
 * equal extension. toString writes the key, a comma and the extension, then a semicolon and the
 * text, leaving out parts that are zero or empty, and parse reads that form back. format writes a
 * different form using ':', '-' and '|', which parse does not read.
 */
package BraviVan;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

import app.listeners.AppSettings;

public class UniqueIDType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223202L;

    public long userDateTimeKey = 0;
    public int extension = 0;
    public String uidString = "";

    /**
     * For example, "12345,2;abc" gives text "abc", key 12345 and extension 2. ";abc" gives text
     * only, "12345" gives a key only, and "abc" or a number too large for a long stays as text. If
     * either number fails to parse, the text becomes the part before any ';', replacing what
     * followed it.
     */
    public static UniqueIDType parse (String textIn) // parses the output of toString()
        {
        UniqueIDType uid = new UniqueIDType();
        if ((textIn != null) && (textIn.trim().length() != 0))
            {
            String textValue = textIn.trim();
            int posSemiColon = textValue.indexOf(';');
            int posComma = textValue.indexOf(',');
            if ((posSemiColon >= 0) || (posComma >= 0))
                {
                if (posSemiColon >= 0)
                    {
                    uid.uidString = textValue.substring(posSemiColon + 1);
                    if (posSemiColon == 0)
                        return (uid); // no numeric key
                    textValue = textValue.substring(0, posSemiColon);
                    }
                // a key that does not parse as a number is kept as a literal string:
                try
                    {
                    if (posComma == -1)
                        uid.userDateTimeKey = AppSettings.parseLong(textValue);
                    else
                        {
                        uid.userDateTimeKey = AppSettings.parseLong(textValue.substring(0, posComma));
                        uid.extension = Integer.parseInt(textValue.substring(posComma + 1));
                        }
                    }
                catch (Exception ex)
                    {
                    uid.uidString = textValue;
                    }
                }
            else if (textValue.matches("-?\\d{1,19}") && (new BigInteger(textValue).bitLength() < 64)) // toString() writes a lone key as its digits, any long
                uid.userDateTimeKey = Long.parseLong(textValue);
            else
                uid.uidString = textValue;
            }
        return (uid);
        }

    /**
     * With a non-zero key, any set bit among the top 28 turns bits 36-63 into four 7-bit
     * characters followed by ':'. Then come the low 36 bits in decimal, "-extension" if the
     * extension is positive, and "|text" if there is text. For example, key 1000 with extension 3
     * and text "x" gives "1000-3|x". A zero key yields the text alone and drops the extension.
     */
    public static String format (UniqueIDType uid)
        {
        String retValue = "";

        if (uid.userDateTimeKey != 0)
            {
            if ((uid.userDateTimeKey & 0xfffffff000000000L) != 0) // are any of the MSBs set?
                {
                char str[] = new char[4];
                str[0] = (char) ((uid.userDateTimeKey >>> 57) & 0x7fl); // 0..127
                str[1] = (char) ((uid.userDateTimeKey >>> 50) & 0x7fl);
                str[2] = (char) ((uid.userDateTimeKey >>> 43) & 0x7fl);
                str[3] = (char) ((uid.userDateTimeKey >>> 36) & 0x7fl);
                retValue = String.valueOf(str) + ":";
                }
            retValue += (uid.userDateTimeKey & 0x0000000fffffffffl);
            if (uid.extension > 0)
                retValue += ("-" + uid.extension);
            if (uid.uidString.length() > 0)
                retValue += ("|" + uid.uidString);
            }
        else
            retValue = uid.uidString;

        return (retValue);
        }

    public UniqueIDType()
        {
        }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override public final Object clone()
        {
        UniqueIDType copy = null;
        try
            {
            copy = (UniqueIDType) super.clone();
            }
        catch (CloneNotSupportedException e)
            {
            // copy stays null
            }
        return copy;
        }

    /**
     * Non-empty text on either side makes the texts decide alone. Otherwise both keys must be
     * non-zero and equal, with equal extensions, so two IDs with a zero key and no text never
     * compare equal.
     */
    @Override public final boolean equals (Object rightObj)
        {
        if (rightObj == null)
            return (false);
        UniqueIDType rightUID = (UniqueIDType) rightObj;
        if ((rightUID.uidString.length() > 0) || (uidString.length() > 0))
            return (rightUID.uidString.equals(uidString));
        if ((rightUID.userDateTimeKey == 0) || (userDateTimeKey == 0))
            return (false);
        if (rightUID.userDateTimeKey != userDateTimeKey) // quick out
            return (false);
        if (rightUID.extension != extension)
            return (false);

        return (true);
        }

    @Override public final int hashCode ()
        {
        return (uidString.length() > 0) ? uidString.hashCode() : Objects.hash(userDateTimeKey, extension); // as equals(): a text decides alone
        }

    /**
     * For example, key 12345 with extension 2 and text "abc" gives "12345,2;abc". With a zero key
     * only the text is written, and the extension is lost.
     */
    @Override public final String toString()
        {
        String retString = "";
        if (userDateTimeKey != 0)
            {
            retString = "" + userDateTimeKey;
            if (extension != 0)
                retString += ("," + extension);
            if (uidString.length() > 0)
                retString += ";";
            }
        if (uidString.length() > 0)
            retString += uidString;
        return retString;
        }
    }
