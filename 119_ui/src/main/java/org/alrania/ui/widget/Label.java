/*
 * Declares how a text-and-icon component's appearance is set, with access as a UiProvider for
 * layout.
 */
package org.alrania.ui.widget;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.border.Border;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;

public interface Label {
    void setText(String text);

    /**
     * Takes text with a mnemonic character, unlike the plain string overload.
     */
    void setText(MnemonicString text);

    void setIcon(Icon icon);

    void setFont(Font font);

    void setTextColor(Color textColor);

    void setBackgroundColor(Color backgroundColor);

    void setToolTip(String toolTip);

    void setBorder(Border border);

    UiProvider asUiProvider();
}
