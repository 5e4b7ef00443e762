/*
 * Adds an information label with an info icon to a given container, stating that read-only
 * attributes cannot be selected for mapping. Callers use the static addTo; the instance only
 * carries the constructor's work and is not kept.
 */
package org.alrania.integration.client.ldap.ui;

import java.awt.Container;

import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;

/**
 * A caption for showing that read-only attributes may not be mapped to.
 */
public final class ReadOnlyAttributesDisabledCaption {

    private ReadOnlyAttributesDisabledCaption(Container container, Object constraints) {
        JLabel caption = TextStyles.InfoText.makeLabel(
           "Read-only attributes cannot be mapped to, so they cannot be selected");
        caption.setIcon(CommonIcons.INFO_16);
        // The constraints are passed unchanged to the container's layout manager, so they must
        // suit that layout.
        container.add(caption, constraints);
    }

    public static void addTo(Container container, Object constraints) {
        new ReadOnlyAttributesDisabledCaption(container, constraints);
    }
}
