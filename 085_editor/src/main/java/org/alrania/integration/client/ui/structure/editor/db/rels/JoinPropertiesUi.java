/*
 * Puts the link key editor and the join type radio buttons into two numbered, bordered sections
 * for one table relationship. checkInput is meant to run before apply: only the key editor is
 * checked, and it may add a connection or cancel. apply then writes the field pairs, followed by
 * the selected cardinality, into the relationship.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.wizard.NumberedSectionsLayout;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

/*
 * The UI used to configure join properties.
 */
final class JoinPropertiesUi implements UiProvider {

    private final TableRelationship relation;
    private final LinkKeysDefiner linkKeysDefiner;
    private final JoinTypeSelector joinTypeSelector;

    public JoinPropertiesUi(TableRelationship tableRelationship) {
        this.relation = tableRelationship;
        // Any LinkKeysDefiner fits here, since only checkInput, apply, decorate and requestFocus
        // are called on it.
        linkKeysDefiner = new ListLinkKeysDefiner(tableRelationship);
        joinTypeSelector = new JoinTypeSelector(tableRelationship);
    }

    public boolean checkInput() {
        return linkKeysDefiner.checkInput();
    }

    public void apply() {
        linkKeysDefiner.apply();
        relation.setRelationshipNature(joinTypeSelector.getSelection());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        NumberedSectionsLayout layout = new NumberedSectionsLayout();
        layout.setVerticalGap(16);
        layout.setWeights(new double[] { 1.0, 1.0 }, new double[] { 1.0, 0.0 });
        layout.addSection("Link Keys", wrapComponent(linkKeysDefiner));
        layout.addSection("Join Type", wrapComponent(joinTypeSelector));
        layout.decorate(canvas);
    }

    private JComponent wrapComponent(UiProvider provider) {
        JComponent component = BorderLayoutBuilder.fillWith(provider);
        component.setBorder(StyleSheet.getDefaultTitleBorder(null));
        return component;
    }

    @Override
    public void requestFocus() {
        // Focus goes to the key editor, which is the first section.
        linkKeysDefiner.requestFocus();
    }
}
