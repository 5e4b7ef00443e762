/*
 * Base for panels that show one toggle button per option in a horizontal or vertical box and
 * report selection changes to registered listeners. The subclass builds each button through
 * createSelectorButton, and the buttons are wrapped in selectors only when decorate runs. Until
 * then getSelectedOptions returns the defaults, and setSelectedOption or setSelectedOptions store
 * their request in selectedProgrammatically, which is applied and cleared once the buttons exist.
 * Subclasses call one of the fireSelectionChanged methods from their button listeners.
 */
package org.alrania.ui.util.option;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.Orientation;
import org.alrania.util.event.ListenerManager;
import org.alrania.util.event.ListenerManagerFactory;

/**
 * Creates a panel with an option selector for each option.
 */
/*package*/ abstract class AbstractOptionsPanel<T extends Option> implements UiProvider
{
    private final T[] options;
    private final Set<T> defaultOptions;
    /**
     * Null until decorate builds the buttons; the selection methods test this to choose between
     * reading live buttons and using defaults or a cached request.
     */
    private List<OptionSelector<T>> selectors;
    private final Orientation orientation;
    /**
     * The first button created; it stays null until decorate runs, so requestFocus must not be
     * called before then.
     */
    private JComponent giveInitialFocusTo;

    private final ListenerManager<SelectedOptionListener> selectionListeners;
    /**
     * Pending selection requested before any button existed; a later request replaces an earlier
     * one, and it is set back to null once applied.
     */
    private Set<T> selectedProgrammatically;

    protected AbstractOptionsPanel(T[] options, Collection<T> defaultOptions, Orientation orientation)
    {
        Preconditions.checkArgument(options != null && options.length > 0, "options cannot be null or empty");
        Preconditions.checkNotNull(orientation, "orientation");
        this.options = options;
        // Copied into a set, so a null collection means no option starts selected and duplicates
        // collapse.
        this.defaultOptions = defaultOptions != null ? new HashSet<T>(defaultOptions) : new HashSet<T>();
        this.orientation = orientation;

        selectionListeners = ListenerManagerFactory.create(SelectedOptionListener.class);
    }

    @Override
    public final void decorate(UiCanvas container)
    {
        createDisplayer().decorate(container);
    }

    @Override
    public final void requestFocus()
    {
        giveInitialFocusTo.requestFocusInWindow();
    }

    /**
     * Requires decorate to have run, since it walks selectors directly.
     */
    public final void setEnabled(boolean enabled)
    {
        for (OptionSelector selector : selectors)
        {
            selector.setEnabled(enabled);
        }
    }

    public final T[] getAllOptions()
    {
        return options.clone();
    }

    public final List<T> getSelectedOptions()
    {
        if (selectors == null)
        {
            // call was made before adding components to UI, so at this point
            // no buttons exist yet
            return Lists.newArrayList(defaultOptions);
        }

        List<T> selected = new ArrayList<T>();
        for (OptionSelector<T> selector : selectors)
        {
            if (selector.isSelected())
            {
                selected.add(selector.getOption());
            }
        }
        return selected;
    }

    public final void setSelectedOption(T option)
    {
        if (selectors != null)
        {
            for (OptionSelector selector : selectors)
            {
                // Compares with equals and asks every non-matching selector to deselect, so in a
                // checkbox panel only the matching box stays checked.
                selector.setSelected(selector.getOption().equals(option));
            }
        }
        else
        {
            /*
             * In order to allow this call at any time, we need to cache its
             * result and then set it later, when the buttons are initially
             * created.
             */
            selectedProgrammatically = Sets.newHashSet(option);
        }
    }

    protected final void setSelectedOptions(Iterable<T> options)
    {
        // Built first so each selector's check is a set lookup; options that are not in the panel
        // are ignored.
        Set<T> set = Sets.newHashSet(options);
        if (selectors != null)
        {
            for (OptionSelector<T> selector : selectors)
            {
                selector.setSelected(set.contains(selector.getOption()));
            }
        }
        else
        {
            /*
             * In order to allow this call at any time, we need to cache its
             * result and then set it later, when the buttons are initially
             * created.
             */
            this.selectedProgrammatically = set;
        }
    }

    private UiProvider createDisplayer()
    {
        BoxBuilder builder = orientation == Orientation.HORIZONTAL ? BoxBuilder.horizontal() : BoxBuilder.vertical();
        // The 5 is the strut added after each button along the box's axis, in either orientation.
        createSelectors(builder, 5);
        return builder.deeplyNonOpaque();
    }

    private void createSelectors(BoxBuilder builder, int horizontalSpacing)
    {
        selectors = new ArrayList<OptionSelector<T>>();
        for (T option : options)
        {
            // The starting state comes from the defaults; a cached programmatic selection
            // overrides it below.
            JToggleButton selectModeButton = createSelectorButton(option, defaultOptions.contains(option));
            selectors.add(new ToggleButtonOptionSelector<T>(option, selectModeButton));
            builder.add(selectModeButton).strut(horizontalSpacing);

            if (giveInitialFocusTo == null)
            {
                giveInitialFocusTo = selectModeButton;
            }
        }

        // Applied after the loop, when selectors is already set, so setSelectedOptions updates the
        // live buttons instead of caching again.
        if (selectedProgrammatically != null)
        {
            setSelectedOptions(selectedProgrammatically);
            selectedProgrammatically = null;
        }
    }

    protected abstract JToggleButton createSelectorButton(T option, boolean selected);

    public final void addSelectionListener(SelectedOptionListener listener)
    {
        selectionListeners.add(listener);
    }

    public final void removeSelectionListener(SelectedOptionListener listener)
    {
        selectionListeners.remove(listener);
    }

    protected final void fireSelectionChanged()
    {
        if (selectionListeners.isEmpty())
        {
            return;
        }

        // Sends every currently selected option; for example, two checked boxes give a two-element
        // array. With no listeners the list is never built.
        List<T> selectedOptions = getSelectedOptions();
        Option[] array = (Option[]) Array.newInstance(Option.class, selectedOptions.size());
        selectedOptions.toArray(array);
        selectionListeners.call().selectionChanged(array);
    }

    protected final void fireSelectionChanged(T selectedOption)
    {
        if (selectionListeners.isEmpty())
        {
            return;
        }

        // Reports only the newly selected option, without reading the other buttons.
        Option[] array = new Option[] { selectedOption };
        selectionListeners.call().selectionChanged(array);
    }
}
