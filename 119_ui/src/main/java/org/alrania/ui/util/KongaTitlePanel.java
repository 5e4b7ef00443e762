package org.alrania.ui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.ui.UiLook;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.focus.FocusUtils;

/**
 * A panel intended to be placed on the top of other panels.
 * 
 */
public class KongaTitlePanel extends JPanel implements FocusListener {

    private JLabel titleLabel;
    private int userDefinedHeight = -1;
    /**
     * Cached result of getHeightToUse. It stays -1 until first computed with a positive user
     * height and is then never recomputed, so later title or font changes do not alter it.
     */
    private int heightToUse = -1;

    public KongaTitlePanel(String title) {
        // A height of -1, or any value not above 0, keeps the default Swing sizes.
        this(title, -1);
    }

    public KongaTitlePanel(String title, int height) {
        titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont());

        userDefinedHeight = height;

        setBorder(new BorderBuilder().line(new Color(110, 110, 110)).empty(5));
        setBackground(UiLook.getTitlePanelBackground(false));
        titleLabel.setForeground(UiLook.getTitlePanelForeground(false));
        BoxBuilder.horizontal(this).add(titleLabel).glue();

        // Needed to handle the focus changes
        FocusUtils.makeComponentMouseFocusable(this);
    }

    public void setTitleFont(Font f) {
        titleLabel.setFont(f);
    }

    public void setTitleFont(int style, int size) {
        titleLabel.setFont(UiLook.getLabelFont(style, size));
    }

    public void setTitle(String s) {
        titleLabel.setText(s);
    }

    public void setIcon(Icon i) {
        titleLabel.setIcon(i);
    }

    /**
     * Only the height is replaced; the width always comes from the superclass.
     */
    @Override
    public Dimension getMaximumSize() {
        final Dimension dim;

        if (userDefinedHeight > 0) {
            // Sigh... the super height could be smaller than the height yielded
            // by the font size + 10 (5 top + 5 bottom). This would make the
            // title font appear smaller than the text underneath. Must use
            // a better height (getHeightToUse) than the super one when the
            // user defined height was specified.
            Dimension d = super.getMaximumSize();
            dim = new Dimension(d.width, getHeightToUse());
        } else {
            dim = super.getMaximumSize();
        }

        return dim;
    }

    @Override
    public Dimension getMinimumSize() {
        final Dimension dim;

        if (userDefinedHeight > 0) {
            // Sigh... the super height could be smaller than the height yielded
            // by the font size + 10 (5 top + 5 bottom). This would make the
            // title font appear smaller than the text underneath. Must use
            // a better height (getHeightToUse) than the super one when the
            // user defined height was specified.
            Dimension d = super.getMinimumSize();
            dim = new Dimension(d.width, getHeightToUse());
        } else {
            dim = super.getMinimumSize();
        }

        return dim;
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension dim;

        if (userDefinedHeight > 0) {
            // Sigh... the super height could be smaller than the height yielded
            // by the font size + 10 (5 top + 5 bottom). This would make the
            // title font appear smaller than the text underneath. Must use
            // a better height (getHeightToUse) than the super one when the
            // user defined height was specified.
            Dimension d = super.getPreferredSize();
            dim = new Dimension(d.width, getHeightToUse());
        } else {
            dim = super.getPreferredSize();
        }

        return dim;
    }

    /**
     * The larger of the user height and the label's preferred height plus the 10 pixels of empty
     * border. For example, a requested 20 with a 16-pixel label gives 26. Returns -1 when no user
     * height was given, so callers check that first.
     */
    private int getHeightToUse() {
        if (heightToUse == -1 && userDefinedHeight > 0) {
            // The minimum possible size is the font size + 10 (5 top + 5
            // bottom). It's best to have something greater than that.
            int minHeight = titleLabel.getPreferredSize().height + 10;
            heightToUse = userDefinedHeight > minHeight ? userDefinedHeight : minHeight;
        }

        return heightToUse;
    }

    /**
     * Swaps to the focused colours; focusLost restores the unfocused ones set in the constructor.
     */
    public void focusGained(FocusEvent e) {
        setBackground(UiLook.getTitlePanelBackground(true));
        titleLabel.setForeground(UiLook.getTitlePanelForeground(true));
    }

    public void focusLost(FocusEvent e) {
        setBackground(UiLook.getTitlePanelBackground(false));
        titleLabel.setForeground(UiLook.getTitlePanelForeground(false));
    }
}
