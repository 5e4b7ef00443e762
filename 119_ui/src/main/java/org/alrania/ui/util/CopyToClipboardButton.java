/*
 * Wraps a button that, on each press, asks a supplier for text and copies it to the system
 * clipboard. decorate places the button on a UiCanvas, and the label and tooltip can be changed
 * after construction.
 */
package org.alrania.ui.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.util.clipboard.ClipboardUtils;

/**
 * Creates a button which copies text from a {@link Supplier} instance into
 * the system clipboard whenever pressed.
 */
public final class CopyToClipboardButton implements UiProvider {
    private final Supplier<String> textSupplier;

    private final JButton button;

    /**
     * A fixed string is wrapped in a supplier that returns the same text on every press.
     */
    public CopyToClipboardButton(String text) {
        this(Suppliers.ofInstance(text));
    }

    /**
     * The null check fails fast at construction, because a null supplier would otherwise only fail
     * later, when the button is pressed.
     */
    public CopyToClipboardButton(Supplier<String> textSupplier) {
        Preconditions.checkNotNull(textSupplier, "textSupplier");
        this.textSupplier = textSupplier;
        this.button = createButton();
    }

    public void setButtonLabel(String str) {
        button.setText(str);
    }

    public void setToolTipText(String text) {
        button.setToolTipText(text);
    }

    public void decorate(UiCanvas canvas) {
        canvas.display(button);
    }

    public void requestFocus() {
        button.requestFocusInWindow();
    }

    private JButton createButton() {
        JButton button = new KongaButton("&Copy To Clipboard");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The supplier is queried at click time, not when the button is built, so text
                // that changes between presses is copied as it is at that moment.
                String text = textSupplier.get();
                ClipboardUtils.copyToSystemClipboard(text);
            }
        });
        return button;
    }
}
