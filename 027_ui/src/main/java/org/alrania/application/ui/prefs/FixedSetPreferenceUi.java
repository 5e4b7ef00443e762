/*
 * Edits a preference limited to a fixed list of values, choosing the widget by how many choices
 * there are: radio buttons for up to three, a combo box beyond that. An optional None choice maps
 * to null. Both widgets sit behind the private Selector interface, so apply, restore,
 * restoreDefault and setSelectedValue work on it without knowing which one is in use. Item events
 * from either widget go to one ChangeNotifier, which relays them to registered ChangeListeners,
 * and subclasses can filter values with include and change text and icons with getDisplayString
 * and getIcon.
 */
package org.alrania.application.ui.prefs;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.prefs.FixedSetPreference;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class FixedSetPreferenceUi<T> implements PreferenceUi
{
    private final FixedSetPreference<T> pref;
    private final JLabel label;
    private final Selector<T> selector;
    private final ChangeNotifier changeNotifier;
    private Border border;

    public FixedSetPreferenceUi(FixedSetPreference<T> pref, String label, boolean withNone)
    {
        Preconditions.checkNotNull(pref, "pref");
        this.pref = pref;
        this.label = new JLabel(label);
        // changeNotifier must be assigned before createSelector, since both selectors attach it to
        // their widgets while they are built.
        changeNotifier = new ChangeNotifier();
        // createSelector calls the overridable include, getDisplayString and getRadioButtonLayout
        // while this constructor runs, so subclass overrides of those see subclass fields not yet
        // initialised.
        selector = createSelector(pref, withNone);
    }

    private Selector<T> createSelector(FixedSetPreference<T> pref, boolean withNone)
    {
        ImmutableList<T> values = pref.getValues();
        int size = values.size();
        if (withNone)
        {
            ++size;
        }
        
        // The count includes None but is taken before include filters anything. Two values with
        // None give 3 and radio buttons; three values with None give 4 and a combo box.
        return size <= 3 ? new RadioButtonSelector(values, withNone) :
            new ComboBoxSelector(values, withNone);
    }
    
    /**
     * A null selection from the None choice is written to the preference as it is.
     */
    public final void apply()
    {
        T value = selector.getSelection();
        pref.set(value);
    }
    
    public final void restore()
    {
        selector.setSelection(pref.get());
    }
    
    public final void restoreDefault()
    {
        selector.setSelection(pref.getDefaultValue());
    }
    
    public void share()
    {
        throw new NotImplementedYetException();
    }
    
    public boolean isDirty()
    {
        return selector.getSelection() != pref.get();
    }
    
    public void addChangeListener(ChangeListener l)
    {
        changeNotifier.add(l);
    }
    
    public final void setBorder(Border border)
    {
        this.border = border;
    }
    
    public void decorate(UiCanvas layout)
    {
        // The right inset of 5 applies to the label only, since insets are cleared before the
        // selector is added.
        OneRowPanel panel = new OneRowPanel()
            .withBorder(border)
            .withInsets(0, 0, 0, 5);
        
        panel.setAnchor(OneRowPanel.WEST);
        panel.add(label);
        panel.withInsets(0, 0, 0, 0);
        panel.add(selector);
        // Only the trailing glue gets horizontal weight, so extra width goes to it and the label
        // and selector stay packed to the west.
        panel.setWeightX(1.0);
        panel.add(Box.createHorizontalGlue());
        panel.decorate(layout);
    }
    
    public final void requestFocus()
    {
        selector.requestFocus();
    }
    
    protected String getDisplayString(T value)
    {
        return value.toString();
    }
    
    protected Icon getIcon(T value)
    {
        // possible override point
        return null;
    }
    
    /**
     * An alternative to decorate for two-column forms: the label goes in the first column and the
     * selector, wrapped in a panel, in the second.
     */
    public void layout(TwoColumnLayout layout)
    {
        JPanel panel = InvisiblePanel.of(selector);
        layout.addRow(label, panel);
    }

    protected boolean include(T item)
    {
        // could be overridden to only include a subset of the possible options
        return true;
    }
    
    protected final UiProvider getSelector()
    {
        return selector;
    }
    
    /**
     * Read only when the radio selector is built, so later changes in what an override returns
     * have no effect.
     */
    protected RadioButtonGroupPanel.Layout getRadioButtonLayout()
    {
        return RadioButtonGroupPanel.Layout.ONE_ROW;
    }

    public final void setSelectedValue(T value)
    {
        selector.setSelection(value);
    }
    
    public final void setEnabled(boolean enabled)
    {
        label.setEnabled(enabled);
        selector.setEnabled(enabled);
    }

    private class ChangeNotifier implements ItemListener
    {
        private final List<ChangeListener> listeners;
        
        public ChangeNotifier()
        {
            listeners = new CopyOnWriteArrayList<ChangeListener>();
        }
        
        /**
         * Relays every item event, selection or deselection, without filtering, and uses the
         * widget that fired as the event source.
         */
        public void itemStateChanged(ItemEvent e)
        {            
            if (listeners.isEmpty())
            {
                return;
            }
            
            ChangeEvent evt = new ChangeEvent(e.getSource());
            for (ChangeListener l : listeners)
            {
                l.stateChanged(evt);
            }
        }
        
        public void add(ChangeListener l)
        {
            listeners.add(l);
        }
    }

    /**
     * Hides which widget is in use; extending UiProvider lets it be laid out with decorate and
     * focused like any other widget.
     */
    private interface Selector<E> extends UiProvider
    {
        E getSelection();
        
        void setSelection(E selection);
        
        void setEnabled(boolean enabled);
    }
    
    private class RadioButtonSelector implements Selector<T>
    {
        private final RadioButtonGroupPanel<T> panel;
        private final UiProvider ui;
        
        public RadioButtonSelector(Iterable<T> entries, boolean withNone)
        {
            panel = new RadioButtonGroupPanel<T>();
            
            // None is added first so it appears ahead of the values; its value is null.
            if (withNone)
            {
                addNone();
            }
            addValues(entries);
            
            // create the UI, which we cache so that the
            // radio button UI does not get recreated
            ui = createUi();
        }
        
        private void addNone()
        {
            panel.addOption(null, "None");
        }
        
        private void addValues(Iterable<T> entries)
        {
            for (T entry : entries)
            {
                // Only included values get a button, and each such button reports to
                // changeNotifier.
                if (include(entry))
                {
                    panel.addOption(entry, getDisplayString(entry))
                        .addItemListener(changeNotifier);
                }
            }
        }
        
        private UiProvider createUi()
        {
            return panel.getUi(null, FixedSetPreferenceUi.this.getRadioButtonLayout());
        }
        
        public T getSelection()
        {
            return panel.getSelection();
        }

        public void setSelection(T selection)
        {
            panel.setSelectedValue(selection);
        }

        public void setEnabled(boolean enabled)
        {
            panel.setEnabled(enabled);            
        }
        
        public void requestFocus()
        {
            ui.requestFocus();
        }
        
        public void decorate(UiCanvas layout)
        {
            ui.decorate(layout);
        }
    }
    
    private class ComboBoxSelector implements Selector<T>
    {
        private final JComboBox comboBox;
        
        public ComboBoxSelector(Iterable<T> values, boolean withNone)
        {
            comboBox = createComboBox(values, withNone);
        }
        
        private JComboBox createComboBox(Iterable<T> values, boolean withNone)
        {
            List<T> combiList = new ArrayList<T>();
            if (withNone)
            {
                // A null entry stands for None and is drawn as (None) by the renderer.
                combiList.add(null);
            }
            for (T value : values)
            {
                if (include(value))
                {
                    combiList.add(value);
                }
            }
            // The items are passed as plain Objects, so getSelection and the renderer cast them
            // back to T unchecked.
            JComboBox comboBox = new JComboBox<Object>(combiList.toArray());
            comboBox.setRenderer(new Renderer());
            comboBox.addItemListener(changeNotifier);
            
            return comboBox;
        }

        public T getSelection()
        {
            return (T) comboBox.getSelectedItem();
        }

        public void setSelection(T selection)
        {
            comboBox.setSelectedItem(selection);
        }

        public void setEnabled(boolean enabled)
        {
            comboBox.setEnabled(enabled);            
        }
        
        public void requestFocus()
        {
            comboBox.requestFocus();
        }
        
        public void decorate(UiCanvas layout)
        {
            layout.display(comboBox);
        }
        
        private class Renderer extends DefaultListCellRenderer
        {
            public Component getListCellRendererComponent(
                JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
            {
                // The superclass call sets colours, font and border for the selection state; only
                // the text and icon are replaced afterwards.
                super.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
                
                if (value == null)
                {
                    setText("(None)");
                    setIcon(null);
                }
                else
                {
                    T obj = (T)value;
                    setText(getDisplayString(obj));
                    setIcon(FixedSetPreferenceUi.this.getIcon(obj));
                }
                
                return this;
            }
        }
    }
}
