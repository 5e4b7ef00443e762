/*
 * Edits one link entity by reusing QueryBuilderUi on the link's model and adding a "Link
 * Properties" box for link type, alias and visibility. These three widgets are bound to the
 * model's "link_type", "alias" and "visible" properties. Layout and focus come from the
 * QueryBuilderUi.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import javax.swing.JLabel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.undo.UndoRedoControllerBase;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.text.undo.UndoableTextEditSender;

public final class LinkEntityBuilderUi implements UiProvider {

    private final LinkEntityModel model;
    private final QueryBuilderUi basicUi;
    private final RadioButtonGroupPanel<LinkType> linkTypeSelector;
    private final KongaTextField aliasField;
    private final KongaCheckBox visibleCheckBox;

    public LinkEntityBuilderUi(LinkEntityModel model, QueryBuilderController controller) {
        // The widgets must exist before createControlBox lays them out, and the box must be added
        // to basicUi before basicUi is decorated.
        linkTypeSelector = RadioButtonGroupPanel.forEnum(LinkType.class);
        aliasField = new KongaTextField();
        aliasField.setLabel("Alias:");
        visibleCheckBox = new KongaCheckBox();
        this.model = model;
        basicUi = new QueryBuilderUi(model, controller);
        QueryBuilderUi.Box box = createControlBox();
        basicUi.addBox(box);
        // Binding comes last, so syncUi fills widgets that already exist, for example showing the
        // existing alias when a copied link is edited.
        bindWithModel(model);
    }

    private QueryBuilderUi.Box createControlBox() {
        TwoColumnPanel panel = TwoColumnPanel.forFormEntry();
        panel.addRow(UiProviderAdapter.label("Link Type:"), linkTypeSelector.oneRowLayout());
        aliasField.layoutWithLabel(panel);
        panel.addRow(new JLabel("Visible:"), visibleCheckBox);
        return new QueryBuilderUi.Box(Vertical.Anchor.north(panel), "Link Properties");
    }

    private void bindWithModel(LinkEntityModel model) {
        Bindings.of( //
            linkTypeSelector.bindWith(model.getProperty("link_type")), //
            TextBinding.bind(model, "alias", aliasField), //
            BooleanBinding.bind(model, "visible", visibleCheckBox)) //
        .syncUi();
    }

    public LinkEntityModel getModel() {
        return model;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        basicUi.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        basicUi.requestFocus();
    }

    public void contributeToUndoRedo(UndoRedoControllerBase undoRedo) {
        // Only the alias field is registered with undo and redo here; changes to link type and
        // visibility are not.
        undoRedo.addEditSender(new UndoableTextEditSender(aliasField));
    }
}
