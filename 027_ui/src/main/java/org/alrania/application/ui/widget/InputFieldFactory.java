package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.text.IntegerDocument;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Input field factory creates input fields and builds stereotypical layouts for
 * a given list of input fields.
 */
public final class InputFieldFactory {

    /**
     * Constant for a horizontal layout with the labels on the left.
     */
    public static final int HORIZONTAL_LABEL_LEFT = 0;

    /**
     * Constant for a horizontal layout with the labels on the right.
     */
    public static final int HORIZONTAL_LABEL_RIGHT = 1;

    /**
     * Constant for a vertical layout with label on top.
     */
    public static final int VERTICAL = 2;

    /**
     * Factory class.
     */
    private InputFieldFactory() {
    }

    /**
     * Returns a TextInputField composed with a text area and its label.
     * 
     * @return Text area input field for use as global description.
     */
    public static TextInputField getDescriptionField() {
        String description = ApplicationResources.STRINGS
                .getString("Description");
        JLabel label = new JLabel(description);
        // Four rows by thirty columns. The localized "Description" text serves as both the field
        // name and the label text.
        KongaTextArea area = new KongaTextArea(4, 30).disableTabs();
        return new TextInputField(description, area, label);
    }

    /**
     * Returns a simple non-empty text field for the given name, optional label
     * text, and text column width. The field size will be set based on the
     * column width. The text field will not be empty if validated.
     * 
     * @param name Name for the text field.
     * @param labelText Label string, or <code>null</code> or blank if no label
     *            is to be used.
     * @param columns Column width for text component.
     * @return A non-empty text input field.
     */
    public static TextInputField2 getNonEmptyTextInputField(String name,
            String labelText, int columns) {
        // Defaults to a fixed-size field.
        return getNonEmptyTextInputField(name, labelText, columns, true);
    }

    /**
     * Returns a simple text field for the given name, label, and text column
     * width. The field size will be set based on the column width. The text
     * field will not be empty if validated.
     * 
     * @param name Name for the text field.
     * @param label Label, or <code>null</code> to use no label.
     * @param columns Column width for text component.
     * @return A non-empty text input field.
     */
    public static TextInputField2 getNonEmptyTextInputField(String name,
            JLabel label, int columns) {
        // Defaults to a fixed-size field.
        return getNonEmptyTextInputField(name, label, columns, true);
    }

    /**
     * Returns a simple non-empty text field for the given name, optional label
     * text, text column width and dynamic sizing hint. The field size will be
     * set based on the column width. The text field will not be empty if
     * validated. The dynamic sizing hint will control wether the field can be
     * grown of its orginal computed size.
     * 
     * @param name Name for the text field.
     * @param labelText Label string, or <code>null</code> or blank if no label
     *            is to be used.
     * @param columns Column width for text component.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return A non-empty text input field.
     */
    public static TextInputField2 getNonEmptyTextInputField(String name,
            String labelText, int columns, boolean fixed) {
        // Only null or zero-length text gives no label; whitespace-only text still creates one.
        JLabel label = (labelText != null && labelText.length() > 0) ? new JLabel(
                labelText) : null;

        return getNonEmptyTextInputField(name, label, columns, fixed);
    }

    /**
     * Returns a simple text field for the given name, label, text column width
     * and dynamic sizing hint. The field size will be set based on the column
     * width. The text field will not be empty if validated. The dynamic sizing
     * hint will control wether the field can be grown of its orginal computed
     * size.
     * 
     * @param name Name for the text field.
     * @param label Label, or <code>null</code> to use no label.
     * @param columns Column width for text component.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return A non-empty text input field.
     */
    public static TextInputField2 getNonEmptyTextInputField(String name,
            JLabel label, int columns, boolean fixed) {
        // The text field comes from getTextField, which applies the column count and the fixed
        // hint.
        return new DefaultNonEmptyTextInputField(name, getTextField(columns,
                fixed), label);
    }

    /**
     * Returns a simple text area for the given name, label, and texts area
     * <code>numRows</code> and <code>numColumns</code>.
     * 
     * @param name Name for the text area.
     * @param labelText Label string, or <code>null</code> or blank if no label
     *            is to be used.
     * @param numRows Number of rows for the text area.
     * @param numColumns Number of columns for the text area.
     * @return A non-empty text area input field.
     */
    public static TextInputField2 getNonEmptyTextAreaInputField(String name,
            String labelText, int numRows, int numColumns) {
        // Same label rule: only null or zero-length text gives no label.
        JLabel label = (labelText != null && labelText.length() > 0) ? new JLabel(
                labelText) : null;

        KongaTextArea area = new KongaTextArea(numRows, numColumns) {
            @Override
            public Dimension getMaximumSize() {
                // Capping the maximum at the preferred size keeps layouts from stretching the area
                // beyond its rows and columns.
                return getPreferredSize();
            }
        }.disableTabs();

        return new DefaultNonEmptyTextInputField(name, area, label);
    }

