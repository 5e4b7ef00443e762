/*
 * Lets a user either keep the default content type of an HTTP location or enter an explicit one,
 * using a checkbox and a text field that are both registered with the owning panel. A null content
 * type on the location stands for the default: reset turns it into a checked box with an empty
 * field, and applyTo turns a checked box back into null. An activation constraint ties the text
 * field to the checkbox. The two layout methods arrange the same pair either as a spaced row or
 * inside a titled group.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import java.awt.Component;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.ToggleButtonActivationConstraint;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

final class ContentTypeDefiner implements HttpLocationPanelPart {

    private final CheckBoxInputField defaultActivator;
    private final TextInputField typeField;

    public ContentTypeDefiner(InputPanel panel) {
        // Both fields must exist before the constraint is added, which is why
        // addActivationConstraint runs last.
        defaultActivator = createActivator(panel);
        typeField = createTypeField(panel);
        addActivationConstraint();
    }

    @Override
    public void reset(HttpLocation location) {
        String contentType = location.getContentType();
        if (contentType == null) {
            defaultActivator.setSelected(true);
            // Clearing the field on the default path keeps a type left over from an earlier
            // location from staying visible.
            typeField.setValue("");
        }
        else {
            defaultActivator.setSelected(false);
            typeField.setValue(contentType);
        }
    }

    @Override
    public void applyTo(HttpLocation location) throws IntegrationDataPanelException {
        // For example, with the box cleared and the text " text/csv ", the location gets
        // "text/csv". With the box checked, any typed text is ignored and null is stored.
        location.setContentType(
                defaultActivator.isSelected() ? null : typeField.getValue().trim());
    }

    @Override
    public void layout(TwoColumnLayout layout) {
        BoxBuilder boxBuilder = BoxBuilder.horizontal();
        boxBuilder.addAllWithSpace(10, new Component[] {
                InputFieldFactory.getCapsule(defaultActivator, 0),
                InputFieldFactory.getCapsule(typeField, 0)});
        layout.addRow(boxBuilder.container());
    }

    @Override
    public void addToLayout(DataLocationPanelLayout layout) {
        // The bottom inset of 10 keeps space below the titled group that holds the checkbox and
        // the text field.
        OneColumnPanel panel = new OneColumnPanel()
            .withInsets(0, 0, 10, 0)
            .withBorder(StyleSheet.getDefaultTitleBorder("Content-Type"));

        panel.setWeightX(1.0).setFill(GridBagLayoutPanel.Fill.HORIZONTAL);

        panel.add(InputFieldFactory.getCapsule(defaultActivator, 0));
        panel.add(InputFieldFactory.getCapsule(typeField, 0));

        layout.add(null, new BorderLayoutBuilder().north(panel).container(), true);
    }

    @Override
    public void dispose() {
        defaultActivator.dispose();
        typeField.dispose();
    }

    private CheckBoxInputField createActivator(InputPanel panel) {
        KongaCheckBox checkBox = new KongaCheckBox(true);

        CheckBoxInputField field = new CheckBoxInputField(LocationResources.getString("Http.ContentType.Name"),
                checkBox,
                KongaLabel.withMnemonic(LocationResources.getString("Http.ContentType.Default")));

        panel.addInputField(field);
        return field;
    }

    private TextInputField createTypeField(InputPanel panel) {
        TextInputField field = new TextInputField(LocationResources.getString("Http.ContentType.Name"),
                new KongaTextField(20),
                KongaLabel.withMnemonic(LocationResources.getString("Http.ContentType.Label")));
        panel.addInputField(field);
        return field;
    }

    private void addActivationConstraint() {
        ToggleButtonActivationConstraint constraint = new ToggleButtonActivationConstraint(defaultActivator);
        // The constraint follows the default checkbox but is reversed, so the activation of the
        // type field runs opposite to the state of the box.
        constraint.reverse();
        constraint.bind(typeField, true);
        typeField.addActivationConstraint(constraint);
    }
}
