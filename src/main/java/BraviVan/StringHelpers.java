package BraviVan;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;

import app.listeners.CalendarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.TreeMap;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

/**
 * Small static helpers for string building, resource lookup and logging.
 */
public abstract class StringHelpers {

    /**
     * Append {@code s} to {@code sb}, then pass the builder's full content to
     * {@link CalendarUtils#logWithUpdateTriggers}.
     */
    public static void appendAndShow(StringBuilder sb, String s, Context context) {
        // The builder keeps the appended text, so every call logs the whole accumulated content,
        // not just s.
        sb.append(s);
        CalendarUtils.logWithUpdateTriggers(context, sb.toString());
    }

    /**
     * Resolves a localized string-array resource from the given context.
     *
     * @param context  context whose application resources are used
     * @param resourceID  id of the string-array resource
     * @return the localized string array
     */
    public static String[] getStringArrayRes(Context context, int resourceID) {
        // Resolves through the application context's resources, so a configuration override
        // applied only to context itself does not affect the result.
        return context.getApplicationContext().getResources().getStringArray(resourceID);
    }

    /**
     * Thin wrapper around {@link StringBuilder#append(String)}.
     *
     * @param a first string
     * @param b string to append
     * @return the concatenated string
     */
    public static String concatStrings(String a, String b) {
        // A null a throws NullPointerException in the StringBuilder constructor, while a null b is
        // appended as the text "null".
        return new StringBuilder(a).append(b).toString();
    }

    /**
     * Three-way string concatenation.
     *
     * @param a first piece
     * @param b second piece
     * @param c third piece
     * @return the concatenated string
     */
    public static String concatThree(String a, String b, String c) {
        // Unlike concatStrings, any null piece here becomes the text "null" instead of throwing.
        return a + b + c;
    }

    /**
     * Resolves a string resource by id from the application context of the given context.
     *
     * @param context context whose application resources are used
     * @param resourceID the resource id to resolve
     * @return the localized string
     */
    public static String getAppString(Context context, int resourceID) {
        return context.getApplicationContext().getResources().getString(resourceID);
    }

    /**
     * Appends the string resource identified by {@code resourceID} to {@code sb} and
     * returns the full accumulated string.
     *
     * @param res        resources used to resolve the string resource
     * @param resourceID id of the string resource to append
     * @param sb         accumulator the resource text is appended to
     * @return the accumulator's contents after appending
     */
    public static String appendResString(Resources res, int resourceID, StringBuilder sb) {
        // sb is changed in place, and the returned string holds everything already in it plus the
        // resource text. An unknown id throws Resources.NotFoundException.
        sb.append(res.getString(resourceID));
        return sb.toString();
    }

    /**
     * Appends the resolved string resource followed by a second string.
     *
     * @param res        resources used to resolve the string resource
     * @param resourceID id of the string resource to append
     * @param sb         accumulator the text is appended to
     * @param second     extra string appended after the resource text
     * @return the accumulator's contents after appending
     */
    public static String appendResWithSuffix(Resources res, int resourceID, StringBuilder sb,
                                             String second) {
        sb.append(res.getString(resourceID));
        sb.append(second);
        return sb.toString();
    }

