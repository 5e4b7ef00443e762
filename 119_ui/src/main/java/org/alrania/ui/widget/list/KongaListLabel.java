/*
 * Links a JLabel to a list through UiProviderLabel, using the label's input and action maps. The
 * only added behavior is a hook that runs after the list gets focus: if nothing is selected and
 * the list has items, the first item is selected. The constructors only create the link and keep
 * no reference to it.
 */
package org.alrania.ui.widget.list;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.widget.label.UiProviderLabel;

public final class KongaListLabel {
    
    public KongaListLabel(KongaList list, JLabel label) {
        // By default the bindings go into the label's WHEN_IN_FOCUSED_WINDOW map, so they fire
        // whenever the label's window has focus.
        this(list, label, label.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), label.getActionMap());
    }
    
    public KongaListLabel(KongaList list, JLabel label, InputMap inputMap, ActionMap actionMap) {
        
        new UiProviderLabel(list, label, inputMap, actionMap) {
            @Override protected void afterComponentWasFocused(UiProvider provider) {
                // The cast holds because the provider given to UiProviderLabel above is this
                // KongaList itself.
                KongaList list = (KongaList) provider;
                if (list.getSelection().isEmpty()) {
                    list.selectFirst();
                }
            }
        };
    }
    
    public KongaListLabel(JList list, JLabel label) {
        this(list, label, label.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), label.getActionMap());
    }
    
    public KongaListLabel(JList list, JLabel label, InputMap inputMap, ActionMap actionMap) {
        
        // A plain JList is not a UiProvider, so it is wrapped in a UiProviderAdapter, and the hook
        // unwraps it again through getAdaptee.
        new UiProviderLabel(new UiProviderAdapter(list), label, inputMap, actionMap) {
            @Override protected void afterComponentWasFocused(UiProvider provider) {
                JList adaptee = (JList) ((UiProviderAdapter) provider).getAdaptee();
                if (adaptee.getSelectedIndices().length == 0) {
                    // Prevents setSelectedIndex(0) from being called on an empty model.
                    if (adaptee.getModel().getSize() > 0) {
                        adaptee.setSelectedIndex(0);
                    }
                }
            }
        };
    }
}
