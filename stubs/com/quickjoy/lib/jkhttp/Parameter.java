// Stand-in for the jkhttp library's form parameters, kept in the order they are added.
package com.quickjoy.lib.jkhttp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {
    private final Map<String, String> values;

    private Parameter(Map<String, String> values) {
        this.values = values;
    }

    /** The parameters as an application/x-www-form-urlencoded body (UTF-8). */
    String encode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<String, String>();

        public Builder addParameter(String name, String value) {
            values.put(name, value);
            return this;
        }

        public Parameter build() {
            return new Parameter(values);
        }
    }
}
