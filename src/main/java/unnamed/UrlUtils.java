/*
 * Parses URL query strings into sorted maps, and percent-encodes or decodes strings as UTF-8 form
 * data, with an RFC 3986 variant built on the form encoder.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.TreeMap;

public final class UrlUtils {

    /**
     * Uses the raw query, so escapes survive unless decode is true; a URI without a query gives an
     * empty map.
     */
    public static TreeMap<String, String> parseQuery(URI uri, boolean decode) {
        return parseQuery(uri.getRawQuery(), decode);
    }

    public static TreeMap<String, String> parseQuery(String queryStr, boolean decode) {
        TreeMap<String, String> map = new TreeMap<>();
        if (queryStr == null) {
            return map;
        }

        // Example: "a=1&b&c=x=y&a=2" maps a to "2", b to "" and c to "": a later duplicate
        // overwrites the earlier one, and a pair with more than one '=' keeps only its key.
        String[] parameters = queryStr.split("&");
        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=");
            if (keyValue.length == 2) {
                if (decode) {
                    map.put(decode(keyValue[0]), decode(keyValue[1]));
                } else {
                    map.put(keyValue[0], keyValue[1]);
                }
            } else if (!TextUtils.isEmpty(keyValue[0])) {
                if (decode) {
                    map.put(decode(keyValue[0]), "");
                } else {
                    map.put(keyValue[0], "");
                }
            }
        }
        return map;
    }


    /**
     * Null becomes an empty string; as in form encoding, spaces become '+' and '~' becomes "%7E".
     */
    public static String encode(String content) {
        if (content == null) {
            return "";
        }
        try {
            return URLEncoder.encode(content, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String decode(String content) {
        if (content == null) {
            return "";
        }
        try {
            return URLDecoder.decode(content, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Encode a string according to RFC 3986.
     *
     * @param value The value to encode
     * @return The encoded string
     */
    public static String encodeRfc3986(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String s = encode(value);
        int length = s.length();
        // Example: "a b*~" encodes to "a+b*%7E" and leaves this loop as "a%20b%2A~"; a literal '+'
        // in the input was already turned into %2B, so every '+' here came from a space.
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (c == '*') {
                sb.append("%2A");
            } else if (c == '+') {
                sb.append("%20");
            } else if (c == '%' && i + 2 < length && s.charAt(i + 1) == '7' && s.charAt(i + 2) == 'E') {
                sb.append('~');
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