    /**
     * Returns a simple text field for the given name, optional label text, text
     * column width and dynamic sizing hint. The field size will be set based on
     * the column width. In addition, everything typed in the text field is
     * considered valid. The dynamic sizing hint will control wether the field
     * can be grown of its orginal computed size.
     * 
     * @param name Name for the text field.
     * @param labelText Label string, or <code>null</code> or blank if no label
     *            is to be used.
     * @param columns Column width for text component.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return A general text input field.
     */
    public static TextInputField2 getTextInputField2(String name,
            String labelText, int columns, boolean fixed) {
        // Same label rule: only null or zero-length text gives no label.
        JLabel label = (labelText != null && labelText.length() > 0) ? new JLabel(
                labelText) : null;

        return getTextInputField2(name, label, columns, fixed);
    }

    /**
     * Returns a simple text field for the given name, label, text column width
     * and dynamic sizing hint. The field size will be set based on the column
     * width. In addition, everything typed in the text field is considered
     * valid. The dynamic sizing hint will control wether the field can be grown
     * of its orginal computed size.
     * 
     * @param name Name for the text field.
     * @param label Label, or <code>null</code> to use no label.
     * @param columns Column width for text component.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return A general text input field.
     */
    public static TextInputField2 getTextInputField2(String name, JLabel label,
            int columns, boolean fixed) {
        return new TextInputField2(name, getTextField(columns, fixed), label) {
            public boolean isInputValid(String input) {
                // Every input is accepted, including empty text.
                return true;
            }
        };
    }

    /**
     * Returns a simple text field for the given name, optional label text, text
     * column width and dynamic sizing hint. The field size will be set based on
     * the column width. In addition, everything typed in the text field is
     * considered valid. The dynamic sizing hint will control wether the field
     * can be grown of its original computed size.
     * 
     * @param name Name for the text field.
     * @param labelText Label string, or <code>null</code> or blank if no label
     *            is to be used.
     * @param columns Column width for text component.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return A general text input field.
     */
    public static TextInputField getTextInputField(String name,
            String labelText, int columns, boolean fixed) {
        // Same label rule: only null or zero-length text gives no label.
        JLabel label = (labelText != null && labelText.length() > 0) ? new JLabel(
                labelText) : null;

        return getTextInputField(name, label, columns, fixed);
    }

    /**
     * Returns a simple text field for the given name, label, text column width
     * and dynamic sizing hint. The field size will be set based on the column
     * width. In addition, everything typed in the text field is considered
     * valid. The dynamic sizing hint will control wether the field can be grown
     * of its original computed size.
     * 
     * @param name Name for the text field.
     * @param label Label, or <code>null</code> to use no label.
     * @param columns Column width for text component.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return A general text input field.
     */
    public static TextInputField getTextInputField(String name, JLabel label,
            int columns, boolean fixed) {
        return new TextInputField(name, getTextField(columns, fixed), label);
    }

    /**
     * Returns a simple text area for the given name and label and texts area
     * <code>numRows</code> and <code>numColumns</code>.
     * 
     * @param name Name for the text area.
     * @param labelText Label string, or <code>null</code> or blank if no label
     *            is to be used.
     * @param numRows Number of rows for the text area.
     * @param numColumns Number of columns for the text area.
     * @return A general text input area.
     */
    public static TextInputField getTextInputArea(String name,
            String labelText, int numRows, int numColumns) {
        // Same label rule: only null or zero-length text gives no label.
        JLabel label = (labelText != null && labelText.length() > 0) ? new JLabel(
                labelText) : null;

        // Unlike getNonEmptyTextAreaInputField, this area's maximum size is not capped, so layouts
        // may stretch it.
        return new TextInputField(name, new KongaTextArea(numRows, numColumns)
                .disableTabs(), label);
    }

