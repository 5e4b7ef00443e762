/*
 * Renders a read-only form row for a linked entity: a label with the entity type's icon, an
 * optional display of the item, and a button that opens the item's page in the entity explorer.
 * Built-in items appear as a plain label showing their name. Other items appear as a one-entry
 * combo box only when the configuration flag is set; otherwise only the button is shown. emptyLink
 * produces a disabled "No <type>" button. The link holds no input, so apply, validate,
 * change-source registration and dispose do nothing.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.base.Objects;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityListDecorRenderer;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class StaticLink
        implements LinkToImplementingObject {

    /**
     * Read once when the class loads, from ApplicationConfiguration, defaulting to false.
     */
    private static final boolean USE_FAKE_DROPDOWN_FOR_ITEM =
            ApplicationConfiguration.getBoolean("StaticLink.UseDropdown", false);

    private final KongaLabel label;
    private final JComponent itemField;
    private final KongaButton editButton;

    private final IntegrationEntity item;

    /**
     * Passes no explorer and no item, so the edit action is built disabled.
     */
    public static StaticLink emptyLink(EntityType entityType, String displayName) {
        return new StaticLink(null, null, entityType, displayName);
    }

    public StaticLink(EntityExplorerSupport explorerSupport, IntegrationEntity item, String displayName) {
        // item must not be null, because its entity type is read here.
        this(explorerSupport, item, item.getEntityType(), displayName);
    }

    private StaticLink(EntityExplorerSupport explorerSupport, IntegrationEntity item, EntityType entityType, String displayName) {
        this.item = item;
        label = createLabel(displayName, entityType);
        // The built-in check comes first, so built-in items show their name regardless of the
        // flag; a null item fails this instanceof test and falls through.
        if (item instanceof BuiltInIntegrationEntity) {
            itemField = createSystemItemField(item);
        } else if (item != null && USE_FAKE_DROPDOWN_FOR_ITEM) {
            itemField = createItemField(item);
        } else {
            itemField = null;
        }
        // A null item takes the type-only constructor, which disables the button.
        EditAction editAction = item == null ?
                new EditAction(explorerSupport, entityType) :
                new EditAction(explorerSupport, item);
        this.editButton = new KongaButton(editAction);
    }

    private KongaLabel createLabel(String displayName, EntityType entityType) {
        KongaLabel label = KongaLabel.withMnemonic(displayName);
        // SystemSource has its own type but is drawn with the Source icon.
        EntityType icon = entityType == EntityType.SystemSource ? EntityType.Source : entityType;
        label.setIcon(EntityIcons.forType(icon).getDefaultIcon(EntityIcons.Size.SMALL));
        return label;
    }

    private JComponent createItemField(IntegrationEntity item) {
        // The combo box offers only this one item, so it displays the item rather than allowing a
        // choice.
        KongaComboBox field = new KongaComboBox(new Object[] { item });
        field.setRenderer(new IntegrationEntityListDecorRenderer());
        return field;
    }

    private JComponent createSystemItemField(IntegrationEntity item) {
        assert item instanceof BuiltInIntegrationEntity;
        return new JLabel(item.getName());
    }

    @Override
    public void layoutIn(TwoColumnLayout twoColumnLayout) {
        bindLabel();
        // With no item field, the button takes the field column.
        if (itemField == null) {
            twoColumnLayout.addRow(label, InvisiblePanel.of(editButton));
        } else {
            JPanel row = new JPanel(new BorderLayout());
            row.setOpaque(false);
            row.add(itemField, BorderLayout.CENTER);
            row.add(InvisiblePanel.of(editButton), BorderLayout.EAST);
            twoColumnLayout.addRow(label, row);
        }
    }

    private void bindLabel() {
        // Each layoutIn calls this first, so the label's mnemonic targets the button when there is
        // no field, and the field otherwise.
        if (itemField == null) {
            label.setLabelForButton(editButton);
        } else {
            label.setLabelFor(itemField);
        }
    }

    @Override
    public void layoutIn(NColumnPanel nColumnPanel) {
        bindLabel();
        if (itemField == null) {
            // Keeps three cells per row, leaving the third column empty.
            nColumnPanel.addRow(label, InvisiblePanel.of(editButton), null);
        } else {
            nColumnPanel.addRow(label, itemField, InvisiblePanel.of(editButton));
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public List<IntegrationEntity> applyToOperation(Operation operation) {
        return Collections.emptyList();
    }

    @Override
    public void registerAsChangeSource(InputPanel inputPanel) {
        // not a change source
    }

    @Override
    public void validate()
        throws IntegrationDataPanelException {
        // no input to validate
    }

    @Override
    public String toString() {
        // For an empty link, both type and item print as null.
        return Objects.toStringHelper(this)
                      .add("type", item == null ? null : item.getEntityType())
                      .add("item", item == null ? null : item.getName())
                      .toString();
    }

    private class EditAction
            extends AbstractAction {

        private final EntityExplorerSupport explorer;
        private final IntegrationEntity item;

        public EditAction(EntityExplorerSupport explorerSupport, EntityType entityType) {
            // For example, an entity type whose display name is "Source" gives the button text "No
            // Source".
            super("No " + entityType.getDisplayName());
            // The explorer argument is ignored; with no item there is nothing to open.
            this.explorer = null;
            this.item = null;
            setEnabled(false);
        }

        public EditAction(EntityExplorerSupport explorerSupport, IntegrationEntity item) {
            super("Edit");
            assert item != null;
            this.explorer = explorerSupport;
            this.item = item;
            // Enabled only when an explorer exists and the item reports itself editable.
            setEnabled(explorerSupport != null && item.isEditable());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Defers opening to a later event on the Swing event queue, so the click handling
            // finishes first.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    openItemEditor();
                }
            });
        }

        private void openItemEditor() {
            // Checked again here even though the action's enabled state already reflects these
            // conditions.
            if (item != null && explorer != null) {
                explorer.openPageFor(item);
            }
        }
    }
}
