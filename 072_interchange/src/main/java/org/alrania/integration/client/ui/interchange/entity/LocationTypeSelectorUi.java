/*
 * Shows a set of data location types as mutually exclusive radio buttons and reports the chosen
 * type to a callback. The constructor sorts the types so that file-based types come first. It then
 * builds one button per type and tags each button with its type through a client property. The
 * item listener reads that property back on selection, stores it and forwards it to the receiver.
 * Each time decorate runs, Layout decides whether to group the buttons under "File" and "Other"
 * captions. This relies on buttons and types sharing one index order, and on the sort keeping each
 * category together.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringCollection;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.button.ToggleButtonKeySelector;

public final class LocationTypeSelectorUi
    implements UiProvider
{
    /**
     * Kept in display order, so the type at index i always belongs to the button at index i in
     * choices.
     */
    private final ImmutableList<DataLocationType> types;
    private final ImmutableList<KongaRadioButton> choices;
    /**
     * Default receiver used until setSelectionCallback replaces it.
     */
    private Receiver<DataLocationType> selectionCallback = NoReceiver.create();
    /**
     * Absent until a button first becomes selected; only the listener writes it, so it is never
     * cleared again.
     */
    private Optional<DataLocationType> selectedType = Optional.absent();

    public LocationTypeSelectorUi(Collection<DataLocationType> types)
    {
        // Fewer than two types throws IllegalArgumentException, which also guarantees that
        // choices.get(0) exists later.
        Preconditions.checkArgument(types.size() > 1,
                "At least two types must be provided, otherwise " +
                "there is nothing to select!");
        this.types = getDisplayOrder(types);
        // createChoices reads this.types, so it must run after the sorted list is stored.
        choices = createChoices();
    }

    private static ImmutableList<DataLocationType> getDisplayOrder(
            Collection<DataLocationType> types)
    {
        return new Order().immutableSortedCopy(types);
    }

    private ImmutableList<KongaRadioButton> createChoices()
    {
        List<KongaRadioButton> choices = Lists.newArrayList();

        MnemonicStringCollection mnemonics = new MnemonicStringCollection();
        for (DataLocationType type : types)
        {
            MnemonicString label = mnemonics.autoTranslate(type.toString());
            KongaRadioButton button = new KongaRadioButton(label);
            // Stores the type on the button itself, so the listener can recover it from the event
            // source without an index lookup.
            button.putClientProperty("konga.type", type);
            choices.add(button);
        }

        ButtonUtils.makeMutuallyExclusive(choices);
        ButtonUtils.addItemListener(new SelectionListener(), choices);

        return ImmutableList.copyOf(choices);
    }

    public void setSelectionCallback(Receiver<DataLocationType> callback)
    {
        selectionCallback = Preconditions.checkNotNull(callback);

        // Pushes the current state at once, or null when nothing is selected yet, so a newly set
        // callback starts in step with the buttons.
        DataLocationType type = selectedType.isPresent() ?
                selectedType.get() :
                null;
        callback.handle(type);
    }

    public Optional<DataLocationType> getSelectedType()
    {
        return selectedType;
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        new Layout().decorate(canvas);
    }

    @Override
    public void requestFocus()
    {
        choices.get(0).requestFocusInWindow();
    }

    public void selectFirst()
    {
        // If the button was not already selected, this fires the item listener, which also updates
        // selectedType and notifies the callback.
        choices.get(0).setSelected(true);
    }

    public void installKeyNavigation(JComponent component)
    {
        ToggleButtonKeySelector.install(choices, component);
    }

    private class Layout
    {
        private final UiProvider ui;

        public Layout()
        {
            if (countCategories() == 1)
            {
                // With only one category there is no point in drawing
                // the category caption.
                ui = layoutSingleCategory();
            }
            else
            {
                ui = layoutMultipleCategories();
            }
        }

        private int countCategories()
        {
            // Counts runs of equal categories rather than distinct ones. For example, [File a,
            // File b, Other c] counts 2. This is correct only because Order keeps each category
            // together.
            String category = null;
            int n = 0;
            for (DataLocationType type : types)
            {
                String categoryOfType = categorize(type);
                if (category == null || !category.equals(categoryOfType))
                {
                    category = categoryOfType;
                    ++n;
                }
            }
            return n;
        }

        private String categorize(DataLocationType type)
        {
            return type.isFileBased() ?
                    "File" :
                    "Other";
        }

        private UiProvider layoutSingleCategory()
        {
            return Vertical.grid(5)
                    .of(choices.toArray());
        }

        private UiProvider layoutMultipleCategories()
        {
            String category = null;
            OneColumnPanel panel = Vertical.column()
                    .setWeightX(1)
                    .withInsets(0, 0, 5, 0);
            // A left border of 12 indents every button under its caption.
            Border buttonBorder = Empty.border(0, 12, 0, 0);
            for (int i = 0; i < types.size(); ++i)
            {
                DataLocationType type = types.get(i);
                String categoryOfType = categorize(type);
                if (category == null || !category.equals(categoryOfType))
                {
                    // The first caption gets no top gap and each later caption gets 16, so groups
                    // are separated but the panel does not start with space.
                    Border captionBorder = Empty.border(category == null ?
                            0 :
                            16, 0, 0, 0);
                    panel.add(WizardStyleSheet.caption(categoryOfType)
                            .withBorder(captionBorder));
                    category = categoryOfType;
                }
                // Relies on choices and types sharing the same index order.
                KongaRadioButton button = choices.get(i);
                button.setBorder(buttonBorder);
                panel.add(button);
            }
            return panel;
        }

        public void decorate(UiCanvas canvas)
        {
            ui.decorate(canvas);
        }
    }

    private class SelectionListener
        implements ItemListener
    {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
            // Ignores DESELECTED events, which the previously selected button in the exclusive
            // group also fires.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                KongaRadioButton selectedButton = (KongaRadioButton) e.getSource();
                DataLocationType selectedType = (DataLocationType) selectedButton
                        .getClientProperty("konga.type");
                // Qualified with the outer class because the local variable of the same name
                // shadows the field.
                LocationTypeSelectorUi.this.selectedType = Optional.of(selectedType);
                selectionCallback.handle(selectedType);
            }
        }
    }

    private static class Order
        extends Ordering<DataLocationType>
    {
        @Override
        public int compare(DataLocationType left, DataLocationType right)
        {
            // File-based types sort before all others; within each group the types' own compareTo
            // decides.
            if (left.isFileBased() && !right.isFileBased())
            {
                return -1;
            }
            if (right.isFileBased() && !left.isFileBased())
            {
                return 1;
            }
            return left.compareTo(right);
        }
    }
}