    /**
     * Appends the resolved string resource followed by two more strings.
     *
     * @param res        resources used to resolve the string resource
     * @param resourceID id of the string resource to append
     * @param sb         accumulator the text is appended to
     * @param second     string appended after the resource text
     * @param third      string appended last
     * @return the accumulator's contents after appending
     */
    public static String appendResWithTwoSuffixes(Resources res, int resourceID, StringBuilder sb,
                                                  String second, String third) {
        sb.append(res.getString(resourceID));
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /**
     * Gets the text in the EditText provided.
     * Also trims and converts to String.
     *
     * @param et Reference to an EditText object
     * @return Trimmed value from EditText's text
     */
    public static String getTrimmedText(EditText et) {
        // trim strips leading and trailing characters up to U+0020, so a field holding only spaces
        // yields "".
        return et.getText().toString().trim();
    }

    /**
     * Thin wrapper that appends an int onto a StringBuilder initialized
     * from the given string.
     *
     * @param prefix string used to seed the builder
     * @param value  numeric value to append
     * @return the concatenated string
     */
    public static String appendInt(String prefix, int value) {
        // The int is appended in decimal, for example ("Day ", 5) gives "Day 5" and ("Day ", -3)
        // gives "Day -3". A null prefix throws.
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Returns {@code original} without its first {@code length} and its last
     * {@code start} characters.
     *
     * @param original The string to cut.
     * @param start    Number of characters dropped from the end.
     * @param length   Number of characters dropped from the beginning.
     * @return The remaining middle part of the string.
     */
    public static String substringTrimmed(String original, int start, int length) {
        // start counts from the end and length from the front, so ("abcdef", 1, 2) is substring(2,
        // 5), which gives "cde". Negative values or start + length greater than the string length
        // throw StringIndexOutOfBoundsException.
        return original.substring(length, original.length() - start);
    }

    /**
     * Thin wrapper for plain string concatenation.
     *
     * @param a first piece
     * @param b second piece
     * @return {@code a + b}
     */
    public static String concatPair(String a, String b) {
        return a + b;
    }

    /**
     * Returns the portion of {@code str} that starts {@code delimiterLength} characters
     * after the position of the first occurrence of {@code delimiter}.
     */
    public static String substringAfterIndex(String str, String delimiter, int delimiterLength) {
        // With delimiterLength equal to delimiter.length(), ("key=value", "=", 1) gives position 3
        // and returns "value".
        int delimiterPos = str.indexOf(delimiter);
        // If the delimiter is absent, position -1 is used. With delimiterLength 1 the whole string
        // is returned, and with delimiterLength 0 substring(-1) throws.
        return str.substring(delimiterPos + delimiterLength);
    }

    /**
     * Concatenates three strings using a StringBuilder.
     *
     * @param prefix   first string
     * @param middle   second string
     * @param suffix   third string
     * @return the concatenated string
     */
    public static String concatWithBuilder(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(middle).append(suffix).toString();
    }

    /**
     * Appends an int value followed by a string onto the builder.
     *
     * @param sb     accumulator to append to
     * @param number numeric value to append
     * @param suffix string following the number
     * @return the builder's contents after appending
     */
    public static String appendIntAndString(StringBuilder sb, int number, String suffix) {
        sb.append(number);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Appends two strings onto the builder.
     *
     * @param sb      accumulator to append to
     * @param first   first string to append
     * @param second  second string to append
     * @return the builder's contents after appending
     */
    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * Appends three strings onto the builder in order.
     *
     * @param sb      accumulator to append to
     * @param first   first string to append
     * @param second  second string to append
     * @param third   third string to append
     * @return the builder's contents after appending
     */
    public static String appendThreeStrings(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /** Create a StringBuilder holding the given string. */
    public static StringBuilder newBuilderWith(String seed) {
        // Appending to an empty builder turns a null seed into "null", whereas the seeded
        // constructors below throw on null.
        return new StringBuilder().append(seed);
    }

    /**
     * Seeds a StringBuilder with the given string, then appends an int and a string.
     *
     * @param seed  initial string content
     * @param prefix   numeric value to append
     * @param suffix string following the number
     * @return the builder holding the whole concatenation
     */
    public static StringBuilder buildWithIntAndSuffix(String seed, int prefix, String suffix) {
        // prefix is the int and is appended in decimal, for example ("Item ", 7, ".") gives "Item
        // 7.".
        return new StringBuilder(seed).append(prefix).append(suffix);
    }

    /** Create a StringBuilder holding {@code first} followed by {@code second}. */
    public static StringBuilder newBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /** Create a StringBuilder seeded with {@code first} and appending two more strings. */
    public static StringBuilder newBuilderTriple(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * Returns an iterator over the coroutine exception handlers provided by this app.
     *
     * @return iterator over a one-element list holding the Android pre-handler
     */
    public static Iterator exceptionHandlerIterator() {
        try {
            // Arrays.asList gives a fixed-size list, so remove() on this iterator throws
            // UnsupportedOperationException.
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable throwable) {
            // Any failure is rethrown as ServiceConfigurationError, the error type ServiceLoader
            // uses for provider failures, with the cause kept.
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    /**
     * Adds a fresh {@link java.util.HashMap} to {@code list} and returns a new,
     * empty {@link java.util.TreeMap}.
     *
     * @param list list the new HashMap is added to
     * @return a new empty TreeMap
     */
    public static TreeMap addMapAndCreateTreeMap(ArrayList list) {
        // Each call grows list by one new HashMap. The returned TreeMap is unrelated to it and
        // uses natural ordering, so keys put into it must be mutually Comparable.
        list.add(new HashMap());
        return new TreeMap<>();
    }

    /**
     * Appends {@code startDate.toDisplayString(includeYear)} to {@code sb},
     * then appends {@code next}.
     *
     * @param startDate    whose {@code toDisplayString(includeYear)} result is appended
     * @param includeYear  flag forwarded to {@link DateType#toDisplayString(boolean)}
     * @param sb           accumulator to append to
     * @param next         string appended after the date text
     */
    public static void appendDateType(DateType startDate, boolean includeYear,
                                      StringBuilder sb, String next) {
        // Only sb is changed. The method returns nothing, so callers read the builder afterwards.
        sb.append(startDate.toDisplayString(includeYear));
        sb.append(next);
    }

    /**
     * Resolves a string resource by id from the application
     * resources of {@code context} and shows it via
     * {@link com.solnerix.PimlicalA.CalendarMain#displayToast2}.
     *
     * @param context        context whose application resources are used
     * @param resourceID     id of the string resource to display
     * @param context2       context passed to {@code displayToast2}
     * @param durationupType duration selector passed to {@code displayToast2}
     */
    public static void showCalendarMessage(Context context, int resourceID, Context context2, int durationupType) {
        // Text is resolved from context's application resources, while the toast is shown through
        // context2.
        Context appContext = context.getApplicationContext();
        Resources res = appContext.getResources();
        String text = res.getString(resourceID);
        CalendarMain.displayToast2(context2, text, durationupType);
    }

    /**
     * Appends the string resource identified by {@code resourceID}
     * to {@code sb}, then appends {@code next}.
     *
     * @param res        resources used to resolve the string resource
     * @param resourceID id of the string resource to append
     * @param sb         accumulator to append to
     * @param next       string appended after the resource text
     */
    public static void appendResAndString(Resources res, int resourceID, StringBuilder sb,
                                          String next) {
        sb.append(res.getString(resourceID));
        sb.append(next);
    }

    /**
     * Appends the string resource identified by {@code resourceID}
     * followed by {@code next} and then {@code extra} to {@code sb}.
     */
    public static void appendResStringInt(Resources res, int resourceID, StringBuilder sb,
                                          String next, int extra) {
        // extra is appended in decimal after next. A resource text "Count", next ": " and extra 3
        // give "Count: 3".
        sb.append(res.getString(resourceID));
        sb.append(next);
        sb.append(extra);
    }

    /**
     * Appends {@code file}'s path to {@code sb} and logs the builder's content as an error.
     *
     * @param file       Subject file.
     * @param sb         Message accumulator the path is appended to.
     * @param context    Context passed to the logger.
     * @param methodName Method name to attribute the error to.
     * @param aException Exception instance to log along with the message.
     */
    public static void logFileError(File file, StringBuilder sb, Context context,
                                     String methodName, Exception aException) {
        // The path is appended directly after the existing text with no separator, so the message
        // in sb should already end with one.
        sb.append(file.getPath());
        CalendarUtils.logError(context, methodName, sb.toString(), aException);
    }

    /** Throws a {@link ClassCastException} if the argument is not null. */
    public static void requireNull(Object aObject) {
        // A null argument returns normally. Any other value throws a ClassCastException with no
        // message.
        if(aObject != null) {
            throw new ClassCastException();
        }
    }

    /** Call {@code Environment.getExternalStorageDirectory().toString()} and append the resulting string to the builder. */
    public static void appendExternalStorage(StringBuilder sb) {
        // File.toString gives the path without a trailing separator.
        sb.append(Environment.getExternalStorageDirectory().toString());
    }

    // The callers' other names for the helpers above, one line each.
    public static String concat(String a, String b) { return concatStrings(a, b); }
    public static String concat(StringBuilder sb, String first, String second) { return appendTwoStrings(sb, first, second); }
    public static String appendToString(StringBuilder sb, String first, String second) { return appendTwoStrings(sb, first, second); }
    public static String joinTwo(StringBuilder sb, String first, String second) { return appendTwoStrings(sb, first, second); }
    public static String appendPair(StringBuilder sb, String first, String second) { return appendTwoStrings(sb, first, second); }
    public static String appendAll(StringBuilder sb, String first, String second) { return appendTwoStrings(sb, first, second); }
    public static String appendStrings(StringBuilder sb, String first, String second) { return appendTwoStrings(sb, first, second); }
    public static String appendAndBuild(StringBuilder sb, String first, String second) { return appendTwoStrings(sb, first, second); }
    public static String joinThree(StringBuilder sb, String first, String second, String third) { return appendThreeStrings(sb, first, second, third); }
    public static String appendThreeToString(StringBuilder sb, String first, String second, String third) { return appendThreeStrings(sb, first, second, third); }
    public static String appendNumberWithSuffix(StringBuilder sb, int number, String suffix) { return appendIntAndString(sb, number, suffix); }
    public static String finishBuilder(StringBuilder sb, int number, String suffix) { return appendIntAndString(sb, number, suffix); }
    public static StringBuilder newBuilder(String seed) { return newBuilderWith(seed); }
    public static StringBuilder builderOf(String seed) { return newBuilderWith(seed); }
    public static StringBuilder builderOf(String first, String second, String third) { return newBuilderTriple(first, second, third); }
    public static StringBuilder append(String first, String second) { return newBuilderPair(first, second); }
    public static StringBuilder newBuilderWithInt(String seed, int number, String suffix) { return buildWithIntAndSuffix(seed, number, suffix); }
    public static StringBuilder newBuilderTriple(String seed, int number, String suffix) { return buildWithIntAndSuffix(seed, number, suffix); }
    public static StringBuilder concatToBuilder(String seed, int number, String suffix) { return buildWithIntAndSuffix(seed, number, suffix); }
    public static String concatInt(String prefix, int value) { return appendInt(prefix, value); }
    public static String wrap(String a, String b, String c) { return concatThree(a, b, c); }
    public static String splitPart(String str, String delimiter, int delimiterLength) { return substringAfterIndex(str, delimiter, delimiterLength); }
    public static String getTokenAfter(String str, String delimiter, int delimiterLength) { return substringAfterIndex(str, delimiter, delimiterLength); }
    public static String trimEnd(String original, int start, int length) { return substringTrimmed(original, start, length); }
    public static String clip(String original, int start, int length) { return substringTrimmed(original, start, length); }
    public static String dropLastChars(String original, int start, int length) { return substringTrimmed(original, start, length); }
    public static String[] getAppStringArray(Context context, int resourceID) { return getStringArrayRes(context, resourceID); }
    public static String getString(Context context, int resourceID) { return getAppString(context, resourceID); }
    public static void logAppended(StringBuilder sb, String s, Context context) { appendAndShow(sb, s, context); }
    public static void logWithSuffix(StringBuilder sb, String s, Context context) { appendAndShow(sb, s, context); }
    public static void appendAndReport(StringBuilder sb, String s, Context context) { appendAndShow(sb, s, context); }
    public static void appendStorageRoot(StringBuilder sb) { appendExternalStorage(sb); }
    public static void appendDateTime(DateType date, boolean includeYear, StringBuilder sb, String next) { appendDateType(date, includeYear, sb, next); }
    public static void appendDateText(DateType date, boolean includeYear, StringBuilder sb, String next) { appendDateType(date, includeYear, sb, next); }
    public static void reportFileProblem(File file, StringBuilder sb, Context context, String methodName, Exception aException) { logFileError(file, sb, context, methodName, aException); }
    public static String appendString(Resources res, int resourceID, StringBuilder sb) { return appendResString(res, resourceID, sb); }
    public static String appendResource(Resources res, int resourceID, StringBuilder sb) { return appendResString(res, resourceID, sb); }
    public static String finishWithResource(Resources res, int resourceID, StringBuilder sb) { return appendResString(res, resourceID, sb); }
    public static String appendString(Resources res, int resourceID, StringBuilder sb, String second) { return appendResWithSuffix(res, resourceID, sb, second); }
    public static String appendResource(Resources res, int resourceID, StringBuilder sb, String second) { return appendResWithSuffix(res, resourceID, sb, second); }
    public static String appendResourceWith(Resources res, int resourceID, StringBuilder sb, String second) { return appendResWithSuffix(res, resourceID, sb, second); }
    public static String appendResourceString(Resources res, int resourceID, StringBuilder sb, String second) { return appendResWithSuffix(res, resourceID, sb, second); }
    public static String appendResString(Resources res, int resourceID, StringBuilder sb, String second) { return appendResWithSuffix(res, resourceID, sb, second); }
    public static String appendResWithText(Resources res, int resourceID, StringBuilder sb, String second) { return appendResWithSuffix(res, resourceID, sb, second); }
    public static String joinResource(Resources res, int resourceID, StringBuilder sb, String second) { return appendResWithSuffix(res, resourceID, sb, second); }
    public static String appendResWithTwo(Resources res, int resourceID, StringBuilder sb, String second, String third) { return appendResWithTwoSuffixes(res, resourceID, sb, second, third); }
    public static String appendStringAndText(Resources res, int resourceID, StringBuilder sb, String second, String third) { return appendResWithTwoSuffixes(res, resourceID, sb, second, third); }
    public static String appendResAndStrings(Resources res, int resourceID, StringBuilder sb, String second, String third) { return appendResWithTwoSuffixes(res, resourceID, sb, second, third); }
    public static String appendResWithSuffixAndText(Resources res, int resourceID, StringBuilder sb, String second, String third) { return appendResWithTwoSuffixes(res, resourceID, sb, second, third); }
    public static String appendResourceJoined(Resources res, int resourceID, StringBuilder sb, String second, String third) { return appendResWithTwoSuffixes(res, resourceID, sb, second, third); }
    public static void appendStringWithSeparator(Resources res, int resourceID, StringBuilder sb, String next) { appendResAndString(res, resourceID, sb, next); }
    public static void appendResourceLine(Resources res, int resourceID, StringBuilder sb, String next) { appendResAndString(res, resourceID, sb, next); }
    public static void newBuilderWithResAndString(Resources res, int resourceID, StringBuilder sb, String next) { appendResAndString(res, resourceID, sb, next); }
    public static void appendResAndSeparator(Resources res, int resourceID, StringBuilder sb, String next) { appendResAndString(res, resourceID, sb, next); }
    public static void appendResourceAndText(Resources res, int resourceID, StringBuilder sb, String next) { appendResAndString(res, resourceID, sb, next); }
    public static void appendLabelValue(Resources res, int resourceID, StringBuilder sb, String next, int extra) { appendResStringInt(res, resourceID, sb, next, extra); }
    public static void appendResAndInt(Resources res, int resourceID, StringBuilder sb, String next, int extra) { appendResStringInt(res, resourceID, sb, next, extra); }
}
