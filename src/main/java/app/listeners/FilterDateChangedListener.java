/*
 * Receives date changes from a DatePicker, stores the picked date as a DateType in
 * FilterActivity's static dateType field, and has the activity show it in the text view given at
 * construction. Every kind value takes the same steps.
 */
package app.listeners;

import BraviVan.DateType;

import android.widget.DatePicker;
import android.widget.TextView;

import com.solnerix.PimlicalA.FilterActivity;

/**
 * Date change listener that stores the picked date in the Filter activity
 * and shows it in the given text view.
 */

public final class FilterDateChangedListener
		implements DatePicker.OnDateChangedListener
{
	public final int kind;
	public final FilterActivity filter;
	public final TextView display;
	
	public FilterDateChangedListener( final FilterActivity filter,
	                                  final TextView display,
	                                  final int kind )
	{
		this.kind = kind;
		this.filter = filter;
		this.display = display;
	}
	
	@Override
	public final void onDateChanged( final DatePicker view,
	                                 final int year,
	                                 final int monthOfYear,
	                                 final int dayOfMonth )
	{
		switch ( this.kind )
		{
			case 0:
			{
				// DatePicker months count from 0, so a picked March arrives as 2 and is stored as
				// 3. The field is static, so the last change from any listener wins.
				FilterActivity.dateType = new DateType( year, monthOfYear + 1, dayOfMonth );
				this.filter.showDateText( this.display );
				return;
			}
			
			default:
			{
				FilterActivity.dateType = new DateType( year, monthOfYear + 1, dayOfMonth );
				this.filter.showDateText( this.display );
				return;
			}
		}
	}
}
