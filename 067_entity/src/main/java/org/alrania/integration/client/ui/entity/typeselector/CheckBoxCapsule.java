/*
 * Pairs a check box with a separate label that shows one entity type's display name and small
 * icon. The check box holds the checked state. The label toggles the box when clicked, through
 * this adapter's mouse listener. Once a text with a mnemonic is set, the label is bound to the box
 * and this click handling is removed.
 */
package org.alrania.integration.client.ui.entity.typeselector;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;

final class CheckBoxCapsule extends MouseAdapter implements UiProvider {

    private final JCheckBox checkBox = new KongaCheckBox();
    private final KongaLabel label;

    public CheckBoxCapsule(EntityType type) {
        EntityIcons icons = EntityIcons.forType(type);
        this.label = new KongaLabel(type.getDisplayName(), icons.getDefaultIcon(EntityIcons.Size.SMALL), SwingConstants.LEFT);
        TextStyles.DefaultCheckBoxText.makeOver(this.label);
        // Registers this adapter so that clicks on the label reach mouseClicked; setText may
        // remove it again.
        label.addMouseListener(this);
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public void setSelected(boolean selected) {
        checkBox.setSelected(selected);
    }

    public void setEnabled(boolean enabled) {
        checkBox.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    public void addItemListener(ItemListener listener) {
        checkBox.addItemListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        Horizontal.box().of(new Component[] { checkBox, label }).decorate(canvas);
    }

    @Override
    public void requestFocus() {
        checkBox.requestFocusInWindow();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A disabled box ignores label clicks, in line with setEnabled, which disables both parts
        // together.
        if (checkBox.isEnabled()) {
            checkBox.setSelected(!checkBox.isSelected());
        }
    }
    
    public void setText(MnemonicString text) {
        label.setText(text);
        // Only a real mnemonic changes the wiring: the label is bound to the box, and from then on
        // label clicks no longer toggle it through this class.
        if (text.getMnemonic() != '\0') {
            label.setLabelForButton(checkBox);
            label.removeMouseListener(this);
        }
    }
}
