/*
 * Holds one rule boundary as month, week of month and weekday, with an optional effective date.
 */
package BraviVan;

import java.io.Serializable;

public class DstDate implements Serializable
    {
    private static final long serialVersionUID = 116223207L;
    public int month;
    public int weekOfMonth;
    public int dayOfWeek;
    public DateType effectiveDate;
    }
