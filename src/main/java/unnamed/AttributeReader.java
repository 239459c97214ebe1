/*
 * Reads attributes from a styled TypedArray only when the XML element being parsed declares them
 * in the Android namespace, and otherwise returns the caller's default. Each getter first asks
 * hasAttribute against the parser, then reads the TypedArray at the given index, so the caller
 * must keep the name and the index pointing at the same attribute. obtainStyledAttributes builds
 * that TypedArray: from the theme when one is given, so theme attributes resolve, or from plain
 * Resources when the theme is null.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {

    /**
     * Looks only in the android: namespace, so an app attribute with the same local name reports
     * false.
     */
    public static boolean hasAttribute(XmlPullParser parser, String name) {
        String attributeValue = parser.getAttributeValue("http://schemas.android.com/apk/res/android", name);
        return attributeValue != null;
    }

    public static float getFloatAttribute(TypedArray array, XmlPullParser parser,
                                          String attributeName, int index, float value) {
        if (!hasAttribute(parser, attributeName)) {
            return value;
        } else {
            return array.getFloat(index, value);
        }
    }

    public static boolean getBooleanAttribute(TypedArray array, XmlPullParser parser,
                                              String attributeName, int index, boolean value) {
        if (!hasAttribute(parser, attributeName)) {
            return value;
        } else {
            return array.getBoolean(index, value);
        }
    }

    public static int getIntAttribute(TypedArray array, XmlPullParser parser, String attributeName,
                                      int index, int value) {
        if (!hasAttribute(parser, attributeName)) {
            return value;
        } else {
            return array.getInt(index, value);
        }
    }

    public static int getColorAttribute(TypedArray array, XmlPullParser parser, String attributeName,
                                        int index, int value) {
        if (!hasAttribute(parser, attributeName)) {
            return value;
        } else {
            return array.getColor(index, value);
        }
    }

    public static int getResourceIdAttribute(TypedArray array, XmlPullParser parser,
                                             String attributeName, int index, int value) {
        if (!hasAttribute(parser, attributeName)) {
            return value;
        } else {
            return array.getResourceId(index, value);
        }
    }

    /**
     * There is no default here: the result is null when the element omits the attribute, and
     * otherwise whatever the TypedArray holds at index.
     */
    public static String getStringAttribute(TypedArray array, XmlPullParser parser,
                                            String attributeName, int index) {
        if (!hasAttribute(parser, attributeName)) {
            return null;
        } else {
            return array.getString(index);
        }
    }

    public static TypedValue peekAttributeValue(TypedArray array, XmlPullParser parser,
                                                String attributeName, int index) {
        if (!hasAttribute(parser, attributeName)) {
            return null;
        } else {
            return array.peekValue(index);
        }
    }

    /**
     * A null theme means theme attributes are not resolved; the two zeros pass no default style
     * attribute and no default style resource.
     */
    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme,
                                                    AttributeSet set, int[] attributes) {
        if (theme == null) {
            return resources.obtainAttributes(set, attributes);
        } else {
            return theme.obtainStyledAttributes(set, attributes, 0, 0);
        }
    }
}
