/*
 * Binds a boolean preference to a check box: restore and restoreDefault copy a value into the box,
 * apply writes the box's state back, and isDirty compares the two. Item changes of the box are
 * relayed to registered ChangeListeners. share links the box to one button model held for all
 * sharing instances, so toggling one of them toggles them all.
 */
package org.alrania.application.ui.prefs;

import com.google.common.base.Preconditions;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.button.KongaCheckBox;

public class BooleanPreferenceUi implements PreferenceUi
{
    /**
     * Static, so sharing spans every BooleanPreferenceUi in the class loader, not just those on
     * one page.
     */
    private static final SharedModels sharedModels = new SharedModels();
    private final BooleanPreference pref;
    private final JCheckBox check;
    private final ChangeNotifier changeNotifier;
    
    public BooleanPreferenceUi(BooleanPreference pref, String label)
    {
        Preconditions.checkNotNull(pref, "pref");
        this.pref = pref;
        check = new KongaCheckBox(label);
        changeNotifier = new ChangeNotifier();
        check.addItemListener(changeNotifier);
    }
    
    public void apply()
    {
        pref.set(check.isSelected());
    }
    
    public void restore()
    {
        check.setSelected(pref.get());
    }
    
    public void restoreDefault()
    {
        check.setSelected(pref.getDefaultValue());
    }
    
    public void share()
    {
        sharedModels.add(this);
    }
    
    public boolean isDirty()
    {
        // Reads the stored value on each call, so a change made to the preference elsewhere also
        // counts as dirty.
        return check.isSelected() != pref.get();
    }
    
    public void addChangeListener(ChangeListener l)
    {
        changeNotifier.add(l);
    }
    
    public void decorate(UiCanvas layout)
    {
        layout.display(check);
    }
    
    public void requestFocus()
    {
        check.requestFocusInWindow();
    }
    
    public final boolean isSelected()
    {
        return check.isSelected();
    }
    
    public final void setEnabled(boolean enabled)
    {
        check.setEnabled(enabled);    
    }
        
    private static class SharedModels
    {
        private final Set<BooleanPreferenceUi> sharingUis;
        private ButtonModel sharedModel;
        
        public SharedModels()
        {
            sharingUis = new HashSet<BooleanPreferenceUi>();
        }
        
        /**
         * Synchronized, and a second call for the same instance returns early. The first instance
         * to share supplies the model; each later one is switched onto it, so it shows the first
         * one's current state.
         */
        public synchronized void add(BooleanPreferenceUi checkUi)
        {
            if (sharingUis.contains(checkUi))
            {
                return;
            }
            sharingUis.add(checkUi);
            
            if (sharedModel == null)
            {
                sharedModel = checkUi.check.getModel();
            }
            else
            {
                checkUi.check.setModel(sharedModel);
            }
        }
    }
    
    private class ChangeNotifier implements ItemListener
    {
        private final List<ChangeListener> listeners;
        
        public ChangeNotifier()
        {
            // A copy-on-write list lets itemStateChanged iterate over a snapshot, so a listener
            // added during dispatch does not disturb the loop in progress.
            listeners = new CopyOnWriteArrayList<ChangeListener>();
        }
        
        public void itemStateChanged(ItemEvent e)
        {
            // Skips building an event when nobody is listening.
            if (listeners.isEmpty())
            {
                return;
            }
            
            ChangeEvent evt = new ChangeEvent(check);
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
