/*
 * Holds one event's text fields, state flags and start, end and reminder dates, together with
 * shared byte type codes 1 to 11. Six of these codes are also exposed under memo field names.
 */
package BraviVan;

import java.util.Date;

public final class EventConstants
{
    public String title = "";
    public String location = "";
    public String notes = "";
    
    public boolean isAllDay = false;
    public boolean isPinned = false;
    public boolean isCompleted = false;
    public boolean isSelected = false;
    
    public Date startDate;
    public Date endDate;
    public Date reminderDate;
    
    public String summary = "";
    
    /**
     * The codes run from 1 to 11 with no gaps, and each one's value is its number.
     */
    public static final byte
        TYPE_ONE = 1,
        TYPE_TWO = 2,
        TYPE_THREE = 3,
        TYPE_FOUR = 4,
        TYPE_FIVE = 5,
        TYPE_SIX = 6,
        TYPE_SEVEN = 7,
        TYPE_EIGHT = 8,
        TYPE_NINE = 9,
        TYPE_TEN = 10,
        TYPE_ELEVEN = 11
        ;

    /**
     * The memo fields that the sorts read, by their type codes (see MemoActivity.decodeMemoRecord).
     */
    public static final byte
        modifiedDateField = TYPE_TWO,
        createdDateField = TYPE_THREE,
        dateField = TYPE_FOUR,
        titleField = TYPE_FIVE,
        secondTitleField = TYPE_SIX,
        categoryField = TYPE_SEVEN
        ;
    
}