    /**
     * Returns a simple numeric text field for the given name, optional label
     * text, range, and text column width. The field size will be set based on
     * the column width. The text field will not be empty if validated. The
     * <code>max</code> parameter must be larger than the <code>min</code>
     * parameter in order for the field to be considered valid.
     * 
     * @param name Name for the text field.
     * @param labelText Label string, or <code>null</code> or blank if no label
     *            is to be used.
     * @param min The minimum value for the field.
     * @param max The maximum value for the field.
     * @param columns Column width for text component.
     * @return A non-empty text input field.
     */
    public static IntegerInputField getIntegerInputField(String name,
            String labelText, int min, int max, int columns) {
        // Defaults to a fixed-size field.
        return getIntegerInputField(name, labelText, min, max, columns, true);
    }

    /**
     * Returns a simple numeric text field for the given name, optional label
     * text, range, text column width and dynamic sizing hint. The field size
     * will be set based on the column width. The text field will not be empty
     * if validated. The dynamic sizing hint will control wether the field can
     * be grown of its orginal computed size.
     * 
     * @param name Name for the text field.
     * @param labelText Label string, or <code>null</code> or blank if no label
     *            is to be used.
     * @param min The minimum value for the field.
     * @param max The maximum value for the field.
     * @param columns Column width for text component.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return A non-empty text input field.
     */
    public static IntegerInputField getIntegerInputField(String name,
            String labelText, int min, int max, int columns, boolean fixed) {
        // Same label rule: only null or zero-length text gives no label.
        JLabel label = (labelText != null && labelText.length() > 0) ? new JLabel(
                labelText) : null;

        return getIntegerInputField(name, label, min, max, columns, fixed);
    }

    /**
     * Returns a simple numeric text field for the given name, label, range,
     * text column width and dynamic sizing hint. The field size will be set
     * based on the column width. The text field will not be empty if validated.
     * The dynamic sizing hint will control wether the field can be grown of its
     * orginal computed size.
     * 
     * @param name Name for the text field.
     * @param label Label, or <code>null</code> to use no label.
     * @param min The minimum value for the field.
     * @param max The maximum value for the field.
     * @param columns Column width for text component.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return A non-empty text input field.
     */
    public static IntegerInputField getIntegerInputField(String name,
            JLabel label, int min, int max, int columns, boolean fixed) {
        // The field is freshly made, so replacing its document with an IntegerDocument discards no
        // text. min and max go to IntegerInputField unchanged; nothing here checks that max
        // exceeds min.
        JTextComponent field = getTextField(columns, fixed);
        field.setDocument(new IntegerDocument());

        return new IntegerInputField(name, field, min, max, label);
    }

    /**
     * Returns a combo box input field.
     * 
     * @param name Name for combo box.
     * @param box A combo box.
     * @param label Optional label, or <code>null</code> to use no label.
     * @return A combo box input field.
     */
    public static ComboBoxInputField getComboBoxInputField(String name,
            JComboBox box, JLabel label) {
        return new ComboBoxInputField(name, box, label);
    }

    /**
     * Returns a check box input field for the given name, label. The check
     * state defaults to <code>false</code>.
     * 
     * @param name Name for combo box.
     * @param label Check box's label.
     * @return A check box input field.
     */
    public static CheckBoxInputField getCheckBoxInputField(String name,
            String label) {
        // The box starts unchecked.
        return getCheckBoxInputField(name, label, false);
    }

    /**
     * Returns a check box input field for the given name, label, and check
     * state.
     * 
     * @param name Name for combo box.
     * @param label Check box's label.
     * @param select Boolean hint for checkbox's initial state.
     * @return A check box input field.
     */
    public static CheckBoxInputField getCheckBoxInputField(String name,
            String label, boolean select) {
        KongaCheckBox box = new KongaCheckBox(label, select);
        return new CheckBoxInputField(name, box);
    }

    /**
     * Returns a layout capsule for a given field. The label is placed above the
     * associated input component.
     * 
     * @param input The InputField to wrap around.
     * @return The layout capsule in a vertical layout.
     */
    public static JComponent getCapsule(InputField input) {
        // Defaults to a vertical layout without scrolling.
        return getCapsule(input, VERTICAL, false);
    }

    /**
     * Returns a layout capsule for a given field. Orientation is provided by
     * client.
     * 
     * @param input The InputField to wrap around.
     * @param orientation Where to place label.
     * @return The layout capsule with given orientation.
     */
    public static JComponent getCapsule(InputField input, int orientation) {
        // Defaults to no scrolling.
        return getCapsule(input, orientation, false);
    }

