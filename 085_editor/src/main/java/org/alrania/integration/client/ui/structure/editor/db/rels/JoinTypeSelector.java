/*
 * Offers one radio button per relationship cardinality, with the relationship's current one
 * preselected, beneath a line explaining required versus optional child data. The choice is only
 * read through getSelection; writing it back to the relationship is left to the caller.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import javax.swing.JLabel;

import org.alrania.integration.data.structure.database.RelationshipCardinality;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.RadioButtonGroupPanel;

/*
 * Define the join type (relationship cardinality type) to use in a relation.
 */
final class JoinTypeSelector implements UiProvider {

    private final RadioButtonGroupPanel<RelationshipCardinality> panel;
    private final UiProvider ui;

    public JoinTypeSelector(TableRelationship relationship) {
        panel = new RadioButtonGroupPanel<RelationshipCardinality>();

        // Each enum value needs a label in getLabel; a value without one throws there and stops
        // the selector from being built.
        for (RelationshipCardinality cardinality : RelationshipCardinality.values()) {
            panel.addOption(
                    cardinality,
                    getLabel(cardinality),
                    cardinality == relationship.getRelationshipNature());
        }

        JLabel label = new JLabel(
                "<html>Identify whether the child table's data must be present " +
                "(\"1 to N\" or \"1\")<br>or may be present (\"0 to N\" or \"0 or 1\")");

        // Puts the explanatory label together with the buttons in a two-row layout.
        ui = panel.getUi(label, RadioButtonGroupPanel.Layout.TWO_ROWS);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        ui.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    public RelationshipCardinality getSelection() {
        return panel.getSelection();
    }

    /**
     * Maps each cardinality to the short text used on its button and in the explanation, for
     * example ZERO_OR_ONE to "0 or 1".
     */
    private static String getLabel(RelationshipCardinality cardinality) {
        switch (cardinality) {
        case ONE_TO_N:
            return "1 to N";

        case ONE_TO_ONE:
            return "1";

        case ZERO_TO_N:
            return "0 to N";

        case ZERO_OR_ONE:
            return "0 or 1";

        default:
            throw new RuntimeException("Unexpected join type: " + cardinality);
        }
    }
}
