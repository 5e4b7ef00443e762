/*
 * Edits an integer preference in a text field that accepts only integers and is bounded by the
 * preference's min and max. restore and restoreDefault load stored values, apply stores the
 * field's value only when it is valid, and isDirty compares the field with the stored value,
 * counting unreadable text as a change. Document edits reach registered ChangeListeners through a
 * document listener. share puts several instances on one text document so they always show the
 * same number.
 */
package org.alrania.application.ui.prefs;

import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

import org.alrania.application.prefs.IntPreference;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.IntegerDocument;
import org.alrania.ui.widget.text.KongaTextField;

public class IntPreferenceUi implements PreferenceUi
{
    /**
     * Static, so all sharing instances in the class loader edit one document.
     */
    private static final SharedModels sharedModels = new SharedModels();
    
    private final IntPreference pref;
    private final IntegerInputField field;
    private final ChangeNotifier changeNotifier;
    
    public IntPreferenceUi(IntPreference pref, String label, int fieldWidth)
    {
        Preconditions.checkNotNull(pref, "pref");
        this.pref = pref;
        // The field is first built with the full int range, then narrowed to the preference's own
        // bounds.
        field = createInputField(label, fieldWidth);
        field.setMinimumValue(pref.min());
        field.setMaximumValue(pref.max());
        
        changeNotifier = new ChangeNotifier();
        field.getDocument().addDocumentListener(changeNotifier);
    }
    
    private IntegerInputField createInputField(String label,
        int fieldWidth)
    {
        KongaTextField textField = new KongaTextField(fieldWidth);
        textField.setFixedSize(true);
        textField.setDocument(new IntegerDocument());
        
        // A null or empty label yields no JLabel component.
        JLabel labelUi = label == null || label.length() == 0 ? null :
            new JLabel(label);
        
        return new IntegerInputField(label, textField,
            Integer.MIN_VALUE, Integer.MAX_VALUE, labelUi);
    }
    
    public void apply()
    {
        // Invalid text is not stored; the preference keeps its old value.
        if (field.isFieldValid())
        {
            pref.set(field.getIntValue());
        }
    }
    
    public void restore()
    {
        field.setValue(pref.get());
    }
    
    public void restoreDefault()
    {
        // The cast to Object selects the setValue overload that takes an Object.
        field.setValue((Object) pref.getDefaultValue());
    }
    
    public void share()
    {
        sharedModels.add(this);
    }
    
    public void decorate(UiCanvas layout)
    {
        BoxBuilder box = BoxBuilder.horizontal();
        // Label and input sit 5 pixels apart, and the trailing glue takes extra width so both stay
        // at the left.
        box.addAllWithSpace(5,
            field.getLabel(),
            field.getInputComponent());
        box.glue();
        
        box.decorate(layout);
    }
    
    public void requestFocus()
    {
        field.requestFocus();
    }
    
    public boolean isDirty()
    {
        try
        {
            return field.getIntValue() != pref.get();
        }
        catch (NumberFormatException ignored)
        {
            // invalid input counts as a change
        }
        return true;
    }
    
    public void addChangeListener(ChangeListener l)
    {
        changeNotifier.add(l);
    }
    
    public void layout(TwoColumnLayout layout)
    {
        field.layoutIn(layout);
    }
    
    public void setSelectAllWhenFocused(boolean selectAllWhenFocused)
    {
        field.setSelectAllWhenFocused(selectAllWhenFocused);
    }
    
    public void setEnabled(boolean enabled)
    {
        field.setEnabled(enabled);
    }
    
    private static class SharedModels
    {
        private final Set<IntPreferenceUi> sharingUis;
        private Document sharedModel;
        
        public SharedModels()
        {
            sharingUis = new HashSet<IntPreferenceUi>();
        }
        
        public synchronized void add(IntPreferenceUi integerPrefUi)
        {
            // Repeat calls for the same instance return here, so its notifier is never attached
            // twice.
            if (sharingUis.contains(integerPrefUi))
            {
                return;
            }
            sharingUis.add(integerPrefUi);
            
            // The first instance's document becomes the shared one and keeps its own notifier. For
            // each later instance the notifier moves from its old document to the shared one so
            // its listeners keep firing; the shared document then notifies every sharing instance
            // on each edit.
            if (sharedModel == null)
            {
                sharedModel = integerPrefUi.field.getDocument();
            }
            else
            {
                integerPrefUi.field.getDocument().removeDocumentListener(
                    integerPrefUi.changeNotifier);
                integerPrefUi.field.setDocument(sharedModel);
                sharedModel.addDocumentListener(integerPrefUi.changeNotifier);
            }
        }
    }
    
    private class ChangeNotifier extends DocumentContentChangeListener
    {
        private final List<ChangeListener> listeners;
        
        public ChangeNotifier()
        {
            listeners = new CopyOnWriteArrayList<ChangeListener>();
        }
        
        /**
         * Building the event is skipped when nobody listens; the copy-on-write list is iterated as
         * a snapshot.
         */
        public void contentChanged(DocumentEvent e)
        {
            if (listeners.isEmpty())
            {
                return;
            }
            
            // Even with a shared document, the event's source is this instance's own input
            // component.
            ChangeEvent evt = new ChangeEvent(field.getInputComponent());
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
}