    /**
     * Returns a layout capsule for a given field. The label is placed above the
     * associated input component. Scroll mode can be activated or not.
     * 
     * @param input The InputField to wrap around.
     * @param scrollable Is the content of this capsule scrollable?
     * @return The layout capsule in a vertical layout.
     */
    public static JComponent getCapsule(InputField input, boolean scrollable) {
        // Defaults to a vertical layout with the label on top.
        return getCapsule(input, VERTICAL, scrollable);
    }

    /**
     * Returns a layout capsule for a given field. Orientation is provided by
     * client. Scroll mode can be activated or not.
     * 
     * @param input The InputField to wrap around.
     * @param orientation Where to place label.
     * @param scrollable Is the content of this capsule scrollable?
     * @return The layout capsule with given orientation.
     */
    public static JComponent getCapsule(InputField input, int orientation,
            boolean scrollable) {
        return new InputFieldCapsule(input, orientation, scrollable);
    }

    /**
     * Returns a KongaTextField with the given columns and dynamic sizing hint.
     * 
     * @param columns Column width for the text field.
     * @param fixed Boolean hint to turn dynamic sizing off.
     * @return The text field.
     */
    public static KongaTextField getTextField(int columns, boolean fixed) {
        KongaTextField field = new KongaTextField(columns);
        // The fixed hint decides whether the field may grow past the size computed from its
        // columns.
        field.setFixedSize(fixed);
        return field;
    }

    /**
     * Capsule around an InputField that is empty except for the associated
     * input component and label. Inputs can be vertical or horizontal.
     */
    private static final class InputFieldCapsule extends JPanel {

        /**
         * Creates a capsule around input. A label is anchored and added
         * depending on the orientation of the layout.
         * 
         * @param input The InputField to make a layout capsule for.
         * @param orientation The orientation for the layout.
         * @param scrollable Are the content of this capsule scrollable?
         * @throws NullPointerException If the input field is <code>null</code>.
         * @throws IllegalArgumentException If the orientation is not one of
         *             HORIZONTAL_LABEL_LEFT, HORIZONTAL_LABEL_RIGHT, or
         *             VERTICAL.
         */
        public InputFieldCapsule(InputField input, int orientation,
                boolean scrollable) {
            // Both checks run before any child is added, so a null input or an unknown orientation
            // fails straight away.
            Preconditions.checkNotNull(input, "input");
            Preconditions
                    .checkArgument(orientation == HORIZONTAL_LABEL_LEFT
                            || orientation == HORIZONTAL_LABEL_RIGHT
                            || orientation == VERTICAL,
                            "invalid orientation");

            // Not opaque, so the parent's background shows through around the label and input.
            setOpaque(false);
            setLayout(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            // These constraints are for the input component. It fills its cell horizontally and
            // takes all extra width, since the label constraints carry no weight.
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;

            // Without a label, the input is added alone at the next free cell, and the scrollable
            // flag has no effect.
            if (input.getLabel() != null) {
                int[] labelXY = getLabelXY(orientation);
                int[] inputXY = getComponentXY(orientation);

                GridBagConstraints gbcLabel;
                // Vertical layouts use different label insets from horizontal ones.
                gbcLabel = (orientation == VERTICAL) ? getInputFieldLabelConstraintsVertical(
                        labelXY[0], labelXY[1])
                        : getInputFieldLabelConstraintsHorizontal(labelXY[0],
                                labelXY[1]);
                add(input.getLabel(), gbcLabel);

                gbc.gridx = inputXY[0];
                gbc.gridy = inputXY[1];

                // A scrolled input fills its cell both ways and also takes all extra height.
                if (scrollable) {
                    gbc.weighty = 1.0;
                    gbc.fill = GridBagConstraints.BOTH;
                    KongaScrollPane scrollPane = new KongaScrollPane(input
                            .getInputComponent());
                    add(scrollPane, gbc);
                } else {
                    add(input.getInputComponent(), gbc);
                }
            } else {
                add(input.getInputComponent(), gbc);
            }
        }

        @Override
        public Dimension getMinimumSize() {
            // The minimum is pinned to the preferred size, so layouts never shrink the capsule
            // below it.
            return getPreferredSize();
        }

        /**
         * Returns expected label position based on orientation.
         * 
         * @param orientation The orientation index.
         * @return The [gridx, gridy] array featuring label position.
         */
        private int[] getLabelXY(int orientation) {
            // Label cell by orientation: left and vertical put it at (0, 0), right at (1, 0).
            if (orientation == HORIZONTAL_LABEL_LEFT
                    || orientation == VERTICAL) {
                return new int[] { 0, 0 };
            } else if (orientation == HORIZONTAL_LABEL_RIGHT) {
                return new int[] { 1, 0 };
            }

            // Not reached, since the constructor accepts only the three orientations.
            return null;
        }

        /**
         * Returns expected input component position based on orientation.
         * 
         * @param orientation The orientation index.
         * @return The [gridx, gridy] array featuring component position.
         */
        private int[] getComponentXY(int orientation) {
            // Input cell: (1, 0) beside a left label, (0, 0) before a right label, (0, 1) below a
            // vertical label.
            if (orientation == HORIZONTAL_LABEL_LEFT) {
                return new int[] { 1, 0 };
            } else if (orientation == HORIZONTAL_LABEL_RIGHT) {
                return new int[] { 0, 0 };
            } else if (orientation == VERTICAL) {
                return new int[] { 0, 1 };
            }

            // Not reached, since the constructor accepts only the three orientations.
            return null;
        }
    }

