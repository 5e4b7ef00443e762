/*
 * Builds a one-field input panel for the rename editors, prefilled with the node's current name
 * and sending input change events so the editor can toggle OK. getNewName returns the trimmed
 * text.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import java.awt.Component;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.OneColumnPanel;

class NodeRenamerPanel extends InputPanel {
    private final TextInputField2 field;

    public NodeRenamerPanel(TreeComponent treeComponent, Node node) {
        // The starting text is the stored user name without its decoration, or else derived from
        // the node's display text.
        this.field = createTextField(getOriginalName(treeComponent, node));

        addInputField(field, field, field);
        layoutMyself();

        setSendUndoEvents(true);
        // Change events drive the OK enabling that NodeRenamer binds to this panel.
        setSendInputChangeEvents(true);
    }

    public String getNewName() {
        return field.getValue().trim();
    }

    public void requestFocus() {
        field.requestFocus();
    }

    private void layoutMyself() {
        OneColumnPanel layout = new OneColumnPanel();
        layout.withInsets(0, 0, 3, 0);
        layout.addAll(new Component[]{field.getLabel(), field.getInputComponent()});
        wrap(layout);
    }

    private static TextInputField2 createTextField(String existingName) {
        String promptText = "Enter the new name:";
        TextInputField2 result = InputFieldFactory.getNonEmptyTextInputField(
            promptText, promptText, 30, false);
        // Selecting all on focus lets the first keystroke replace the old name.
        result.setSelectAllWhenFocused(true);
        result.setValue(existingName);
        return result;
    }

    private static String getOriginalName(TreeComponent treeComponent, Node node) {
        String originalName = NodeNameUtils.getUserDefinedName(treeComponent, node);
        if (originalName != null) {
            return originalName;
        } else {
            String display = node.getDisplay();
            // Without a stored name, the text after the node type marker is used, trimmed; a
            // display lacking the marker gives an empty field.
            display = StringUtils.substringAfter(display, node.getCROM().getNodeTypeMarker());
            return display.trim();
        }
    }
}
