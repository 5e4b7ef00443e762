/*
 * Shows a field's validity as an icon on its label. decorateField picks the valid or the invalid
 * icon and sets where the label text sits relative to that icon. While the decorator is inactive
 * it removes the icon instead. If valid-state decoration is turned off, valid fields get a blank
 * icon of the same size, so their text still lines up with that of invalid fields.
 */
package org.alrania.ui.input;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.alrania.ui.Empty;
import org.alrania.ui.util.ImageLoader;

/**
 * Makes active input fields visually distinguishable by setting the label icon.
 */
public class LabelIconFieldDecorator implements InputFieldDecorator {
    
    /**
     * The default icons are loaded once per class from this package's resources and are shared by
     * all instances.
     */
    private static final Icon DEFAULT_VALID_FIELD_ICON = ImageLoader.getImageIcon("org.alrania.ui.input", "valid_field.gif");
    private static final Icon DEFAULT_INVALID_FIELD_ICON = ImageLoader.getImageIcon("org.alrania.ui.input", "invalid_field.gif");
    
    private Icon validFieldIcon = DEFAULT_VALID_FIELD_ICON;
    private Icon invalidFieldIcon = DEFAULT_INVALID_FIELD_ICON;
    /**
     * The two text positions are applied to a label only when an icon is actually set on it.
     */
    private int horizontalTextPosition = SwingConstants.LEFT;
    private int verticalTextPosition = SwingConstants.CENTER;
    private boolean active = true;
    private boolean decorateValidState = true;
    
    public LabelIconFieldDecorator() {
    }
    
    /**
     * If an icon passed here is null, labels in that state get no icon and their text positions
     * are left unchanged.
     */
    public LabelIconFieldDecorator(Icon validFieldIcon, Icon invalidFieldIcon) {
    	this.validFieldIcon = validFieldIcon;
    	this.invalidFieldIcon = invalidFieldIcon;
    }

    public void setHorizontalTextPosition(int position) {
        horizontalTextPosition = position;
    }
    
    public void setDecorateValidState(boolean decorate) {
        this.decorateValidState = decorate;
    }
    
    /**
     * Sets the vertical position of the label text, relative to the icon. Valid
     * values: <code>SwingConstants.TOP</code>,
     * <code>SwingConstants.CENTER</code> (default), or
     * <code>SwingConstants.BOTTOM</code>
     */
    public void setVerticalTextPosition(int position) {
        verticalTextPosition = position;
    }
    
    public void setActive(boolean active) {
        this.active = active;
    }
    
    public boolean isActive() {
        return active;
    }
    
    public void decorateField(InputField field, boolean valid) {
        // A field without a label, such as one built from null label text, is skipped entirely.
        if (field.getLabel() == null) {
            return;
        }
        if (active) {
            Icon icon = getIcon(valid);
            if (icon != null) {
                // The text positions are set only when an icon exists. A null icon leaves the
                // label's earlier positions as they were.
                field.getLabel().setHorizontalTextPosition(horizontalTextPosition);
                field.getLabel().setVerticalTextPosition(verticalTextPosition);
            }
            field.getLabel().setIcon(icon);
        }
        else {
            // While inactive, the icon is cleared whatever the field's validity.
            field.getLabel().setIcon(null);
        }
    }
    
    private Icon getIcon(boolean valid) {
        if (valid) {
            // Optional to get blank icon so label text will line up nicely.
            return decorateValidState ? validFieldIcon : Empty.iconOfSameSize(validFieldIcon);
        }
        else {
            return invalidFieldIcon;
        }
    }
}
