/*
 * Builds the panel where the user picks one deploy option, and keeps each option's active flag
 * matched to its radio button. The constructor wraps the given array and calls createOptionPanel.
 * That method creates one button and selector per option, pairs them in an insertion-ordered map,
 * and lays out non-advanced options first and advanced ones inside a drop-down. Buttons start
 * disabled. The page calls onValidProject or onInvalidProject after validation to enable them and
 * pick a selection. getActiveOption scans the selectors, which the constructor fills before
 * returning.
 */
package org.alrania.integration.client.ui.deploy.page;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.deploy.option.DeployOption;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.ui.util.option.ToggleButtonOptionSelector;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * This class represents the control panel on the Deploy page.
 *
 */
final class DeployControlPanel implements UiProvider {

    private static final TextStyle CAPTION_STYLE = TextStyles.BigAdminHintBold;

    private static final TextStyle ADVANCED_STYLE = TextStyles.AdminHintBold;

    /**
     * Fixed-size list view over the constructor's array; its order sets the order of buttons, map
     * entries and selectors.
     */
    private final List<DeployOption> options;

    /**
     * Compared by identity (==) against each option; if it matches none, no button starts selected
     * and no option starts active.
     */
    private final DeployOption preferredOption;

    /**
     * Filled by createRadioButtons in option order; getActiveOption returns the first selected
     * entry.
     */
    private List<OptionSelector<DeployOption>> optionSelectors;

    /**
     * Linked map, so iteration follows the order of options; every layout and validation handler
     * walks it.
     */
    private final Map<JRadioButton, OptionSelector<DeployOption>> optionMap;

    private final JPanel optionPanel;

    /**
     * Button of the preferred option, or null when no option matches preferredOption, in which
     * case requestFocus does nothing.
     */
    private JComponent defaultFocusOwner;

    /**
     * Assigned in layoutAdvancedOptions and later read by AdvancedOptionsListener to expand the
     * section.
     */
    private DropDownPanel advancedOptionsDropDown;

    public DeployControlPanel(DeployOption[] options, DeployOption preferredOption) {
        this.options = Arrays.asList(options);
        this.preferredOption = preferredOption;
        // The map must exist before createOptionPanel runs, because createRadioButtons fills it.
        optionMap = Maps.newLinkedHashMap();

        optionPanel = createOptionPanel();
    }

    /**
     * Returns the currently active deploy option.
     */
    public DeployOption getActiveOption() {
        for (OptionSelector<DeployOption> selector : optionSelectors) {
            if (selector.isSelected()) {
                return selector.getOption();
            }
        }

        // Reached when no button is selected, for example before the user picks anything when
        // preferredOption matched no option.
        return null;
    }

    public void decorate(UiCanvas canvas) {
        canvas.display(optionPanel);
    }

