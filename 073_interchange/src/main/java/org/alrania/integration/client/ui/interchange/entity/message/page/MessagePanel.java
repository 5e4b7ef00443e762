/*
 * Hosts a MessageDetailsPanel inside an integration entity panel for one Message. The constructor
 * builds the details panel, adds it to the layout and registers it as a nested input panel.
 * Property bindings come from the details panel. Applying edits writes the details onto the
 * displayed message, leaving the name to the base class.
 */
package org.alrania.integration.client.ui.interchange.entity.message.page;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.entity.Message;
import org.alrania.ui.util.UiUtils;

/**
 * Panel displayed inside a page displaying the details of an email message.
 */
public class MessagePanel extends IntegrationEntityPanel {

    private final MessageDetailsPanel detailsPanel;

    public MessagePanel(ApplicationWindow window, Message message) {
        super(window, message);
        // The details panel loads the message in its own constructor, so the widgets are filled
        // before layout.
        detailsPanel = new MessageDetailsPanel(message);
        layoutComponents();
        addInputPanel(detailsPanel);
        // Runs after layout so opacity is cleared on the details panel's components too.
        UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
    }

    BoundProperty[] getBoundPropertyControls() {
        List<BoundProperty> controls = Lists.newArrayList();

        // Copies the details controls into a fresh array.
        for (BoundProperty control : detailsPanel.getBoundPropertyControls()) {
            controls.add(control);
        }

        return controls.toArray(new BoundProperty[controls.size()]);
    }

    private void layoutComponents() {
        getDefaultLayout().add(detailsPanel, true);
    }

    @Override
    public Message getDisplayedObject() {
        return (Message) super.getDisplayedObject();
    }

    @Override
    protected void applyOtherPropertiesThanTheName() {
        // Writes only the detail fields and authentication; this method does not touch the name.
        detailsPanel.applyTo(getDisplayedObject());
    }
}
