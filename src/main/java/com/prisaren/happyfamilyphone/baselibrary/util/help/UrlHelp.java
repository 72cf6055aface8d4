package com.prisaren.happyfamilyphone.baselibrary.util.help;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of a scanned URL: createUrl(text).compile().getParameter(name).
 * Parameters after a "#/route?" fragment count too, as H5 links carry them there.
 */
public class UrlHelp {

    private final String url;
    private final Map<String, String> parameters = new HashMap<>();

    private UrlHelp(String url) {
        this.url = url;
    }

    public static UrlHelp createUrl(String url) {
        return new UrlHelp(url);
    }

    public UrlHelp compile() throws UnsupportedEncodingException {
        parameters.clear();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return this;
        }
        for (String pair : url.substring(start + 1).split("[&?#]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parameters.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return this;
    }

    /**
     * "" when the parameter is absent.
     */
    public String getParameter(String name) {
        String value = parameters.get(name);
        return value == null ? "" : value;
    }
}