    public void requestFocus() {
        // Deferred to the event queue, so the focus request runs after events already queued, such
        // as pending layout work.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (defaultFocusOwner != null) {
                    defaultFocusOwner.requestFocusInWindow();
                }
            }
        });
    }

    public void onValidProject() {
        for (Entry<JRadioButton, OptionSelector<DeployOption>> entry : optionMap.entrySet()) {
            JRadioButton button = entry.getKey();
            button.setEnabled(true);

            // For the preferred option, an already selected button gets setActive called directly.
            // Otherwise the button is selected, which goes through the selection-change listener
            // added in createRadioButtons.
            if (entry.getValue().getOption() == preferredOption) {
                if (button.isSelected()) {
                    entry.getValue().getOption().setActive(true);
                } else {
                    button.setSelected(true);
                }
            }
        }
    }

    /**
     * Disables options that need a valid project and selects the preferred option if it does not
     * need one, else the first enabled button. Example: with A (needs valid), B (does not) and
     * preferred C (does not), B is picked first, then C overwrites it. If every option needs a
     * valid project, the selection is left unchanged.
     */
    public void onInvalidProject() {
        JRadioButton buttonToSelect = null;
        for (Entry<JRadioButton, OptionSelector<DeployOption>> entry : optionMap.entrySet()) {
            JRadioButton button = entry.getKey();

            DeployOption deployOption = entry.getValue().getOption();

            if (deployOption == preferredOption && !preferredOption.requiresValidProject()) {
                buttonToSelect = button;
            }

            if (deployOption.requiresValidProject()) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
                if (buttonToSelect == null) {
                    buttonToSelect = button;
                }
            }
        }

        if (buttonToSelect != null) {
            buttonToSelect.setSelected(true);
        }
    }

    private JPanel createOptionPanel() {
        // Buttons must exist before layout, because both layout methods iterate optionMap.
        createRadioButtons();

        KongaLabel label = CAPTION_STYLE.makeLabel(Strings.get("Deploy.Page.Labels.SelectType"));
        OneColumnPanel column = createEmptyColumn();
        // Insets are set before each add, so the caption gets a 10-pixel bottom gap and the option
        // rows after it a 5-pixel top gap.
        column.withInsets(0, 0, 10, 0);
        column.add(label);

        column.withInsets(5, 0, 0, 0);

        layoutNormalOptions(column);
        layoutAdvancedOptions(column);

        column.withBorder(Empty.border(5, 5, 0, 5)).deeplyNonOpaque();

        return column.container();
    }

    private void layoutNormalOptions(OneColumnPanel column) {
        for (Entry<JRadioButton, OptionSelector<DeployOption>> entry : optionMap.entrySet()) {
            DeployOption option = entry.getValue().getOption();
            if (!option.isAdvanced()) {
                layoutOption(option, entry.getKey(), column);
            }
        }
    }

    private void layoutAdvancedOptions(OneColumnPanel column) {
        // The drop-down starts expanded only if an advanced option's button is already selected,
        // which happens when the preferred option is advanced.
        boolean activateAdvancedOptionsView = false;

        OneColumnPanel advancedOptionsPanel = createEmptyColumn();
        ItemListener advOptItemListener = new AdvancedOptionsListener();

        for (Entry<JRadioButton, OptionSelector<DeployOption>> entry : optionMap.entrySet()) {
            DeployOption option = entry.getValue().getOption();
            if (option.isAdvanced()) {
                JRadioButton radioButton = entry.getKey();
                // Only advanced buttons get this listener, so selecting one later expands the
                // collapsed section.
                radioButton.addItemListener(advOptItemListener);
                layoutOption(option, radioButton, advancedOptionsPanel);
                if (radioButton.isSelected()) {
                    activateAdvancedOptionsView = true;
                }
            }
        }

        advancedOptionsDropDown = new DropDownPanel(InvisiblePanel.of(advancedOptionsPanel),
                Strings.get("Deploy.Page.Advanced"), activateAdvancedOptionsView);
        advancedOptionsDropDown.decorateTitle(ADVANCED_STYLE);

        column.add(advancedOptionsDropDown.getDisplayer());
    }

    private OneColumnPanel createEmptyColumn() {
        OneColumnPanel column = new OneColumnPanel();
        column.setFill(OneColumnPanel.HORIZONTAL);
        column.setWeightX(1.0);
        column.withInsets(5, 0, 0, 0);
        return column;
    }

    /**
     * Each option occupies three rows: its button, a BorderLayout panel that the option fills with
     * its own extra controls, and a 5-pixel gap.
     */
    private void layoutOption(DeployOption option, JRadioButton button, OneColumnPanel column) {
        column.add(button);
        column.add(getAdditionalOptionUi(option));
        column.add(Box.createVerticalStrut(5));
    }

    private JComponent getAdditionalOptionUi(DeployOption option) {
        JPanel panel = new JPanel(new BorderLayout());

        option.addAdditionalUi(panel);

        return panel;
    }

    /**
     * Sets every option's active flag explicitly, so at most the preferred option starts active.
     * The listener then keeps each flag equal to its button's selection. The map's key set is
     * passed to ButtonUtils.makeMutuallyExclusive only after all buttons are in it.
     */
    private void createRadioButtons() {
        optionSelectors = Lists.newArrayList();
        for (final DeployOption option : options) {
            KongaRadioButton radioButton = createRadioButton();

            OptionSelector<DeployOption> selector = new ToggleButtonOptionSelector<DeployOption>(option, radioButton);
            optionSelectors.add(selector);

            if (option == preferredOption) {
                radioButton.setSelected(true);
                defaultFocusOwner = radioButton;
                option.setActive(true);
            } else {
                option.setActive(false);
            }

            radioButton.addSelectionChangeListener(new Receiver<Boolean>() {
                @Override
                public void handle(Boolean isSelected) {
                    option.setActive(isSelected);
                }
            });

            optionMap.put(radioButton, selector);
        }

        ButtonUtils.makeMutuallyExclusive(optionMap.keySet());
    }

    private KongaRadioButton createRadioButton() {
        KongaRadioButton radioButton = new KongaRadioButton();
        // Disabled until a validation handler decides which options may be used.
        radioButton.setEnabled(false);
        radioButton.setOpaque(false);
        return radioButton;
    }

    /**
     * Reads the active option instead of the event's button, expands only when that option is
     * advanced, and never collapses the section.
     */
    private final class AdvancedOptionsListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            DeployOption deployOption = getActiveOption();
            if (deployOption != null && deployOption.isAdvanced()) {
                advancedOptionsDropDown.expand();
            }
        }
    }
}
