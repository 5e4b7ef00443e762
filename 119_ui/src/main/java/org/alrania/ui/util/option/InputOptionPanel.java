/*
 * Lays out a column of radio buttons, one per input option, each followed by that option's own
 * input UI indented beneath it, with one shared button group. The constructor builds the selectors
 * and then the display, in that order, because each row's layout reads the radio button at the
 * same index as its option. The options array, buttons and selectors share that index order
 * throughout. Selecting a button marks its option active and notifies listeners, and focus
 * entering an option's input UI selects its button. The focus manager registered at construction
 * is released by dispose.
 */
package org.alrania.ui.util.option;

import com.google.common.base.Preconditions;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.focus.KongaFocusManager;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.util.event.ListenerManager;
import org.alrania.util.event.ListenerManagerFactory;

/**
 * Creates a panel with a list of {@link InputOption}s.
 */
public class InputOptionPanel<T> implements UiProvider, Disposable
{
    private final InputOption<T>[] options;
    private final List<OptionSelector<InputOption<T>>> selectors;
    private final List<JRadioButton> buttons;
    private final ListenerManager<SelectedOptionListener> selectionListeners;
    private final JComponent display;

    private KongaFocusManager focusManager;

    public InputOptionPanel(InputOption<T>... options)
    {
        Preconditions.checkArgument(options.length > 0, "options cannot be empty");
        // Cloned so later changes to the caller's array cannot put rows out of step with the
        // buttons.
        this.options = options.clone();

        selectors = new ArrayList<OptionSelector<InputOption<T>>>();
        buttons = new ArrayList<JRadioButton>();
        selectionListeners = ListenerManagerFactory.create(SelectedOptionListener.class);

        // Created before the display, so addInputUi can register each option's UI as a focus root.
        focusManager = new KongaFocusManager();

        createSelectors();
        display = createDisplay();

        focusManager.register();
    }

    private void createSelectors()
    {
        ButtonGroup buttonGroup = new ButtonGroup();
        for (InputOption<T> option : options)
        {
            createSelector(option, buttonGroup);
        }
    }

    private void createSelector(final InputOption<T> option, ButtonGroup buttonGroup)
    {
        KongaRadioButton radioButton = new KongaRadioButton();
        buttonGroup.add(radioButton);

        // Runs on both selection and deselection, so each option's active flag follows its button;
        // only a selection is reported to listeners.
        radioButton.addSelectionChangeListener(new Receiver<Boolean>()
        {
            @Override
            public void handle(Boolean selected)
            {
                option.setActive(selected);
                if (selected)
                {
                    fireSelectionChanged(option);
                }
            }
        });

        ToggleButtonOptionSelector<InputOption<T>> selector = new ToggleButtonOptionSelector<InputOption<T>>(option,
            radioButton);

        buttons.add(radioButton);
        selectors.add(selector);
    }

    private void fireSelectionChanged(InputOption<T> option)
    {
        if (selectionListeners.isEmpty())
        {
            return;
        }

        Option[] array = new Option[] { option };
        selectionListeners.call().selectionChanged(array);
    }

    private JComponent createDisplay()
    {
        OneColumnPanel container = new OneColumnPanel();

        container.withInsets(0, 0, 0, 0);
        container.setFillOut();
        // Each row gets 5 px below it, and the input UI under a button is indented 30 px with 10
        // px below.
        Insets betweenInsets = new Insets(0, 0, 5, 0);
        Insets indentBeforeInputUi = new Insets(0, 30, 10, 0);

        int index = 0;
        for (InputOption<T> input : options)
        {
            // index++ pairs each option with the button built for it in createSelectors.
            addInputUi(container, input, betweenInsets, indentBeforeInputUi, index++);
        }

        return BorderLayoutBuilder.fillWith(container);
    }

    private void addInputUi(OneColumnPanel container, UiProvider input, Insets betweenInsets,
        Insets indentBeforeInputUi, int index)
    {
        OneColumnPanel topContainer = new OneColumnPanel();
        topContainer.withInsets(betweenInsets);

        topContainer.setWeightX(1.0);
        JRadioButton radioButton = buttons.get(index);
        topContainer.add(radioButton);

        JPanel spec = BorderLayoutBuilder.fillWith(input);
        // The insets are changed between adding the radio button and adding the input UI, so the
        // two get different spacing.
        topContainer.withInsets(indentBeforeInputUi);
        // Focus entering this option's UI triggers PanelFocusListener, which selects this row's
        // radio button.
        focusManager.addFocusRoot(spec, new PanelFocusListener(radioButton));
        topContainer.fillOut(spec);

        container.setWeightY(getOptionWeightY(index));

        container.add(topContainer);
    }

    /**
     * Hook for subclasses; by default every row gets 1.0, so the weights are equal and no row is
     * favoured.
     */
    protected double getOptionWeightY(int index)
    {
        return 1.0;
    }

    public final void setSelectedOption(InputOption<T> option)
    {
        int index = 0;
        for (InputOption<T> inputOption : options)
        {
            // Matches by identity, not equals; an option that is not in the panel changes nothing.
            if (inputOption == option)
            {
                buttons.get(index).setSelected(true);
                break;
            }
            index++;
        }
    }

    @Override
    public final void decorate(UiCanvas canvas)
    {
        canvas.display(display);
    }

    /**
     * Allows to set a border around the display panel that appears around all
     * the fields that appear when an option is selected.
     */
    public final void setBorder(Border border)
    {
        display.setBorder(border);
    }

    @Override
    public final void requestFocus()
    {
        // Relies on options and selectors sharing index order; if no button is selected, no focus
        // is requested.
        int index = 0;
        for (OptionSelector<InputOption<T>> selector : selectors)
        {
            if (selector.isSelected())
            {
                options[index].requestFocus();
                break;
            }
            index++;
        }
    }

    public final T getValue()
    {
        for (OptionSelector<InputOption<T>> selector : selectors)
        {
            if (selector.isSelected())
            {
                return selector.getOption().getValue();
            }
        }
        // Reached when no button is selected.
        return null;
    }

    public final void disable()
    {
        for (JRadioButton button : buttons)
        {
            button.setSelected(false);
            // A disabled button also stops PanelFocusListener from selecting it when its input UI
            // gains focus.
            button.setEnabled(false);
        }
    }

    @Override
    public final void dispose()
    {
        // After the first call unregisters and clears the manager, later calls do nothing.
        if (focusManager != null)
        {
            focusManager.unregister();
            focusManager = null;
        }
    }

    public final void addSelectionListener(SelectedOptionListener listener)
    {
        selectionListeners.add(listener);
    }

    public final void removeSelectionListener(SelectedOptionListener listener)
    {
        selectionListeners.remove(listener);
    }

    /**
     * Selects the option's radio button when focus enters that option's input UI, as long as the
     * button is enabled. If the button was not selected before and the focused component is a
     * JButton, that button is clicked programmatically.
     */
    private final class PanelFocusListener extends FocusAdapter
    {
        private final JRadioButton radioButton;

        public PanelFocusListener(JRadioButton radioButton)
        {
            this.radioButton = radioButton;
        }

        @Override
        public void focusGained(FocusEvent e)
        {
            if (radioButton.isEnabled())
            {
                // Read before setSelected, so the click below happens only when the button changes
                // from unselected to selected.
                boolean selected = radioButton.isSelected();

                radioButton.setSelected(true);

                if (!selected && e.getSource() instanceof JButton)
                {
                    JButton focusedButton = (JButton) e.getSource();
                    focusedButton.doClick();
                }
            }
        }
    }
}
