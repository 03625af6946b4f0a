/*
 * Freezes a field's text: any typed input is dropped, and a deletion returns the replaced span
 * unchanged.
 */
package app.listeners;

import android.text.InputFilter;
import android.text.Spanned;

public final class EmptyTextInputFilter implements InputFilter { 
	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
		if(source.length() < 1) { 
			return dest.subSequence(dstart, dend); 
        } 
        return ""; 
	} 
}
