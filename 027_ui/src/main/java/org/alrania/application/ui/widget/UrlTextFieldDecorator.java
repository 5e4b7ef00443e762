/*
 * Makes a JTextField behave like a hyperlink: its text turns blue, the cursor becomes a hand while
 * the field holds any text, and a single click opens the trimmed text in a web browser. Installing
 * adds a mouse listener and a document listener and saves the old foreground. dispose restores
 * that foreground, removes both listeners and sets the text cursor. One browser is created lazily
 * and shared by every decorator.
 */
package org.alrania.application.ui.widget;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.alrania.application.UnsupportedPlatformException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.browser.WebBrowser;
import org.alrania.application.ui.browser.WebBrowserFactory;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.system.Disposable;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.widget.DocumentContentChangeListener;

public final class UrlTextFieldDecorator implements Disposable {

    /**
     * Shared by all decorators and null until the first successful creation, so a failed creation
     * is retried, and logged again, on the next click.
     */
    private static WebBrowser browser;

    private final JTextField textField;
    private final Color savedForeground;
    private final MouseListener mouseListener;
    private final DocumentListener documentListener;


    public static Disposable install(JTextField textField) {
        return new UrlTextFieldDecorator(textField);
    }

    private UrlTextFieldDecorator(JTextField textField) {
        this.textField = textField;

        mouseListener = new WebPageLauncher();
        textField.addMouseListener(mouseListener);

        documentListener = new CursorChanger();
        textField.getDocument().addDocumentListener(documentListener);

        // Read before the colour change so that dispose can put back the field's own foreground.
        savedForeground = textField.getForeground();
        textField.setForeground(Color.BLUE);

        // Sets the starting cursor, since the document listener only reacts to later edits.
        updateCursor();
    }

    @Override
    public void dispose() {
        textField.setForeground(savedForeground);
        textField.removeMouseListener(mouseListener);
        textField.getDocument().removeDocumentListener(documentListener);
        textField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    private void launchWebPage() {
        // Trimmed, so a field holding only spaces opens nothing, although isEmpty counts those
        // spaces and still shows the hand cursor.
        String url = textField.getText().trim();
        if (url.length() == 0) {
            return;
        }
        WebBrowser webBrowser = getBrowser();
        // Null when the platform has no supported browser; getBrowser has already logged that
        // failure.
        if (webBrowser != null) {
            webBrowser.open(url);
        }
    }

    private static WebBrowser getBrowser() {
        if (browser == null) {
            try {
                browser = WebBrowserFactory.newInstance().createBrowser();
            } catch (UnsupportedPlatformException e) {
                String message = ApplicationResources.STRINGS.getString("TextComponentFactory.WebBrowser.NotSupported");
                ErrorLog.attention(UrlTextFieldDecorator.class, message, e);
                return null;
            }
        }
        return browser;
    }

    private void updateCursor() {
        if (isEmpty()) {
            textField.setCursor(Cursor.getDefaultCursor());
        } else {
            textField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    private boolean isEmpty() {
        return textField.getDocument().getLength() == 0;
    }

    private final class WebPageLauncher extends MouseActionListener {
        @Override
        protected void onSingleClick(MouseEvent e) {
            launchWebPage();
        }
    }

    private final class CursorChanger extends DocumentContentChangeListener {
        @Override
        public void contentChanged(DocumentEvent e) {
            updateCursor();
        }
    }
}
