/*
 * A mutable holder for one event's fields. clone() makes a shallow copy, so the DateType and
 * UniqueIDType fields stay shared between the original and the copy.
 */
package BraviVan;

public final class EventDraft implements Cloneable {
	public DateType startDateTime;
	public DateType endDateTime;
	public String subject;
	public String location;
	public boolean timed;
	public boolean deleted;
	public String note = "";
	public int status;
	public int priority;
	public UniqueIDType uniqueId;
	public String reference;
	public String url;
	public char eventType;
	public String contact;
	public DateType originalStart;
	public DateType originalEnd;


	@Override
	public final Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
