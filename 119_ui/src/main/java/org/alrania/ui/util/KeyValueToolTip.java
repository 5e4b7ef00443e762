/*
 * Builds HTML tooltip strings from keys and values. The create overloads take parallel arrays,
 * pairs or a map and produce bold key lines joined by line breaks. createTable produces a
 * two-column table with optional trailing text. Keys and values are appended through their string
 * form.
 */
package org.alrania.ui.util;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Map;

import org.alrania.collections.Pair;

/**
 * Assists in producing a multi-line HTML formatted tooltip on component which
 * lets you display basic information of a key value pair. The keys will be
 * bold. The format will be plain html lines, each with "<b>key:</b> value" as
 * the display.
 */
public final class KeyValueToolTip {
    private KeyValueToolTip() {
    }

    public static String create(Object[] keys, Object[] values) {
        // Arrays of different length throw IllegalArgumentException before any text is built.
        Preconditions.checkArgument(keys.length == values.length, "There must be the same number of keys as values");
        StringBuilder b = new StringBuilder("<html>");
        // i indexes values in step with keys and suppresses the break before the first line.
        int i = 0;
        // Example: keys {"a","b"} with values {1,2} give "<html><b>a:</b> 1<br><b>b:</b>
        // 2</html>"; empty arrays give "<html></html>".
        for (Object key : keys) {
            if (i > 0)
                b.append("<br>");
            b.append("<b>").append(key).append(":</b> ");
            b.append(values[i]);
            i++;
        }
        b.append("</html>");
        return b.toString();
    }

    /**
     * Same output format as the array version, but each line comes from one pair's first and
     * second fields.
     */
    public static String create(Collection<Pair<Object, Object>> keyValuePairs) {
        StringBuilder b = new StringBuilder("<html>");
        int i = 0;
        for (Pair<Object, Object> keyValuePair : keyValuePairs) {
            if (i > 0)
                b.append("<br>");
            Object key = keyValuePair.first;
            b.append("<b>").append(key).append(":</b> ");
            b.append(keyValuePair.second);
            i++;
        }
        b.append("</html>");
        return b.toString();
    }

    public static String create(Map<Object, Object> factoryProperties) {
        StringBuilder b = new StringBuilder("<html>");
        int i = 0;
        // Lines follow the map's own iteration order, so a hash-based map gives no predictable
        // order.
        for (Map.Entry<Object, Object> entry : factoryProperties.entrySet()) {
            if (i > 0)
                b.append("<br>");
            Object key = entry.getKey();
            b.append("<b>").append(key).append(":</b> ");
            b.append(entry.getValue());
            i++;
        }
        b.append("</html>");
        return b.toString();
    }

    public static String createTable(Map<Object, Object> keyValueMap) {
        // Passing null as the header yields the table alone.
        return createTable(keyValueMap, null);
    }

    public static String createTable(Map<Object, Object> keyValueMap, String tipHeader) {
        StringBuilder buffer = new StringBuilder("<html>");
        buffer.append("<table cellspacing=\"1\" cellpadding=\"1\">");
        for (Map.Entry<Object, Object> entry : keyValueMap.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            buffer.append("<tr>");
            buffer.append("<td><b>").append(key).append("</b></td>");
            buffer.append("<td>").append(value).append("</td>");
            buffer.append("</tr>");
        }
        buffer.append("</table>");
        // The header text goes after the table, below a line break; null or empty text is omitted.
        if (tipHeader != null && tipHeader.length() > 0)
            buffer.append("<br>").append(tipHeader);

        return buffer.append("</html>").toString();
    }
}
