/*
 * Dialog with a blue background, a title strip built from its caption, an optional centre
 * component and an optional row of buttons. The public constructors fill in defaults, OK and
 * Cancel buttons and modal, and all end in one private constructor that lays out the north, centre
 * and south sections and then packs. Centre content can be a ready JComponent or a UiProvider,
 * which is wrapped in a padded panel. The static wrap helpers let other code build the same padded
 * look, optionally inside a scroll pane.
 */
package org.alrania.application.ui.widget;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.wizard.WizardSectionsUi;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.LayeredKongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;

public class WizardStyleDialog extends LayeredKongaDialog {

    public WizardStyleDialog(Window parentWindow, String caption) {
        // The cast picks the JComponent overload, because a bare null would match both the
        // JComponent and the UiProvider constructors.
        this(parentWindow, caption, (JComponent) null);
    }

    public WizardStyleDialog(Window parentWindow, String caption, UiProvider ui) {
        this(parentWindow, caption, ui, true);
    }

    public WizardStyleDialog(Window parentWindow, String caption, JComponent content) {
        this(parentWindow, caption, content, OK_CANCEL, true, false);
    }

    public WizardStyleDialog(Window parentWindow, String caption, UiProvider ui, boolean modal) {
        this(parentWindow, caption, ui, OK_CANCEL, modal);
    }

    public WizardStyleDialog(Window parentWindow, String caption, UiProvider ui,
            KongaDialog.ButtonMode buttonMode, boolean modal) {
        this(parentWindow, caption, ui, buttonMode, modal, false);
    }

    public WizardStyleDialog(Window parentWindow, String caption, Component content,
            KongaDialog.ButtonMode mode, boolean modal) {
        this(parentWindow, caption, content, mode, modal, false);
    }

    /**
     * The last boolean only gives this constructor six parameters, so the delegating calls reach
     * it rather than a five-parameter public overload; its value is not read.
     */
    private WizardStyleDialog(Window parentWindow, String caption, Object content,
            KongaDialog.ButtonMode mode, boolean modal, boolean ignored) {
        super(parentWindow, caption, modal ? Dialog.ModalityType.APPLICATION_MODAL
                : Dialog.ModalityType.MODELESS);

        getDefaultLayout().withBackground(Colors.ALRANIA_BLUE);

        // useFixedButtonSize and getCaptionTitle are called here, inside the constructor, so
        // subclass overrides run before the subclass's own fields are initialized.
        setFixedButtonSize(useFixedButtonSize());
        layoutTitleSection();
        layoutCenterContent(content);
        // A null mode leaves the dialog without a button row.
        if (mode != null) {
            JPanel buttonPanel = getButtonPanel(mode, 10);
            buttonPanel.setOpaque(false);
            buttonPanel.setBorder(Empty.border(10));
            getDefaultLayout().south(buttonPanel);
        }

        pack();
    }

    private void layoutTitleSection() {
        String caption = getCaptionTitle();
        WizardSectionsUi titleUi = new WizardSectionsUi(new String[] { caption });
        titleUi.setHorizontalAlignment(SwingConstants.LEADING);
        titleUi.setBorder(null);
        titleUi.setSection(caption);
        getDefaultLayout().north(titleUi);
    }

    /**
     * Null content leaves the centre empty. A UiProvider is wrapped and takes focus through the
     * provider, and any other type throws, such as a plain AWT Component passed to the Component
     * constructor.
     */
    private void layoutCenterContent(Object centerContent) {
        if (centerContent == null) {
            return;
        }

        JComponent content;
        if (centerContent instanceof JComponent) {
            content = (JComponent) centerContent;
            setFocusedComponent(content);
        } else if (centerContent instanceof UiProvider) {
            UiProvider centerUi = (UiProvider) centerContent;
            content = wrapUi(centerUi);
            setFocusedComponent(centerUi);
        } else {
            throw new RuntimeException();
        }
        getDefaultLayout().center(content);
    }

    public static JComponent wrapUi(UiProvider ui) {
        JPanel content = BorderLayoutBuilder.fillWith(ui);
        prepareContent(content);
        return content;
    }

    public static KongaScrollPane wrapInScroll(UiProvider ui) {
        JComponent content = wrapUi(ui);
        KongaScrollPane scrollPane = new KongaScrollPane(content);
        scrollPane.setBorder(Empty.border());
        return scrollPane;
    }

    private static void prepareContent(JComponent component) {
        component.setOpaque(true);
        component.setBorder(Empty.border(10));
        UiUtils.setPanelBackgrounds(component, Colors.NEUTRAL_BACKGROUND);
    }

    protected boolean useFixedButtonSize() {
        return true;
    }

    protected String getCaptionTitle() {
        return getTitle();
    }
}
