/*
 * Inline style elements, each holding the element name that wrap puts around its input.
 * escapeAndWrap escapes with Commons Lang first. wrap inserts its input unchanged, so text given
 * to wrap must already be HTML.
 */
package org.alrania.util.html;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTML tags that style a piece of text.
 */
public enum HtmlStyleTag {

    BOLD("b"),
    ITALIC("i"),
    UNDERLINE("u"),
    CODE("code");

    private final String tag;

    private HtmlStyleTag(String tag) {
        this.tag = tag;
    }

    /**
     * Wraps the text, which is taken as HTML, in this tag: BOLD.wrap("x") is "&lt;b&gt;x&lt;/b&gt;".
     */
    public String wrap(String html) {
        return "<" + tag + ">" + html + "</" + tag + ">";
    }

    /**
     * Escapes the plain text for HTML, then wraps it in this tag.
     */
    public String escapeAndWrap(String text) {
        return wrap(StringEscapeUtils.escapeHtml(text));
    }
}
