package com.solnerix.PimlicalA;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;

import app.listeners.AppSettings;

public class Font implements Cloneable, Serializable {
	/**
	 * Changing this value stops previously serialized fonts from deserializing.
	 */
	private static final long serialVersionUID = 116223208L;

	/**
	 * A font is given by a typeface and a text size.
	 */
	public transient Typeface tf; // not serialisable: its style is written in its place
	public int      ts;
	public String   tfName; // name of typeface

	/**
	 * This is a shallow copy, so the Typeface is shared. Null is returned only if cloning is
	 * unsupported, which Cloneable rules out.
	 */
	@Override
	public final Object clone() {
		Object newObject = null;
		try {
			newObject = super.clone();
		} catch (CloneNotSupportedException ignored) {
		}
		return newObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeInt(tf == null ? Typeface.NORMAL : tf.getStyle());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		tf = Typeface.create(tfName, in.readInt());
	}

	public final void applyTo(Paint paint) {

		// A null paint is silently ignored.
		if (paint != null) {

			paint.setTypeface(tf);
			paint.setTextSize(ts);
		}
	}

	/**
	 * Parses a description of the form name-style-size; returns null if it is empty or has not three parts.
	 */
	public static Font parse(String fontDescr) {
		// For example, "serif-bold-12" gives serif bold at the size parseSize returns for "12". An
		// unrecognized style becomes NORMAL.
		if ((fontDescr != null) && (fontDescr.length() != 0)) {
			// Consecutive dashes count as one, so "serif--12" yields two tokens and null. A name
			// containing a dash yields too many tokens and also null.
			StringTokenizer strTkn = new StringTokenizer(fontDescr, "-");
			int numTokens = strTkn.countTokens();
			if (numTokens != 3) return null;
			String typefaceStr = strTkn.nextToken();
			int textStyle = -1;
			String textStyleStr = strTkn.nextToken();
			if (textStyleStr.equalsIgnoreCase("bold")) textStyle = Typeface.BOLD;
			else if (textStyleStr.equalsIgnoreCase("italic")) textStyle = Typeface.ITALIC;
			else if (textStyleStr.equalsIgnoreCase("bolditalic"))
				textStyle = Typeface.BOLD_ITALIC;
			else textStyle = Typeface.NORMAL;
			int textSize = AppSettings.parseSize(strTkn.nextToken());
			Font font = new Font();
			font.tf = Typeface.create(typefaceStr, textStyle);
			font.ts = textSize;
			font.tfName = typefaceStr;
			return font;
		} else return null;
	}
}
