package net.briritia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Abstract helper class for encoding parameter lists.
 */
public abstract class ParamEncoder {

	/**
	 * DEFAULT_FLAG is assigned in the static block, so it is a blank final rather than a
	 * compile-time constant.
	 */
	public static final int DEFAULT_FLAG;

	static {
		DEFAULT_FLAG = 0;
		new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.US);
	}

	/**
	 * Encodes a list of parameter name-value pairs, separated by equals signs.
	 * Parameter pairs are separated by ampersands.
	 * 
	 * @param params
	 *            A list of parameter name-value pairs. The list must have an
	 *            even number of elements.
	 * @return A string containing the name-value pairs.
	 * @throws IllegalArgumentException
	 *             The provided parameters do not have an even number of
	 *             elements.
	 */
	public static String encodeParams(String[] params) {
		// Odd lengths are rejected before anything is encoded. An empty array passes and yields
		// "".
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException("Params must have an even number of " + "elements.");
		}
		
		String paramString = "";
		boolean firstParam = true;
		
		try {
			for (int ii=0; ii < params.length; ii += 2) {
				// Go through the params list, two elements at a time.
				if (params[ii+1] != null) {
					// Pairs with a null value are dropped, name included. firstParam tracks the
					// first pair actually written, so skipped leading pairs never leave a stray
					// "&".
					if (firstParam) {
						firstParam = false;
					} else {
						// Append an ampersand.
						paramString += "&";
					}
					// Append the name-value pair separated by an equals sign.
					paramString += URLEncoder.encode(params[ii], "UTF-8") + "="
							+ URLEncoder.encode(params[ii+1], "UTF-8");
					
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			return null;
		}
		
		// For example, {"a","1","b",null,"c d","2"} gives "a=1&c+d=2".
		return paramString;
	}
}
