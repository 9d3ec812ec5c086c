/*
 * Static helpers that build strings and StringBuilders, fill maps, bundles and ContentValues, log
 * values and do small arithmetic, so that each caller makes one call instead of writing an inline
 * expression. Many StringBuilder helpers append into the caller's builder and return its whole
 * content. Text appended earlier is therefore part of the result, and the builder keeps growing
 * across calls. The GameData helpers finish a builder and pass the resulting string, together with
 * ContentValues, to insert or execute. Many later methods are plain aliases that forward their
 * arguments unchanged to an earlier helper.
 */
package app.util;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.data.GameData;
import app.error.ContextualException;
import f.b.util.FloatPoint;
import app.login.UserInfo;
import app.text.TextBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class StringHelper {

    // region Concatenation

    public static String concatTwo(String a, String b) { return a + b; }

    public static String concatThree(String a, String b, String c) { return a + b + c; }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Java string conversion writes n in decimal, so concatInt("id=", -5) gives "id=-5".
     */
    public static String concatInt(String prefix, int n) { return prefix + n; }

    public static String concatIntBetween(String prefix, int n, String suffix) {
        return prefix + n + suffix;
    }

    /**
     * Each + has a String on its left, so the ints are never added to each other: ("a", 1, "b", 2)
     * gives "a1b2", not a sum.
     */
    public static String concatTwoInts(String p1, int n1, String p2, int n2) {
        return p1 + n1 + p2 + n2;
    }

    public static String concatMixed(String a, int n1, String b, int n2, String c) {
        return a + n1 + b + n2 + c;
    }

    public static String concatLong(String prefix, long value) { return prefix + value; }

    /**
     * Under string concatenation a null uri becomes the text "null", and so does a null prefix.
     */
    public static String concatUri(String prefix, Uri uri) { return prefix + uri; }

    /**
     * c is appended as a character, not as its numeric code, because the left operand is a String:
     * ("x", 'A') gives "xA".
     */
    public static String concatChar(String prefix, char c) { return prefix + c; }

    /** Appends {@code n} and {@code text} and returns the built string. */
    public static String appendIntAndString(StringBuilder sb, int n, String text) {
        // The result includes everything already in sb, not only n and text. With sb holding "a",
        // the call (5, "b") returns "a5b", and sb keeps that content afterward.
        sb.append(n);
        sb.append(text);
        return sb.toString();
    }

    /** Appends {@code n}, then replaces {@code target} in {@code template} with the built string. */
    public static String replaceWithAppendedInt(StringBuilder sb, int n,
                                                String template, String target) {
        // The replacement is the whole builder content, and String.replace swaps every occurrence
        // of target literally, not as a regex. For example, sb "x", n 7, template "[T]-[T]" and
        // target "[T]" give "x7-x7".
        sb.append(n);
        return template.replace(target, sb.toString());
    }

    /**
     * sb is changed in place and its full content is returned, so the caller can keep appending to
     * the same builder.
     */
    public static String appendTwoStrings(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThreeStrings(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Nothing is returned; the caller reads sb afterward.
     */
    public static void appendFourStrings(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    /**
     * Makes the same appends as appendThreeStrings but returns nothing.
     */
    public static void appendThreeVoid(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
    }

    /**
     * Replaces every literal occurrence of former in values with values1 followed by n. For
     * example, ("p", 3, "a-b-a", "a") gives "p3-b-p3", because the template is the argument named
     * values, not values1.
     */
    public static String replaceWithInt(String values1, int n, String values, String former) {
        return values.replace(former, values1 + n);
    }

    /**
     * Each of these aliases forwards unchanged to the helper it calls, so changing that helper
     * changes the alias too.
     */
    public static String replaceToken(StringBuilder sb, int n, String template, String target) { return replaceWithAppendedInt(sb, n, template, target); }
    public static String replaceInt(String values1, int n, String values, String former) { return replaceWithInt(values1, n, values, former); }
    public static String appendIntToString(StringBuilder sb, int n, String text) { return appendIntAndString(sb, n, text); }
    public static String appendString(Resources resources, int id, StringBuilder sb) { return appendResourceString(resources, id, sb); }

    /**
     * Same as replaceWithInt but takes a long. n is only rendered as text, so its size never
     * overflows anything.
     */
    public static String replaceWithLong(String values1, long n, String values, String former) {
        return values.replace(former, values1 + n);
    }

    /** Builds the string and returns the result of {@link GameData#insert}. */
    public static String postRequest(StringBuilder sb, String values, String values2,
                                        GameData preference, ContentValues values1)
            throws ContextualException {
        // Any text already in sb forms the start of the string passed to insert, and a
        // ContextualException thrown by insert propagates unchanged.
        sb.append(values);
        sb.append(values2);
        return preference.insert(sb.toString(), values1);
    }

    /** Builds the string and passes it to {@link GameData#execute}. */
    public static void executeBuilt(StringBuilder sb, String values, String values2,
                                       GameData preference, ContentValues values1)
            throws ContextualException {
        // The return value of execute is discarded; updateWithBuilder is the variant for callers
        // that need it.
        sb.append(values);
        sb.append(values2);
        preference.execute(sb.toString(), values1);
    }

    /** Builds the string, passes it to {@link GameData#execute} and returns its result. */
    public static String updateWithBuilder(StringBuilder sb, String values, String values2,
                                               GameData preference, ContentValues values1)
            throws ContextualException {
        sb.append(values);
        sb.append(values2);
        return preference.execute(sb.toString(), values1);
    }

    /**
     * Resources.getString throws Resources.NotFoundException when id names no string resource, and
     * sb is then left unchanged.
     */
    public static String appendResourceString(Resources resources, int id, StringBuilder sb) {
        sb.append(resources.getString(id));
        return sb.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb,
                                                   String suffix) {
        // getPositionDescription gives the parser's current location as text, so the result can
        // point a message at the spot in the XML being read.
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * getSimpleName of an anonymous class is empty, so in that case only suffix is added.
     */
    public static String appendSimpleName(Class clazz, StringBuilder sb, String suffix) {
        sb.append(clazz.getSimpleName());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * The newBuilder helpers each start a fresh builder, unlike the append helpers, which reuse
     * the caller's builder.
     */
    public static StringBuilder newBuilderFrom(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Example: ("from ", 3, " to") gives a builder holding "from 3 to".
     */
    public static StringBuilder newBuilderWithInt(String fromStr, int num, String toStr) {
        return new StringBuilder().append(fromStr).append(num).append(toStr);
    }

    public static StringBuilder newBuilderWithTwoInts(String fromStr, int num1, String toStr,
                                                      int num2, String toStr1) {
        return new StringBuilder().append(fromStr).append(num1).append(toStr).append(num2).append(toStr1);
    }

    public static StringBuilder newBuilderWithTwo(String fromStr, String fromStr2) {
        return new StringBuilder().append(fromStr).append(fromStr2);
    }

    public static StringBuilder newBuilderWithThree(String fromStr, String fromStr1, String fromStr2) {
        return new StringBuilder().append(fromStr).append(fromStr1).append(fromStr2);
    }

    public static StringBuilder newBuilderWithFive(String s1, String s2, String s3, String s4,
                                                   String s5) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5);
    }

    /** Puts {@code value} under key {@code key} in {@code values} and returns a fresh StringBuilder. */
    public static StringBuilder putAndStartBuilder(ContentValues values, String key, String value) {
        // ContentValues.put replaces any earlier value under key. The returned builder is empty
        // and has no link to values.
        values.put(key, value);
        return new StringBuilder();
    }

    // endregion ------------------------------------------------------------------------------

    // region Logging delegates

    public static void logInfoWithInt(String prefix, int n, String tag) {
        // The message is prefix followed by n, logged at info level under tag. For example,
        // ("count=", 4, "App") logs "count=4" under tag "App".
        Log.i(tag, prefix + n);
    }

    public static void logInfo(String prefix, int n, String tag) { logInfoWithInt(prefix, n, tag); }

    // endregion ------------------------------------------------------------------------------

    // region Container and model helpers

    public static void addPoint(float a, float b, ArrayList list) { list.add(new FloatPoint(a, b)); }

    /**
     * fields is copied first, so later changes to the passed HashMap don't show through the
     * returned view. The view rejects put and remove with UnsupportedOperationException.
     */
    public static Map unmodifiableCopy(HashMap fields) { return Collections.unmodifiableMap(new HashMap(fields)); }

    /**
     * Returns a mutable HashMap, unlike Collections.singletonMap, so callers can add more entries.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static Bundle bundleWithString(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static ContentValues contentValuesWith(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    /** Puts the user's id under {@code idKey} and {@code value} under {@code valueKey}. */
    public static void putIdAndInt(UserInfo userInfo, ContentValues values, String idKey,
                                   int value, String valueKey) {
        // getId is read on every call. Integer.valueOf boxes value so that the put(String,
        // Integer) overload stores it as an integer.
        values.put(idKey, userInfo.getId());
        values.put(valueKey, Integer.valueOf(value));
    }

    /** Puts the user's id under {@code idKey} and {@code value} under {@code valueKey}. */
    public static void putIdAndString(UserInfo userInfo, ContentValues values, String idKey,
                                      String valueKey, String value) {
        values.put(idKey, userInfo.getId());
        values.put(valueKey, value);
    }

    /**
     * requireNonNull throws NullPointerException at once when preference is null, even though the
     * new ContentValues does not use it. A missing GameData therefore fails where the request is
     * started.
     */
    public static ContentValues newContentValuesChecked(GameData preference) {
        Objects.requireNonNull(preference);
        return new ContentValues();
    }

    /**
     * Same null check as newContentValuesChecked, but an empty builder is returned.
     */
    public static StringBuilder newBuilderChecked(GameData preference) {
        Objects.requireNonNull(preference);
        return new StringBuilder();
    }

    // The callers' other names for the server-request helpers above.
    public static ContentValues newContentValues(GameData preference) { return newContentValuesChecked(preference); }
    public static StringBuilder urlBuilder(GameData preference) { return newBuilderChecked(preference); }
    public static StringBuilder serverUrl(GameData preference) { return newBuilderChecked(preference); }
    public static StringBuilder builderFor(GameData preference) { return newBuilderChecked(preference); }
    public static StringBuilder newServerBuilder(GameData preference) { return newBuilderChecked(preference); }
    public static StringBuilder putAndCreateBuilder(ContentValues values, String key, String value) { return putAndStartBuilder(values, key, value); }
    public static String appendTwo(StringBuilder sb, String a, String b) { return appendTwoStrings(sb, a, b); }
    public static String appendPath(StringBuilder sb, String a, String b) { return appendTwoStrings(sb, a, b); }
    public static String appendPathAndBuild(StringBuilder sb, String a, String b) { return appendTwoStrings(sb, a, b); }
    public static void putValueAndInt(UserInfo userInfo, ContentValues values, String idKey, int value, String valueKey) { putIdAndInt(userInfo, values, idKey, value, valueKey); }
    public static void putValueAndString(UserInfo userInfo, ContentValues values, String idKey, String valueKey, String value) { putIdAndString(userInfo, values, idKey, valueKey, value); }
    public static void putIdAndValue(UserInfo userInfo, ContentValues values, String idKey, String valueKey, String value) { putIdAndString(userInfo, values, idKey, valueKey, value); }

    // endregion ------------------------------------------------------------------------------

    // region Arithmetic

    public static float scaledDifferenceOffset(float a, float b, float scale2, float scale1) {
        // Example: (5, 2, 3, 1) gives (5-2)*3+1 = 10.
        return (a - b) * scale2 + scale1;
    }

    /**
     * Float division by a c of zero gives infinity or NaN instead of throwing. Example: (5, 1, 2,
     * 1) gives 4/2+1 = 3.
     */
    public static float divideAndOffset(float a, float b, float c, float d) {
        return (a - b) / c + d;
    }

    /**
     * Uses int arithmetic, so a*b can overflow before the division, and the division truncates
     * toward zero. Example: (7, 3, 2, 1) gives 21/2+1 = 11. A c of zero throws
     * ArithmeticException.
     */
    public static int scaleAndOffset(int a, int b, int c, int d) {
        return (a * b) / c + d;
    }

    /**
     * The two quotients are computed separately and added, so truncation happens twice. Example:
     * (7, 2, 1) gives 3+3+1 = 7, not 7+1 = 8.
     */
    public static int halveSum(int c, int sends2, int sends1) { return c / sends2 + c / sends2 + sends1; }

    /**
     * str must not be null, and the result wraps on int overflow. "a".hashCode() is 97, so ("a",
     * 1, 2) gives (97+1)*2 = 196.
     */
    public static int hashMix(String str, int n1, int n2) { return (str.hashCode() + n1) * n2; }

    public static int addAppendReturn(int stringCount, int constantCount, StringBuilder sb, String end) {
        // The sum is both written to sb, followed by end, and returned, so the caller gets the
        // number without parsing the text. Example: (2, 3, sb, ",") appends "5," and returns 5.
        int sum = stringCount + constantCount;
        sb.append(sum);
        sb.append(end);
        return sum;
    }

    /**
     * Example: (2, 3, 1, 0.5) gives (6+1)*0.5 = 3.5.
     */
    public static double affineScale(double x, double scale, double offset, double multiplier) {
        return (x * scale + offset) * multiplier;
    }

    // endregion ------------------------------------------------------------------------------

    // region JSON / collections / misc

    /** Adds the string at {@code index} of {@code mResults} to {@code data} and returns {@code sum + base36}. */
    public static int addJsonStringAndSum(JSONArray mResults, int index, ArrayList data,
                                          int sum, int base36) throws JSONException {
        // If getString throws JSONException, data is not changed. The returned sum + base36 does
        // not depend on the string that was read.
        String string = mResults.getString(index);
        data.add(string);
        return sum + base36;
    }

    /** Appends {@code n}, sets it as text with {@code size} and {@code fit}. */
    public static void appendAndSetFlag(StringBuilder sb, int n, TextBlock target, int size,
                                        boolean fit) {
        // The whole builder content is set as the text, not only n.
        sb.append(n);
        // Example: with sb holding "Lv " and n 4, setTextFitted receives "Lv 4", and size and fit
        // are passed through unchanged.
        target.setTextFitted(sb.toString(), size, fit);
    }

    /** Puts {@code value} under {@code key} and {@code value1} under {@code key2}, returns the boxed {@code key2}. */
    public static Integer putTwoAndReturnKey(HashMap map, Integer key, String value, int key2, String value1) {
        // key and key2 are both Integer keys in this raw map, so when key equals key2, value1
        // replaces value. key2 is boxed once, so the same Integer object is both stored and
        // returned.
        map.put(key, value);
        Integer tKey = key2;
        map.put(tKey, value1);
        return tKey;
    }

    // The callers' other names for the helpers above.
    public static StringBuilder builderOf(String prefix) { return newBuilderFrom(prefix); }
    public static StringBuilder newBuilder(String prefix) { return newBuilderFrom(prefix); }
    public static StringBuilder builder(String prefix) { return newBuilderFrom(prefix); }
    public static StringBuilder builderWithInt(String fromStr, int num, String toStr) { return newBuilderWithInt(fromStr, num, toStr); }
    public static StringBuilder builderOfThree(String a, String b, String c) { return newBuilderWithThree(a, b, c); }
    /**
     * The concat overloads are chosen by argument types. (String, int) reaches concatInt, and two
     * or three Strings reach concatTwo or concatThree.
     */
    public static String concat(String a, String b) { return concatTwo(a, b); }
    public static String concat(String prefix, int n) { return concatInt(prefix, n); }
    public static String concat(String a, String b, String c) { return concatThree(a, b, c); }
    public static String joinWithInt(String prefix, int n, String suffix) { return concatIntBetween(prefix, n, suffix); }
    public static String appendBoth(StringBuilder sb, String a, String b) { return appendTwoStrings(sb, a, b); }
    public static String appendAll(StringBuilder sb, String a, String b, String c) { return appendThreeStrings(sb, a, b, c); }
    /**
     * Both names forward to addAppendReturn, which returns the same sum it appended to sb.
     */
    public static int appendSum(int a, int b, StringBuilder sb, String end) { return addAppendReturn(a, b, sb, end); }
    public static int appendNextIndex(int a, int b, StringBuilder sb, String end) { return addAppendReturn(a, b, sb, end); }
    public static void logInt(String prefix, int n, String tag) { logInfoWithInt(prefix, n, tag); }
    public static void logWithParam(String prefix, int n, String tag) { logInfoWithInt(prefix, n, tag); }
    public static void logValue(String prefix, int n, String tag) { logInfoWithInt(prefix, n, tag); }
    public static void logKey(String prefix, int n, String tag) { logInfoWithInt(prefix, n, tag); }
    /**
     * All six of these names forward to appendAndSetFlag with the same argument order.
     */
    public static void setTextWithInt(StringBuilder sb, int n, TextBlock target, int size, boolean fit) { appendAndSetFlag(sb, n, target, size, fit); }
    public static void setSeparatedInt(StringBuilder sb, int n, TextBlock target, int size, boolean fit) { appendAndSetFlag(sb, n, target, size, fit); }
    public static void appendNumberAndSetText(StringBuilder sb, int n, TextBlock target, int size, boolean fit) { appendAndSetFlag(sb, n, target, size, fit); }
    public static void appendIntToText(StringBuilder sb, int n, TextBlock target, int size, boolean fit) { appendAndSetFlag(sb, n, target, size, fit); }
    public static void setIntText(StringBuilder sb, int n, TextBlock target, int size, boolean fit) { appendAndSetFlag(sb, n, target, size, fit); }
    public static void appendAndSetText(StringBuilder sb, int n, TextBlock target, int size, boolean fit) { appendAndSetFlag(sb, n, target, size, fit); }

    /** Appends {@code text}, {@code c} and {@code text1} to {@code sb}. */
    public static void appendWithChar(StringBuilder sb, String text, char c, String text1) {
        // The chained appends keep the order text, c, text1, and c goes in as one character, so
        // ("a", '/', "b") adds "a/b".
        sb.append(text).append(c).append(text1);
    }

    // endregion ------------------------------------------------------------------------------

}
