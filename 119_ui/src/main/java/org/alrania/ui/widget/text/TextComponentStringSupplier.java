/*
 * Supplies a text component's current text on each get call. When autoTrim is set, leading and
 * trailing whitespace is trimmed.
 */
package org.alrania.ui.widget.text;

import com.google.common.base.Supplier;

import javax.swing.text.JTextComponent;

public final class TextComponentStringSupplier implements Supplier<String> {

    private final JTextComponent textComponent;
    private final boolean autoTrim;

    public TextComponentStringSupplier(JTextComponent textComponent) {
        this(textComponent, false);
    }

    public TextComponentStringSupplier(JTextComponent textComponent, boolean autoTrim) {
        this.textComponent = textComponent;
        this.autoTrim = autoTrim;
    }

    @Override
    public String get() {
        // The text is read on every call, so later edits are seen.
        String text = textComponent.getText();
        if (autoTrim) {
            text = text.trim();
        }
        return text;
    }
}
