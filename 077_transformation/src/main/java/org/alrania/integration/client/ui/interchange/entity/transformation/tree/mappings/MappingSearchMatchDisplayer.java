/*
 * Shows the mapping that holds the current search match: its target path in a read-only field and
 * its expression in a read-only, syntax-highlighted pane, with the matched span selected. The open
 * action stays disabled until the first match is shown and is disabled again by clear(). It opens
 * the formula builder for the path shown in the field.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.script.partition.ScriptSyntaxHighlighter;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.text.KongaTextPane;
import org.alrania.util.Interval;

public final class MappingSearchMatchDisplayer implements UiProvider {

    private final TreeMapper treeMapper;
    private final JTextField targetField;
    private final Action openMappingAction;
    private final JTextPane expressionArea;

    private final ExpressionTranslator expressionTranslator;

    public MappingSearchMatchDisplayer(TreeMapper treeMapper, ExpressionTranslator expressionTranslator) {
        this.treeMapper = treeMapper;
        targetField = createTargetField();
        expressionArea = createExpressionArea();
        openMappingAction = new OpenMappingAction();

        this.expressionTranslator = expressionTranslator;
    }

    /**
     * The caret is put at 0 so a long path shows from its start. The expression must be shown in
     * its display form, because that is the text the search target indexes into. Otherwise the
     * span could select the wrong characters.
     */
    public void displayMatch(MappingSearchMatch match) {
        targetField.setText(match.getMapping().getTargetPath().toString());
        targetField.setCaretPosition(0);
        openMappingAction.setEnabled(true);

        // the expression is shown in its user-friendly display form,
        // which is the form the regular expression finder works on
        expressionArea.setText(match.getMapping().getTranslatedExpression(expressionTranslator));
        Interval expressionSpan = match.getExpressionSpan();
        // Setting the caret and then moving it selects from the start of the span to its end. For
        // a span starting at 4 with length 3, characters 4 to 6 are selected. The selection is
        // made visible so it shows even when the pane does not have focus.
        expressionArea.setCaretPosition(expressionSpan.startsAt());
        expressionArea.moveCaretPosition(expressionSpan.startsAt() + expressionSpan.length());
        expressionArea.getCaret().setSelectionVisible(true);
    }

    /**
     * Disabling the action keeps it from opening a mapping once no match is shown.
     */
    public void clear() {
        targetField.setText("");
        expressionArea.setText("");
        openMappingAction.setEnabled(false);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        layout().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        targetField.requestFocusInWindow();
    }

    /**
     * The settings made after the first row apply only to later rows. The target row fills only
     * horizontally, while the expression row gets weight and fills both ways, so the pane grows
     * with the panel.
     */
    private UiProvider layout() {
        TwoColumnPanel panel = new TwoColumnPanel()
            .withBorder(StyleSheet.getDefaultTitleBorder(TreeStrings.get("Search.Mappings.Found.Title")))
            .withAnchor(TwoColumnPanel.WEST)
            .withLeftInsets(0, 0, 10, 5)
            .withRightInsets(0, 0, 10, 0)
            .withRightFill(TwoColumnPanel.HORIZONTAL);

        panel.addRow(new JLabel(TreeStrings.get("Search.Mappings.TargetField")), layoutTargetField());
        panel.withRightWeights(1, 1)
            .withRightFill(TwoColumnPanel.BOTH)
            .withAnchor(TwoColumnPanel.NORTHWEST);
        panel.addRow(new JLabel("Expression:"), new JScrollPane(expressionArea));

        return panel;
    }

    private JComponent layoutTargetField() {
        return BoxBuilder.horizontal()
            .addAllWithSpace(10, targetField, openMappingAction)
        .container();
    }

    private JTextField createTargetField() {
        JTextField field = new KongaTextField(50);
        field.setEditable(false);
        field.setBackground(Color.WHITE);
        return field;
    }

    /**
     * The pane is read-only, and only its span is selected by displayMatch. The preferred size is
     * only a starting size, which the scroll pane and the fill of the layout row override.
     */
    private JTextPane createExpressionArea() {
        JTextPane pane = new KongaTextPane("").disableTabs();
        pane.setFont(TextStyles.DefaultMonoSpaced.getFont());
        ScriptSyntaxHighlighter.install(pane);
        pane.setEditable(false);
        pane.setPreferredSize(new Dimension(50, 125));
        return pane;
    }

    private class OpenMappingAction extends AbstractAction {
        public OpenMappingAction() {
            super(TreeStrings.get("Search.Mappings.Open"));
            putValue(SHORT_DESCRIPTION, TreeStrings.get("Search.Mappings.Open.ToolTip"));
            setEnabled(false);
        }

        /**
         * The path is read from the field, not from a stored match, so an empty field after
         * clear() does nothing. findNode_expandTreeIfNotExist may expand the target tree to reach
         * the node. The formula builder opens only when a node is found.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            String mappingPath = targetField.getText();
            if (StringUtils.isNotEmpty(mappingPath)) {
                Node node = treeMapper.m_targetTreeComponent.findNode_expandTreeIfNotExist(mappingPath);
                if (node != null) {
                    treeMapper.showFormulaBuilder(node);
                }
            }
        }
    }
}
