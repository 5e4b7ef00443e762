/*
 * Builds a two-column form on a panel laid out by DialogLayout, adding each row as a label
 * followed by its component. The pairing of children therefore depends entirely on the order of
 * addRow calls.
 */
package org.alrania.ui.layout;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public final class DialogLayoutBuilder implements TwoColumnLayout, UiProvider {

    private final JPanel panel;


    public DialogLayoutBuilder() {
        panel = new JPanel(new DialogLayout());
    }

    public DialogLayoutBuilder(int hgap, int vgap) {
        panel = new JPanel(new DialogLayout(hgap, vgap));
    }


    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    @Override
    public void requestFocus() {
        panel.requestFocusInWindow();
    }


    public JPanel container() {
        return panel;
    }

    public DialogLayoutBuilder setBorder(Border border) {
        panel.setBorder(border);
        return this;
    }


    public DialogLayoutBuilder addRow(String label, String component) {
        return addRow(label, null, component);
    }

    public DialogLayoutBuilder addRow(String label, Icon icon, String component) {
        // The label text is trailing-aligned; the icon may be null, as the two-argument form
        // passes it.
        return addRow(new JLabel(label, icon, JLabel.TRAILING), new JLabel(component));
    }

    @Override
    public DialogLayoutBuilder addRow(Component label, Component component) {
        panel.add(label);
        panel.add(component);
        return this;
    }

    @Override
    public TwoColumnLayout addRow(Component component) {
        // A single-space label fills the label column, so the row still adds two children and
        // later rows stay paired.
        return addRow(new JLabel(" "), component);
    }


}
