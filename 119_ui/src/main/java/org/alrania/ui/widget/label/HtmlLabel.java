package org.alrania.ui.widget.label;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.util.clipboard.ClipboardUtils;

/** Like JLabel but displays a text with HTML line breaks. */
public final class HtmlLabel extends JLabel {

    private final String message;
    private final Action copy;

    /**
     * Creates a HtmlLabel, the lines are wrapped at width 400.
     * 
     * @param message
     *            The message to show in the label
     */
    public HtmlLabel(String message) {
        this(message, 400);
    }

    /**
     * Creates a HtmlLabel.
     * 
     * @param message
     *            the message to show in the label
     * @param maxLineWidth
     *            the maximum line width before a line break occurs
     */
    public HtmlLabel(String message, int maxLineWidth) {
        // toHtml is static because it runs inside the super call, before the instance exists.
        super(toHtml(message, maxLineWidth));
        // The raw message is kept so Copy puts plain text on the clipboard, not the generated
        // HTML.
        this.message = message;

        copy = new CopyAction();

        // The label must be focusable for the copy keystroke to reach it.
        setFocusable(true);
        ActionKeyBinding.install(copy, this, KeyUtils.COPY);
        PopupMenuRequestHandlers.install(this, copy);
    }

    private static String toHtml(String message, int maxLineWidth) {
        // A table with a fixed pixel width makes the HTML renderer wrap long lines at that width.
        StringBuilder html = new StringBuilder().append("<html>")
                .append("<table width=")
                .append(maxLineWidth)
                .append("px><tr>");
        // Escaping comes before the newline replacement, so only the inserted <br> tags act as
        // markup. For example, "a<b\nc" becomes "a&lt;b<br>c".
        html.append(StringEscapeUtils.escapeHtml(message).replace("\n", "<br>"));
        html.append("</tr></table></html>");
        return html.toString();
    }


    private class CopyAction extends AbstractAction {

        public CopyAction() {
            super("Copy");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ClipboardUtils.copyToSystemClipboard(message);
        }
    }
}