    /**
     * Insets are top, left, bottom, right: 4 pixels on either side of a horizontal label and 2
     * below it. These instances are shared by every capsule, so they must not be changed.
     */
    private static final Insets DEFAULT_GBC_LABEL_INSETS_HORIZ = new Insets(0,
            4, 2, 4);

    /**
     * A vertical label gets only 2 pixels on its right.
     */
    private static final Insets DEFAULT_GBC_LABEL_INSETS_VERTICAL = new Insets(
            0, 0, 0, 2);

    /**
     * Returns GridBagConstraints to place the input field's label with the
     * input field in a horizontal layout.
     * 
     * @param gridx The gridx where label must be anchored.
     * @param gridy The gridy where label must be anchored.
     * @return GridBagConstraints to layout a horizontal layout capsule.
     */
    private static GridBagConstraints getInputFieldLabelConstraintsHorizontal(
            int gridx, int gridy) {
        // Size and weight fields keep their defaults, so the label takes its preferred size and
        // none of the extra space.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = DEFAULT_GBC_LABEL_INSETS_HORIZ;
        return gbc;
    }

    /**
     * Returns GridBagConstraints to place the input field's label with the
     * input field in a vertical layout.
     * 
     * @param gridx The gridx where label must be anchored.
     * @param gridy The gridy where label must be anchored.
     * @return GridBagConstraints to layout a vertical layout capsule.
     */
    private static GridBagConstraints getInputFieldLabelConstraintsVertical(
            int gridx, int gridy) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = DEFAULT_GBC_LABEL_INSETS_VERTICAL;
        return gbc;
    }

    /**
     * Returns a layout capsule for a given field. The label is placed above
     * the component, the component's size is its preferred size.
     * 
     * @param comp The JComponent to wrap around.
     * @param label The label for the component.
     * @return The layout capsule in a vertical layout.
     */
    public static JComponent getLabeledComponent(JComponent comp, String label) {
        return getLabeledComponent(comp, label, VERTICAL);
    }

    /**
     * Returns a layout capsule for a given field. The label is placed above
     * the component, the component's size is its preferred size.
     * 
     * @param comp The JComponent to wrap around.
     * @param label The label for the component.
     * @return The layout capsule in a vertical layout.
     */
    public static JComponent getLabeledComponent(JComponent comp, JLabel label) {
        return getLabeledComponent(comp, label, VERTICAL);
    }

    /**
     * Returns a layout capsule for a given field. The label is anchored based
     * on the orientation parameter, the component's size is its preferred size.
     * 
     * @param comp The JComponent to wrap around.
     * @param label The label for the component.
     * @param orientation The orientation for the anchoring of the label
     * @return The layout capsule with the given orientation.
     */
    public static JComponent getLabeledComponent(JComponent comp, String label,
            int orientation) {
        // Labels given as text are made with the InputLabelText style.
        TextStyle style = TextStyles.InputLabelText;
        return getLabeledComponent(comp, label, orientation, style);
    }

    /**
     * Returns a layout capsule for a given field. The label is anchored based
     * on the orientation parameter, the component's size is its preferred size.
     * 
     * @param comp The JComponent to wrap around.
     * @param label The label for the component.
     * @param orientation The orientation for the anchoring of the label
     * @param style The text style used to create the label.
     * @return The layout capsule with the given orientation.
     */
    public static JComponent getLabeledComponent(JComponent comp,
            String label, int orientation, TextStyle style) {
        // style must not be null, since it builds the label from the text.
        return getLabeledComponent(comp, style.makeLabel(label), orientation);
    }

