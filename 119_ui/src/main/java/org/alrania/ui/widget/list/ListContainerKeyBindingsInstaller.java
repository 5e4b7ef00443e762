/*
 * Copies the bindings for the five keystrokes in TO_TRANSFER from a contained JList or JTable to a
 * container component's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map. As a result, those keys work on
 * the list or table while focus is anywhere inside the container. For each stroke the child binds,
 * the installer saves the container's earlier binding in a memento. It then stores a wrapper
 * action on the container that replays the child's action with the child as the event source. Any
 * number of install calls may share one installer, and dispose restores the saved bindings newest
 * first.
 */
package org.alrania.ui.widget.list;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.alrania.system.Disposable;
import org.alrania.ui.util.KeyUtils;

public final class ListContainerKeyBindingsInstaller implements Disposable {
    
    /**
     * Only strokes that the child has both an input-map key and an action for are copied; the rest
     * are skipped.
     */
    private static final KeyStroke[] TO_TRANSFER = {
        KeyUtils.DOWN, KeyUtils.getShiftDown(KeyEvent.VK_DOWN), KeyUtils.UP,
        KeyUtils.getShiftDown(KeyEvent.VK_UP), KeyUtils.getCtrlDown(KeyEvent.VK_A)
    };
    
    private final JComponent target;
    private final List<KeyBindingMemento> toRestore;
    
    public ListContainerKeyBindingsInstaller(JComponent target) {
        this.target = target;
        this.toRestore = new ArrayList<KeyBindingMemento>();
    }
    
    /**
     * Lists are read from their WHEN_FOCUSED map and tables from
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT; a stroke absent from the chosen map is not copied.
     */
    public void install(JList list) {
        install(list, JComponent.WHEN_FOCUSED);
    }
    
    public void install(JTable table) {
        install(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    
    private void install(JComponent component, int condition) {
        InputMap inputMap = component.getInputMap(condition);
        ActionMap actionMap = component.getActionMap();
        
        for (KeyStroke stroke : TO_TRANSFER) {
            KeyBindingMemento memento = install(component, stroke, inputMap, actionMap);
            if (memento != null) {
                toRestore.add(memento);
            }
        }
    }
    
    @Override public void dispose() {
        // Reverse order matters when one stroke was copied twice, say from two lists: the first
        // memento holds the container's original binding, and because it is applied last, it wins.
        for (int i = toRestore.size() - 1; i >= 0; i--) {
            toRestore.get(i).restore(target);
        }
    }
    
    private KeyBindingMemento install(
            final JComponent component, KeyStroke stroke,
            InputMap inputMap, ActionMap actionMap) {
        
        Object key = inputMap.get(stroke);
        if (key == null) {
            return null;
        }
        
        final Action action = actionMap.get(key);
        if (action == null) {
            return null;
        }
        return copyBinding(stroke, key, action, component);
    }

    private KeyBindingMemento copyBinding(
            KeyStroke stroke, Object key, final Action action, final JComponent component) {
        
        // Always writes to the container, not to the child whose binding is being copied.
        InputMap inputMap = target.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = target.getActionMap();
        Object oldKey = inputMap.get(stroke);
        Action oldAction = (oldKey == null) ? null : actionMap.get(oldKey);
        // Created before the puts below, so it records the container's binding from before this
        // copy; oldKey and oldAction are null if there was none.
        KeyBindingMemento memento = new KeyBindingMemento(stroke, oldKey, oldAction);
        // The child's own action-map key is reused, so the wrapper is stored under that key in the
        // container's action map.
        inputMap.put(stroke, key);
        actionMap.put(key, new AbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                // Swing's list and table actions take the component to act on from the event
                // source, so the event is rebuilt with the child as source.
                action.actionPerformed(new ActionEvent(component, e.getID(), e.getActionCommand()));
            }
        });
        return memento;
    }
    
    private static final class KeyBindingMemento {
        
        private final KeyStroke keyStroke;
        private final Object mapKey;
        private final Action action;
        
        public KeyBindingMemento(KeyStroke keyStroke, Object mapKey, Action action) {
            this.keyStroke = keyStroke;
            this.mapKey = mapKey;
            this.action = action;
        }
        
        public void restore(JComponent component) {
            component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(keyStroke, mapKey);
            // A null key means the stroke was unbound before; putting null into the input map
            // removes the binding, and the action map is left alone.
            if (mapKey != null) {
                component.getActionMap().put(mapKey, action);
            }
        }
    }
}
