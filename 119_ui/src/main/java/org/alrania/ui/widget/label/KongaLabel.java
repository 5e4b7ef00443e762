/*
 * Extends JLabel with optional word wrapping, a pluggable ComponentPainter, switchable
 * anti-aliased text, a Copy entry in the popup menu and a mode in which clicks and the mnemonic
 * press a button. setText stores the caller's text in originalText and shows either that text or a
 * wrapped HTML version of it. setBounds rebuilds the wrapped version when the size changes,
 * because wrapping depends on the current width. Copy always copies originalText, never the
 * generated HTML. paint applies and then restores rendering hints, and paintComponent hands
 * painting to the painter when one is set.
 */
package org.alrania.ui.widget.label;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.list.KongaListLabel;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeLabel;
import org.alrania.util.clipboard.ClipboardUtils;

/**
 * Similar to JLabel with support for {@link ComponentPainter} and
 * {@link MnemonicString}.
 * <p>
 * This class includes additional functionality for:
 * <ul>
 * <li>foreground/background color
 * <li>antialiased text rendering mode
 * </ul>
 */
public class KongaLabel
        extends
            JLabel
        implements
            KongaWidget,
            Label {

    /**
     * Null means plain JLabel painting; when set, both painting and the preferred size go through
     * it.
     */
    private ComponentPainter painter;
    private boolean multiLineEnabled;
    /**
     * The text exactly as passed to setText; getText may instead return the generated HTML when
     * wrapping is on.
     */
    private String originalText;
    /**
     * Created on the first non-null button, and stays null until then.
     */
    private ButtonTrigger buttonTrigger;
    private final CopyAction copyAction = new CopyAction();
    private boolean antiAlias;

    /**
     * Creates a label from a string, examining it for a mnemonic accelerator.
     * <p>
     * Shortcut for
     * <code>new KongaLabel(UiResourceBundle.MNEMONIC_FACTORY.fromString(string));</code>
     * 
     * @param string
     *            the label text and possible mnemonic
     */
    public static KongaLabel withMnemonic(String string) {
        // The string is parsed into a MnemonicString, whose text, mnemonic and index are applied
        // through LabelUtils.
        return new KongaLabel(UiResourceBundle.MNEMONIC_FACTORY.fromString(
                string));
    }

    public KongaLabel() {
        init();
    }

    public KongaLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        init();
    }

    public KongaLabel(Icon image) {
        super(image);
        init();
    }

    public KongaLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
    }

    public KongaLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
    }

    public KongaLabel(String text) {
        super(text);
        init();
    }

    public KongaLabel(MnemonicString text) {
        LabelUtils.applyMnemonics(this, text);
        init();
    }

    private void init() {
        // The initial mode comes from the swing.aatext system property, which is true only when
        // that property equals "true", ignoring case.
        antiAlias = Boolean.getBoolean("swing.aatext");
        // JLabel's constructors call setText before copyAction is initialised, so the enabled
        // state is first computed here.
        copyAction.updateEnabledState();
        PopupMenuRequestHandlers.install(this, copyAction);
    }

    /**
     * Sets whether anti-aliasing mode is used for text rendering.
     * 
     * @param enabled
     *            if true, enable AA
     */
    public void setAntiAliasingEnabled(boolean enabled) {
        if (enabled != antiAlias) {
            antiAlias = enabled;
            // The old value passed is simply the opposite of the new one, since this point is
            // reached only on a real change.
            firePropertyChange("antiAlias", !enabled, enabled);
        }
    }

    /**
     * Sets whether the text should be wrapped at component boundaries. If
     * enabled, word wrap is used when a row exceeds the component width.
     * 
     * @param enabled
     *            if true, enable word wrap
     */
    public void setMultiLineEnabled(boolean enabled) {
        multiLineEnabled = enabled;
        // Turning wrapping on rewraps at the current width; turning it off shows originalText
        // again.
        handleMultiLines();
    }

    @Override
    public void setPainter(ComponentPainter painter) {
        // Compared by identity, so repaint runs only when a different painter object is set.
        boolean changed = painter != this.painter;
        this.painter = painter;
        if (changed) {
            repaint();
        }
    }

    @Override
    public void setText(String text) {
        originalText = text;
        handleMultiLines();
        // This is null when JLabel's constructor calls setText, because field initialisers run
        // only after the super constructor.
        if (copyAction != null) {
            copyAction.updateEnabledState();
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Measured before super.setBounds, because afterwards getWidth and getHeight already
        // return the new size.
        boolean sizeChanged = (width != getWidth()) || (height != getHeight());
        super.setBounds(x, y, width, height);
        // Rewrapping only on a size change keeps a layout pass at the same size from rebuilding
        // the text.
        if (multiLineEnabled && sizeChanged) {
            setMultiLineText();
        }
    }

    @Override
    public void setBackgroundColor(Color color) {
        setBackground(color);
    }

    @Override
    public void setText(MnemonicString text) {
        // applyMnemonics calls setText(String), which is the override above, so originalText,
        // wrapping and the copy state are updated too.
        LabelUtils.applyMnemonics(this, text);
    }

    public void setMnemonicText(String text) {
        setText(UiResourceBundle.MNEMONIC_FACTORY.fromString(text));
    }

    @Override
    public void setTextColor(Color color) {
        setForeground(color);
    }

    @Override
    public void setToolTip(String text) {
        setToolTipText(text);
    }

    /**
     * Sets the button for the label to manipulate.
     * <p>
     * If the button, is not null, then the label will act as a "button trigger"
     * - clicking on the label anywhere or pressing the mnemonic specified by
     * <code>setDisplayedMnemonic</code> will have now have the same effect as
     * clicking the button.
     * 
     * @param b
     *            the button to trigger
     */
    public void setLabelForButton(AbstractButton b) {
        super.setLabelFor(b);

        // A null button before any trigger exists creates nothing. Once the trigger exists, later
        // calls only swap its button, and a null button turns clicks and the mnemonic into no-ops
        // while the listeners stay installed.
        if (buttonTrigger == null) {
            if (b != null) {
                buttonTrigger = new ButtonTrigger(b);
            }
        } else {
            buttonTrigger.setButton(b);
        }
    }

    public void setLabelForList(JList<?> list) {
        new KongaListLabel(list, this);
    }

    public void setLabelForTree(KongaTree tree) {
        new KongaTreeLabel(tree, this);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // The painter may adjust the size JLabel computed.
        return (painter != null) ? painter.getPreferredSize(size) : size;
    }

    @Override
    public void paint(Graphics g) {
        if (antiAlias) {
            Graphics2D g2 = (Graphics2D) g;
            // The hints are saved before makeAntiAliased and restored after painting, so the
            // changed hints do not stay on the Graphics once this label is done.
            RenderingHints hints = g2.getRenderingHints();
            UiUtils.makeAntiAliased(g2);
            super.paint(g);
            g2.setRenderingHints(hints);
        } else {
            super.paint(g);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (painter == null) {
            super.paintComponent(g);
        } else {
            applyPainter((Graphics2D) g);
        }
    }

    private void applyPainter(Graphics2D g) {
        assert painter != null;
        // A true result means the painter drew everything, so both the standard painting and
        // postRendering are skipped. A false result lets JLabel paint, and postRendering then
        // draws over it.
        if (!painter.preRendering(this, g)) {
            super.paintComponent(g);
            painter.postRendering(this, g);
        }
    }

    @Override
    public UiProvider asUiProvider() {
        return new UiProviderAdapter(this);
    }

    private void handleMultiLines() {
        if (multiLineEnabled) {
            setMultiLineText();
        } else {
            super.setText(originalText);
        }
    }

    private void setMultiLineText() {
        // Null or empty text is shown as it is, without an HTML wrapper.
        if ((originalText != null) && !originalText.isEmpty()) {
            super.setText(getMultiLineText());
        } else {
            super.setText(originalText);
        }
    }

    private int getMultiLineWidth() {
        int availableWidth = getWidth();

        Insets insets = getInsets();
        // The text area excludes the insets: a width of 200 with insets of 5 on the left and 5 on
        // the right leaves 190.
        availableWidth -= (insets.left + insets.right);

        return availableWidth;
    }

    private String getMultiLineText() {
        assert multiLineEnabled;

        int width = getMultiLineWidth();
        FontMetrics metrics = getFontMetrics(getFont());

        List<StringBuilder> lines = new ArrayList<StringBuilder>();
        StringBuilder sb = new StringBuilder();
        lines.add(sb);

        // The word iterator yields words, runs of spaces and punctuation as separate parts; each
        // part is measured appended to the current line.
        BreakIterator breaker = BreakIterator.getWordInstance();
        breaker.setText(originalText);
        int first = breaker.first();
        int last;
        while ((last = breaker.next()) != BreakIterator.DONE) {
            String part = originalText.substring(first, last);
            int newWidth = metrics.stringWidth(sb.toString() + part);
            // Too wide starts a new line, and a part that is only whitespace is dropped there so
            // lines don't begin with a space. A single part wider than the whole width still gets
            // a line of its own, unbroken. For example, before layout the width is 0, so "one two"
            // puts each word on its own line.
            if (newWidth > width) {
                sb = new StringBuilder();
                lines.add(sb);
                if (part.trim().length() > 0) {
                    sb.append(part);
                }
            } else {
                sb.append(part);
            }
            first = last;
        }

        StringBuilder newText = new StringBuilder().append("<html>");
        boolean firstLine = true;
        for (StringBuilder line : lines) {
            // Empty lines are skipped, as when the very first part was already too wide and so
            // left the first line empty.
            if (line.length() <= 0) {
                continue;
            }
            if (firstLine) {
                firstLine = false;
            } else {
                newText.append("<br>");
            }
            newText.append(line);
        }
        newText.append("</html>");

        return newText.toString();
    }

    public KongaLabel withBorder(Border border) {
        setBorder(border);
        return this;
    }

    public KongaLabel makeBold() {
        Fonts.convertToBold(this);
        return this;
    }


    private class CopyAction extends AbstractAction {

        public CopyAction() {
            // The action name comes from the resource bundle.
            super(UiResourceBundle.getString("Copy"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ClipboardUtils.copyToSystemClipboard(originalText);
        }

        public void updateEnabledState() {
            // This checks the displayed text, not originalText; Copy is enabled only when that
            // text is non-empty.
            String text = getText();
            copyAction.setEnabled((text != null) && (text.length() > 0));
        }
    }

    private class ButtonTrigger {

        private AbstractButton button;

        public ButtonTrigger(AbstractButton button) {
            this.button = button;
            installKeyTrigger();
            installMouseTrigger();
        }

        public void setButton(AbstractButton b) {
            this.button = b;
        }

        private void installKeyTrigger() {
            // Only a mnemonic set before the trigger is created is handled; setting one later
            // installs nothing here.
            if (getDisplayedMnemonic() <= 0) {
                return;
            }

            // Reuses whatever action key the window-wide input map already binds to Alt plus the
            // mnemonic, and replaces the action behind it; with no binding, the mnemonic is left
            // unchanged.
            Object actionKey = getInputMap(WHEN_IN_FOCUSED_WINDOW).get(
                    KeyStroke.getKeyStroke(
                            getDisplayedMnemonic(),
                            KeyEvent.ALT_MASK,
                            false));
            if (actionKey != null) {
                getActionMap().put(actionKey, new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        click();
                    }
                });
            }
        }

        private void installMouseTrigger() {
            addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    click();
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    // Enter and exit events are re-sent with the button as their source, so the
                    // button reacts as if the pointer were over it.
                    redispatch(e);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    redispatch(e);
                }

                private void redispatch(MouseEvent e) {
                    if (button == null) {
                        return;
                    }
                    e.setSource(button);
                    button.dispatchEvent(e);
                }
            });
        }

        private void click() {
            if (button == null) {
                return;
            }

            // Focus moves to the button before doClick, so the click happens with the button
            // focused.
            button.requestFocusInWindow();
            button.doClick();
        }
    }
}
