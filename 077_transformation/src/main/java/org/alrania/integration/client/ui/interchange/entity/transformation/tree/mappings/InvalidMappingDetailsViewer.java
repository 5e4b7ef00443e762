/*
 * Shows one invalid mapping as a read-only form: the target path in a text field, the expression
 * in a monospaced pane with syntax highlighting, and the error message in a text area, each next
 * to a caption that ends in a colon. decorate builds a two-column panel and lays it into the given
 * canvas. The mapping is read only when the fields are built, so each call shows its values at
 * that moment.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.client.ui.script.partition.ScriptSyntaxHighlighter;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.text.KongaTextPane;

public final class InvalidMappingDetailsViewer implements UiProvider {

    private final InvalidMapping mapping;

    public InvalidMappingDetailsViewer(InvalidMapping mapping) {
        this.mapping = mapping;
    }


    @Override
    public void decorate(UiCanvas parent) {
        TwoColumnPanel pane = TwoColumnPanel.forFormEntry(10, 10)
                .withLeftAnchor(GridBagLayoutPanel.Anchor.EAST);
        pane.addRow(getCaption(TreeStrings.get("InvalidMappings.Viewer.TargetPath")), getPathField());
        // Changed after the path row so that the multi-line expression and error rows anchor to
        // the top and fill in both directions, while the single-line path row keeps the anchor set
        // above.
        pane.withLeftAnchor(GridBagLayoutPanel.Anchor.NORTHEAST);
        pane.withRightAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
        pane.withRightWeights(1.0, 0.5);
        pane.withRightFill(GridBagLayoutPanel.Fill.BOTH);
        pane.addRow(getCaption(TreeStrings.get("InvalidMappings.Viewer.Expression")), getExpressionField());
        pane.addRow(getCaption(TreeStrings.get("InvalidMappings.Viewer.Error")), getErrorField());
        pane.decorate(parent);
    }

    private static JLabel getCaption(String string) {
        return new JLabel(string + ":");
    }


    private JTextField getPathField() {
        JTextField field = new KongaTextField(mapping.getTargetPath().toString());
        field.setEditable(false);
        return field;
    }

    /**
     * Does nothing, so showing the viewer moves focus to no field.
     */
    @Override
    public void requestFocus() {
    }

    private JComponent getExpressionField() {
        // Tabs are disabled, the font is monospaced and script highlighting is installed; the pane
        // is then made read-only and wrapped in a scroll pane so long expressions can scroll.
        JTextPane expressionPane = new KongaTextPane("").disableTabs();
        expressionPane.setFont(TextStyles.DefaultMonoSpaced.getFont());
        ScriptSyntaxHighlighter.install(expressionPane);

        expressionPane.setText(mapping.getExpression());
        expressionPane.setEditable(false);
        return new JScrollPane(expressionPane);
    }

    private JComponent getErrorField() {
        // Shows the error text in an area 5 rows by 40 columns, inside a scroll pane.
        KongaTextArea expressionPane = KongaTextArea.viewer(mapping.getError(), Size.rows(5), Size.columns(40));
        return new JScrollPane(expressionPane);
    }


}
