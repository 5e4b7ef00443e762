/*
 * Wraps one entity in a label built once, at construction: the given text style makes it from the
 * entity's name, then the entity's tooltip and default icon are set on it. The label can be added
 * straight to a container or handed to a canvas through decorate.
 */
package org.alrania.integration.uidelegate.entity.renderer;

import java.awt.Container;

import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.style.TextStyle;

public class IntegrationEntityLabel implements UiProvider {
    private final JLabel label;

    public IntegrationEntityLabel(IntegrationEntity entity) {
        this(entity, TextStyles.DefaultText);
    }

    public IntegrationEntityLabel(IntegrationEntity entity, TextStyle style) {
        label = style.makeLabel(entity.getName());
        label.setToolTipText(ToolTipStringFactory.getToolTip(entity));
        label.setIcon(IconStore.defaultIcon(entity));
    }

    public void addToParent(Container parent, Object constraints) {
        parent.add(label, constraints);
    }

    /**
     * Left empty, so focus requests have no effect on this label.
     */
    @Override
    public void requestFocus() {
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(label);
    }
}
