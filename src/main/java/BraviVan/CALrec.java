/*
 * Holds one calendar record's fields, with defaults set either in field initializers or in the
 * constructor, plus shared static colours and urgency codes. Object fields such as the start and
 * end dates, repeat, link, advance, meeting and custom alarm start null and act as optional parts.
 * The five alarms are boxed Integers, so null stays distinct from a value of 0. The colour
 * constants are packed ints built once by Color.rgb, and the role colours below alias them.
 */
package BraviVan;

import android.graphics.Color;

import com.solnerix.PimlicalA.Font;

import java.io.Serializable;

public class CALrec implements Serializable
    {
    private static final long serialVersionUID = 116223195L;
    public DateType apptStartDateTime;
    public DateType apptEndDateTime;
    /**
     * Primary and secondary alarms are null here; the third to fifth are set to null in the
     * constructor.
     */
    public Integer primaryAlarm = null;
    public Integer secondaryAlarm = null;
    public RepeatItem repeat = null;
    public String description = "";
    public String note = "";
    public int[] icon;
    public String location = "";
    public int status = 0;
    public Font fontID;
    public int type = 2;
    public int sequence;
    public String[] customFields;
    public DateType creationDate;
    public DateType modificationDate;
    public FloatType floating;
    public int[] categories = {0}; // array of category keys that apply to this appt.  Always starts with just a single "Unfiled"
    public LinkType link = null;
    public AdvanceType advance = null;
    public MeetingType meeting = null;
    public CustomAlarmType customAlarm = null;
    public int priority = 10;
    /**
     * Starts as "[", the same text as the last entry of placeholderStrings; urgencyCodes lists the
     * codes that follow the list's "none" entry.
     */
    public String urgency = "[";
    public Integer backColor;
    public Integer foreColor;
    public Boolean secret;
    public String shortDescription;
    public String groupKey;
    public UniqueIDType repeatParentUID;
    public boolean isIrregularRepeatParent;
    public DateType parentExceptionDate;
    public String actionTags;
    public boolean webLink;
    public String imagePath;
    public UniqueIDType uniqueID;
    public String creator;
    public String modifier;
    public Boolean dirtyFlag;
    public int internalField1;
    public int internalField2;
    public int internalField3;
    public String internalField4;
    public int internalField5;
    public int internalField6;
    public byte[] internalField7;
    public Boolean deleted;
    public Boolean archive;
    public Boolean isNewRecord;
    public boolean locked;
    public String editor;
    public int databaseID;
    public UniqueIDType templateUID;
    public Boolean needsSyncToGoogle;
    public String internalField8;
    public Integer thirdAlarm;
    public Integer fourthAlarm;
    public Integer fifthAlarm;
    public DateType lastAdvanceGenerated;
    public DateType adjustedApptStartDateTime;
    public DateType adjustedApptEndDateTime;

    public static final String[] placeholderStrings = {"", "", "", "", "["};

    public Boolean alarmsResolved;
    public String temporaryUID;
    public Boolean meetingResolved;
    public String categoriesAsString;

    public long idColumn;

    /**
     * Color.rgb packs each 0-255 channel into one int with alpha fixed at 255, so every colour
     * here is fully opaque.
     */
    public static final int redColor = Color.rgb(160, 0, 0);
    public static final int darkGreenColor = Color.rgb(0, 52, 0);
    public static final int paleGreenColor = Color.rgb(225, 255, 225);
    public static final int lightGreenColor = Color.rgb(240, 255, 240);
    public static final int brownColor = Color.rgb(153, 102, 0);
    public static final int creamColor = Color.rgb(255, 255, 234);
    public static final int lightGrayColor = Color.rgb(240, 240, 240);
    public static final int darkGrayColor = Color.rgb(70, 70, 70);
    public static final int silverColor = Color.rgb(200, 200, 200);
    public static final int pinkColor = Color.rgb(255, 220, 220);
    public static final int salmonColor = Color.rgb(255, 140, 140);
    public static final int lightBlueColor = Color.rgb(140, 140, 255);
    public static final int mediumGreenColor = Color.rgb(140, 255, 140);
    public static final int maroonColor = Color.rgb(128, 0, 0);
    public static final int nearBlackColor = Color.rgb(1, 0, 0);

    // The colours the screens use by role, taken from the palette above.
    public static final int highlightColor = mediumGreenColor;
    public static final int alternateColor = salmonColor;
    public static final int selectedColor = lightBlueColor;
    public static final int buttonTint = silverColor;
    public static final int okColor = darkGreenColor;
    public static final int errorColor = redColor;
    public static final int freeTimeColor = paleGreenColor;
    public static final int lowFreeTimeColor = pinkColor;

    /** The urgency codes that follow the "none" entry of the urgency list, in list order. */
    public static final String[] urgencyCodes = {"A", "B", "C", "D"};

    /**
     * Gives every field without an initializer a defined start value. Boxed Booleans are set
     * explicitly, because unboxing one left null would throw a NullPointerException.
     */
    public CALrec()
        {
        secret = false;
        shortDescription = "";
        groupKey = "";
        repeatParentUID = null;
        isIrregularRepeatParent = false;
        parentExceptionDate = null;
        actionTags = "";
        webLink = false;
        imagePath = "";
        // The fresh ID has a zero key and empty text, so under UniqueIDType.equals it matches no
        // other ID until a key or text is set.
        uniqueID = new UniqueIDType();
        creator = "";
        modifier = "";
        dirtyFlag = false;
        internalField1 = 0;
        internalField2 = 0;
        internalField3 = 0;
        internalField4 = "";
        internalField5 = 0;
        internalField6 = 0;
        internalField7 = null;
        deleted = false;
        archive = false;
        isNewRecord = false;
        locked = false;
        editor = "";
        databaseID = 0;
        templateUID = null;
        needsSyncToGoogle = false;
        internalField8 = "";
        thirdAlarm = null;
        fourthAlarm = null;
        fifthAlarm = null;
        // alarmsResolved and meetingResolved start true, while the other boolean flags start
        // false.
        alarmsResolved = true;
        temporaryUID = "";
        meetingResolved = true;
        categoriesAsString = "Unfiled";
        idColumn = 0;
        }
    }
