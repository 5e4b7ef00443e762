/*
 * Metal combo box UI whose editor is a KongaComboBoxEditorComponent with a two-tone drawn border.
 * The look and feel calls createUI to get one instance per combo box, and createEditor supplies
 * the nested UIResource editor. That editor builds its field in its own constructor, makes it 4
 * pixels taller and fits it with EditorBorder.
 */
package org.alrania.ui.widget.combobox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxEditor;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class KongaMetalComboBoxUI extends MetalComboBoxUI {

    public static ComponentUI createUI(JComponent component) {
        return new KongaMetalComboBoxUI();
    }

    @Override
    protected ComboBoxEditor createEditor() {
        return new KongaMetalComboBoxUI.UIResource();
    }

    /**
     * Marked as UIResource so that Swing treats this editor as supplied by the look and feel and
     * may replace it when the UI changes.
     */
    public static class UIResource extends MetalComboBoxEditor implements javax.swing.plaf.UIResource {

        public UIResource() {
            // Assigns the field made by the createEditorComponent override below, replacing
            // whatever the superclass constructor put in editor.
            editor = createEditorComponent();
        }

        @Override
        protected JTextField createEditorComponent() {
            KongaComboBoxEditorComponent field = new KongaComboBoxEditorComponent() {
                @Override
                public Dimension getPreferredSize() {
                    Dimension size = super.getPreferredSize();
                    // Adds 4 pixels to the height the field computes for itself, and the minimum
                    // size does the same; e.g. a height of 20 becomes 24.
                    size.height += 4;
                    return size;
                }

                @Override
                public Dimension getMinimumSize() {
                    Dimension size = super.getMinimumSize();
                    size.height += 4;
                    return size;
                }
            };
            // Set on the field directly; KongaComboBoxEditorComponent accepts this border because
            // it is not a MetalComboBoxEditor.UIResource border.
            field.setBorder(new EditorBorder());
            return field;
        }

        private static class EditorBorder extends AbstractBorder {

            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
                // Translates to the border origin so the rectangles use local coordinates, then
                // translates back so the Graphics is left as it was for later painting.
                g.translate(x, y);
                g.setColor(MetalLookAndFeel.getControlDarkShadow());
                g.drawRect(0, 0, w, h - 1);
                // An inner rectangle one pixel inside the outer dark-shadow one, drawn in the
                // plain shadow color.
                g.setColor(MetalLookAndFeel.getControlShadow());
                g.drawRect(1, 1, w - 2, h - 3);
                g.translate(-x, -y);
            }

            @Override
            public Insets getBorderInsets(Component c) {
                // Insets of 2 at top and bottom and 4 at the left keep the text off the drawn
                // lines; the right inset is 0.
                return new Insets(2, 4, 2, 0);
            }
        }
    }
}
