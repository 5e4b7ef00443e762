/*
 * Builds a column of exclusive radio buttons for choosing how database rows are written, and
 * converts between the selected button and a DbInsertMode. Three options are always built
 * (insert/update, insert only, update only), and a fourth, update/insert, is added only while
 * UPDATE_INSERT_SUPPORTED is true. The labels and the button fields depend on the same fixed
 * order. When updates are not allowed, only insert only stays enabled and it is forced to be
 * selected; otherwise insert/update is the initial choice.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRadioButton;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.database.DbInsertMode;
import org.alrania.ui.Enablable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class InsertUpdateModeSelector implements UiProvider, Enablable {

    /**
     * Hidden feature.
     */
    private static final Boolean UPDATE_INSERT_SUPPORTED = false;

    private JComponent selectorPanel;
    private JRadioButton insertUpdateSelector;
    private JRadioButton insertOnlySelector;
    private JRadioButton updateOnlySelector;
    /**
     * Stays null unless UPDATE_INSERT_SUPPORTED is true.
     */
    private JRadioButton updateInsertSelector;

    /**
     * Pass true if update mode is supported to have it selected by
     * default.
     */
    public InsertUpdateModeSelector(boolean updateAllowed) {
        // The order matters: the buttons must exist before they can be enabled, and setInitialMode
        // then picks insert/update only when updates are allowed.
        createRadioPanel();
        setAvailableOptions(updateAllowed);
        setInitialMode(updateAllowed);
    }

    /**
     * Returns the type of update currently selected by the user.
     * Never returns null.
     */
    public DbInsertMode getMode() {
        // Checks the buttons in display order and returns the first one selected; if none is
        // selected, it throws.
        if (insertUpdateSelector.isSelected()) {
            return DbInsertMode.INSERT_UPDATE;
        } else if (insertOnlySelector.isSelected()) {
            return DbInsertMode.INSERT_ONLY;
        } else if (updateOnlySelector.isSelected()) {
            return DbInsertMode.UPDATE_ONLY;
        } else if (UPDATE_INSERT_SUPPORTED && updateInsertSelector.isSelected()) {
            return DbInsertMode.UPDATE_INSERT;
        } else {
            throw new IllegalStateException("An insert/update mode should have been selected by now");
        }
    }

    public void setMode(DbInsertMode mode) {
        JRadioButton selectedButton = null;
        // Does not look at the enabled state, so it selects the mode's button whether or not that
        // button is enabled.
        switch (mode) {
        case INSERT_UPDATE:
            selectedButton = insertUpdateSelector;
            break;
        case INSERT_ONLY:
            selectedButton = insertOnlySelector;
            break;
        case UPDATE_ONLY:
            selectedButton = updateOnlySelector;
            break;
        case UPDATE_INSERT:
            selectedButton = updateInsertSelector;
            break;
        default:
            throw new RuntimeException(mode + " is not supported");
        }
        selectedButton.setSelected(true);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(selectorPanel);
    }

    @Override
    public void requestFocus() {
        // do nothing
    }

    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // For example, setEnabled(false) disables the update-based buttons and selects insert
        // only, so getMode then returns INSERT_ONLY.
        setAvailableOptions(enabled);
    }

    private void createRadioPanel() {
        OneColumnPanel panel = new OneColumnPanel();
        panel.setAnchor(OneColumnPanel.WEST);
        panel.withInsets(2, 2, 0, 2);

        String[] labels = getRadioButtonLabels();
        // One button is created per label, in the same order, so indexes 0 to 2 (and 3 when the
        // flag is on) match the fields below.
        JRadioButton[] exclusiveRadioButtons = ButtonUtils.getExclusiveRadioButtons(labels);
        for (JRadioButton button : exclusiveRadioButtons) {
            TextStyles.DefaultRadioButtonText.makeOver(button);
            panel.add(button);
        }

        insertUpdateSelector = exclusiveRadioButtons[0];
        insertOnlySelector = exclusiveRadioButtons[1];
        updateOnlySelector = exclusiveRadioButtons[2];
        if (UPDATE_INSERT_SUPPORTED) {
            updateInsertSelector = exclusiveRadioButtons[3];
        }

        selectorPanel = InvisiblePanel.of(panel.deeplyNonOpaque());
    }

    private void setAvailableOptions(boolean updateAllowed) {
        // Insert only is the one option that stays enabled in both states.
        insertOnlySelector.setEnabled(true);
        insertUpdateSelector.setEnabled(updateAllowed);
        updateOnlySelector.setEnabled(updateAllowed);
        if (UPDATE_INSERT_SUPPORTED) {
            updateInsertSelector.setEnabled(updateAllowed);
        }
        // Without this, a previously selected update-based mode would stay selected on a disabled
        // button.
        if (!updateAllowed) {
            insertOnlySelector.setSelected(true);
        }
    }

    private void setInitialMode(boolean updateAllowed) {
        if (updateAllowed) {
            insertUpdateSelector.setSelected(true);
        } else {
            insertOnlySelector.setSelected(true);
        }
    }

    /**
     * The label order must match the index assignments in createRadioPanel.
     */
    private static String[] getRadioButtonLabels() {
        List<String> list = Lists.newArrayList();
        list.add(Strings.get("Db.InsertUpdateMode.InsertUpdate"));
        list.add(Strings.get("Db.InsertUpdateMode.InsertOnly"));
        list.add(Strings.get("Db.InsertUpdateMode.UpdateOnly"));
        if (UPDATE_INSERT_SUPPORTED) {
            list.add(Strings.get("Db.InsertUpdateMode.UpdateInsert"));
        }
        return list.toArray(new String[list.size()]);
    }

}
