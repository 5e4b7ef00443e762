/*
 * Offers two mutually exclusive radio buttons that choose between Alrania's XML parser and the DOM
 * parser. The buttons map onto an XmlStructure flag in both directions: setInitialState reads it
 * and applyTo writes it. Each decorate call builds a fresh titled panel holding the two buttons
 * and installs key selection on it. Focus always goes to the Alrania parser button.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.util.Arrays;

import javax.swing.AbstractButton;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.button.ToggleButtonKeySelector;

/**
 * Used to select which XML parser to use.
 */
final class XmlParserSelector implements UiProvider {

    private final KongaRadioButton jbParser;
    private final KongaRadioButton domParser;

    /**
     * The Alrania parser is selected by default. The two buttons are mutually exclusive, so
     * applyTo only needs to read jbParser.
     */
    public XmlParserSelector() {

        jbParser = new KongaRadioButton(
                "Use Alrania's XML parser", true);

        domParser = new KongaRadioButton("Use DOM parser");

        ButtonUtils.makeMutuallyExclusive(new AbstractButton[] {jbParser, domParser});
    }

    @Override
    public void decorate(UiCanvas canvas) {

        // A new panel is built on every decorate call; the buttons themselves are shared across
        // calls.
        OneColumnPanel panel = new OneColumnPanel()
                .stretchHorizontally()
                .withInsets(0, 0, 5, 0)
                .of(jbParser, domParser)
                .withBorder(StyleSheet.getDefaultTitleBorder(
                        "Choice of XML parser"));

        ToggleButtonKeySelector.install(Arrays.asList(jbParser, domParser),
                                        panel.container());

        panel.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        jbParser.requestFocusInWindow();
    }

    public void applyTo(XmlStructure structure) {
        // Only jbParser is read: a selected DOM button means jbParser is clear, so the flag
        // becomes false.
        structure.setUseJbXmlParser(jbParser.isSelected());
    }

    public void setInitialState(XmlStructure structure) {

        // Selecting one button clears the other through the mutual exclusion, so this overrides
        // the constructor's default.
        if (structure.isUsingJbXmlParser()) {
            jbParser.setSelected(true);
        } else {
            domParser.setSelected(true);
        }
    }
}
