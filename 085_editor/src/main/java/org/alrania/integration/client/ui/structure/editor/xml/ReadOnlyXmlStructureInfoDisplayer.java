/*
 * Shows an XmlStructure's file path and root node name in two read-only text fields, laid out as
 * labeled rows. display fills the fields. decorate builds a new panel around the same two fields
 * on each call, so a border passed to setBorder applies only to panels built after that call.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class ReadOnlyXmlStructureInfoDisplayer implements XmlStructureInfoDisplayer {

    private final JTextField filePathField = createTextField();
    private final JTextField rootNameField = createTextField();
    private Border border;

    @Override
    public void display(XmlStructure structure) {
        String filePath;
        String rootName;
        // A null structure clears both fields.
        if (structure == null) {
            filePath = null;
            rootName = null;
        } else {
            filePath = structure.getFilePath();
            rootName = structure.getRootNodeName();
        }

        setText(filePathField, filePath);
        setText(rootNameField, rootName);
    }

    @Override
    public XmlStructure getDisplayedStructure() {
        return null;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        createDisplayer().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        filePathField.requestFocusInWindow();
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    private TwoColumnPanel createDisplayer() {
        TwoColumnPanel panel = new TwoColumnPanel();
        panel.withAnchor(TwoColumnPanel.NORTHWEST);
        if (border != null) {
            panel.withBorder(border);
        }
        // The first row gets a 10-pixel gap below it. The insets are changed before the second row
        // is added, so that row has no bottom gap.
        panel.withLeftInsets(0, 0, 10, 10);
        panel.withRightInsets(0, 0, 10, 0);
        panel.withRightFill(TwoColumnPanel.HORIZONTAL);
        panel.withRightWeights(1, 0);
        panel.addRow(
            createLabel("XmlStructure.InfoDisplayer.FilePath"),
            filePathField);
        panel.withLeftInsets(0, 0, 0, 10);
        panel.withRightInsets(0, 0, 0, 0);
        panel.addRow(
            createLabel("XmlStructure.InfoDisplayer.RootName"),
            rootNameField);
        return panel;
    }

    /**
     * Moving the caret to position 0 makes a long path show its beginning, and the tooltip carries
     * the full text. Null text clears both the field and the tooltip.
     */
    private static void setText(JTextField field, String text) {
        field.setText(text);
        field.setCaretPosition(0);
        field.setToolTipText(text);
    }

    private static JTextField createTextField() {
        // The field is 30 columns wide and not editable, so its text can be selected but not
        // changed.
        JTextField field = new KongaTextField(30);
        field.setEditable(false);
        return field;
    }

    private static JLabel createLabel(String key) {
        String text = StructureEditorResources.getString(key);
        return new JLabel(text);
    }

}
