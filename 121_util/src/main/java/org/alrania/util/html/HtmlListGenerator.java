/*
 * Builds an HTML ul or ol list piece by piece. add and escapeAndAdd append styled HTML to a buffer
 * that holds the current item, and newItem moves a non-empty buffer into the finished items.
 * toHtml puts the finished items, then any pending buffer, inside the list tag. toHtml does not
 * end the current item, so text added after it still joins that item and shows in later calls.
 */
package org.alrania.util.html;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Builds an HTML list. Text is added to the current item; {@link #newItem()} starts the next
 * one. Empty items are left out, so newItem() may be called before each item as well as
 * between them.
 */
public final class HtmlListGenerator {

    private final String listTag;
    /**
     * Finished items in the order they were ended, each already HTML and rendered as one li
     * element.
     */
    private final List<String> items = new ArrayList<String>();
    /**
     * Text of the item being built. It is replaced, not cleared, after it is stored, because the
     * stored string was taken from it by toString.
     */
    private StringBuilder currentItem = new StringBuilder();

    private HtmlListGenerator(String listTag) {
        this.listTag = listTag;
    }

    /** A bulleted list. */
    public static HtmlListGenerator unordered() {
        return new HtmlListGenerator("ul");
    }

    /** A numbered list. */
    public static HtmlListGenerator ordered() {
        return new HtmlListGenerator("ol");
    }

    /**
     * Adds HTML to the current item, wrapped in the given style tags, the first outermost.
     */
    public HtmlListGenerator add(String html, HtmlStyleTag... styles) {
        String text = html;
        // Wraps from the last style inward so the first style ends outermost: add("x", BOLD,
        // ITALIC) first gives "<i>x</i>", then "<b><i>x</i></b>".
        for (int i = styles.length - 1; i >= 0; i--) {
            text = styles[i].wrap(text);
        }
        currentItem.append(text);
        return this;
    }

    /**
     * Adds plain text to the current item, escaped for HTML and wrapped in the given style tags.
     */
    public HtmlListGenerator escapeAndAdd(String text, HtmlStyleTag... styles) {
        return add(StringEscapeUtils.escapeHtml(text), styles);
    }

    /**
     * Ends the current item, if it holds anything, and starts a new one.
     */
    public HtmlListGenerator newItem() {
        // An empty buffer is not stored, so calling newItem twice in a row, or before any text,
        // adds no empty li.
        if (currentItem.length() > 0) {
            items.add(currentItem.toString());
            currentItem = new StringBuilder();
        }
        return this;
    }

    /**
     * @return the list as HTML, e.g. "&lt;ul&gt;&lt;li&gt;a&lt;/li&gt;&lt;/ul&gt;"
     */
    public String toHtml() {
        StringBuilder html = new StringBuilder("<").append(listTag).append(">");
        for (String item : items) {
            html.append("<li>").append(item).append("</li>");
        }
        // The pending item is shown but left in the buffer, so calling toHtml again, or adding
        // more text, still works.
        if (currentItem.length() > 0) {
            html.append("<li>").append(currentItem).append("</li>");
        }
        return html.append("</").append(listTag).append(">").toString();
    }

    @Override
    public String toString() {
        return toHtml();
    }
}