    /**
     * This method will wrap the component in a panel and will anchor label
     * based on orientation. The method won't change anything to the component
     * maximum/minimum size property but orientation may cause problems as the
     * panel does not resize it vertically/horizontally (depends on orientation)
     * 
     * @param comp The JComponent to wrap.
     * @param label The label to anchor.
     * @param orientation The way the label is anchored.
     * @return The new JPanel panel that fits both objects based on provided
     *         vertical/horizontal anchoring.
     */
    public static JComponent getLabeledComponent(JComponent comp,
            JLabel label, int orientation) {
        // Only the component is checked. The label may be null, in which case the component is
        // added alone.
        Preconditions.checkNotNull(comp, "comp");
        return new LabeledComponentCapsule(comp, label, orientation);
    }

    /**
     * Empty capsule to use to wrap components and keep anchoring and no
     * resizing. Orientation can be vertical or horizontal both keeps component
     * preferred size.
     */
    private static final class LabeledComponentCapsule extends JPanel {

        /**
         * Create a labeled component wrapper that keeps the labeled component
         * preferred size.
         * 
         * @param comp The component for this capsule.
         * @param label The label for this component.
         * @param orientation The orientation for the label.
         * @throws NullPointerException If the component is <code>null</code>.
         * @throws IllegalArgumentException If the orientation is not one of
         *             HORIZONTAL_LABEL_LEFT, HORIZONTAL_LABEL_RIGHT, or
         *             VERTICAL.
         */
        public LabeledComponentCapsule(JComponent comp, JLabel label,
                int orientation) {
            // The layout is set in the super call, before the argument checks run.
            super(new GridBagLayout());
            Preconditions.checkNotNull(comp, "component");
            Preconditions
                    .checkArgument(orientation == HORIZONTAL_LABEL_LEFT
                            || orientation == HORIZONTAL_LABEL_RIGHT
                            || orientation == VERTICAL,
                            "invalid orientation");
            setOpaque(false);

            GridBagConstraints gbc = new GridBagConstraints();
            // No fill and no weights, so the component keeps its preferred size. With zero
            // weights, GridBagLayout centers the whole grid in any extra space.
            gbc.anchor = GridBagConstraints.WEST;

            if (label != null) {
                int[] labelXY = getLabelXY(orientation);
                int[] inputXY = getComponentXY(orientation);

                // Uses the same cell positions and label insets as InputFieldCapsule.
                GridBagConstraints gbcLabel = (orientation == VERTICAL) ? InputFieldFactory
                        .getInputFieldLabelConstraintsVertical(labelXY[0],
                                labelXY[1])
                        : InputFieldFactory
                                .getInputFieldLabelConstraintsHorizontal(
                                        labelXY[0], labelXY[1]);
                add(label, gbcLabel);

                gbc.gridx = inputXY[0];
                gbc.gridy = inputXY[1];
                add(comp, gbc);
            } else {
                add(comp, gbc);
            }
        }

        /**
         * Returns expected label position based on orientation.
         * 
         * @param orientation The orientation index.
         * @return The [gridx, gridy] array featuring label position.
         */
        private int[] getLabelXY(int orientation) {
            if (orientation == HORIZONTAL_LABEL_LEFT
                    || orientation == VERTICAL) {
                return new int[] { 0, 0 };
            } else if (orientation == HORIZONTAL_LABEL_RIGHT) {
                return new int[] { 1, 0 };
            }

            // Not reached, since the constructor accepts only the three orientations.
            return null;
        }

        /**
         * Returns expected input component position based on orientation.
         * 
         * @param orientation The orientation index.
         * @return The [gridx, gridy] array featuring component position.
         */
        private int[] getComponentXY(int orientation) {
            if (orientation == HORIZONTAL_LABEL_LEFT) {
                return new int[] { 1, 0 };
            } else if (orientation == HORIZONTAL_LABEL_RIGHT) {
                return new int[] { 0, 0 };
            } else if (orientation == VERTICAL) {
                return new int[] { 0, 1 };
            }

            // Not reached, since the constructor accepts only the three orientations.
            return null;
        }

        @Override
        public Dimension getMaximumSize() {
            // Maximum and minimum both equal the preferred size, so the capsule never stretches or
            // shrinks in a layout.
            return getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    }
}
