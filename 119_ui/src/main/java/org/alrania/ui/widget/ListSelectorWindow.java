package org.alrania.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import org.alrania.lang.IntRing;
import org.alrania.system.Disposable;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.DefaultKongaListFactory;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;

/**
 * <p>
 * Shows a special window for selecting elements from a list visually. The
 * selection refers to the items using an array index. <br>
 * <br>
 * Throws NullPointerException if items is null as argument to the constructor.
 *
 * @param <T> the item type
 */
public class ListSelectorWindow<T> {

    /*
     * The items offered for selection; the selection in the item list refers
     * to this array by index.
     */
    private final T[] items;

    /**
     * The direction where to advance the selection in the list.
     */
    public enum Direction {
        NEXT, PREVIOUS
    }

    /*
     * Listeners for this window in order of addition.
     */
    private final List<ListSelectorWindowListener<T>> listeners = new CopyOnWriteArrayList<ListSelectorWindowListener<T>>();

    /**
     * Non-null only while the window is showing; display and hide use this as the shown flag.
     */
    private KongaDialog window;
    private KongaList itemList;
    private ListCellRenderer renderer;
    private Controller controller;
    private JComponent caption;

    /*
     * True if the focus event should cancel the selection.
     */
    private boolean focusLostMeansCancelled = true;

    /**
     * Checked by the Controller while the window is open. Strokes are compared with modifiers and
     * event kind (press or release), so an added stroke must match the event kind it should react
     * to.
     */
    private final Set<AWTKeyStroke> moveDownKeys = Sets.newHashSet();
    private final Set<AWTKeyStroke> moveUpKeys = Sets.newHashSet();

    private KongaListFactory listFactory = new DefaultKongaListFactory();

    /*
     * The factory that already carries the click listener of this window.
     */
    private KongaListFactory clickListenerFactory;

    /**
     * Sets up the closed window and sets the item array.
     *
     * @param items the items for this list, cannot be null
     */
    public ListSelectorWindow(T... items) {
        // A copy is kept, so later changes to the caller's array have no effect. A null array
        // throws NullPointerException here.
        this.items = items.clone();
        this.focusLostMeansCancelled = true;
    }

    /**
     * Factory used to create list instances.
     *
     * @param listFactory the list factory
     */
    public void setListFactory(KongaListFactory listFactory) {
        Preconditions.checkNotNull(listFactory);

        this.listFactory = listFactory;
    }

    /**
     * Sets a caption for this window. The caption will be rendered above the
     * item list and individual cell renderers.
     *
     * @param caption the caption; if null, no caption will be shown
     */
    public void setCaption(JComponent caption) {
        this.caption = caption;
    }

    /**
     * Explicitly set the cell renderer for this list.
     *
     * @param cellRenderer the cell renderer
     */
    public void setCellRenderer(ListCellRenderer cellRenderer) {
        renderer = cellRenderer;
    }

    /**
     * Adds an additional key to the moveDownKeys.
     *
     * @param keyStroke the key stroke
     */
    public void addMoveDownKey(AWTKeyStroke keyStroke) {
        moveDownKeys.add(keyStroke);
    }

    /**
     * Adds an additional key to the moveUpKeys.
     *
     * @param keyStroke the key stroke
     */
    public void addMoveUpKey(AWTKeyStroke keyStroke) {
        moveUpKeys.add(keyStroke);
    }

    /**
     * Shows the special window. There will be a callback done(T selection) or
     * cancelled() when the result is determined. A cancel occurs in one of the
     * following cases:
     * <ul>
     * <li>cancellation by escape key
     * <li>focus is lost
     * </ul>
     *
     * @param direction the direction in which to advance the initial selection
     */
    public void display(Direction direction) {
        // Does nothing while the window is already showing.
        if (window == null) {
            window = new KongaDialog(UiUtils.getActiveFrame(), "", false);
            window.setUndecorated(true);
            /* Gotta reset this since hiding a previous window cleared it */
            focusLostMeansCancelled = true;
            // Must run before layoutWindow, which wraps the list this creates.
            createList(direction);
            JComponent content = layoutWindow();

            installKeyBindings(content);

            window.add(content);
            window.pack();
            window.setLocationRelativeTo(window.getOwner());
            window.setVisible(true);

            // The key dispatcher and the focus listener are attached only after the window is
            // visible.
            controller = new Controller();
            controller.register(window);

            fireSelectionChanged(itemList.getSelection().headIndex());
        }
    }

    /**
     * Advances the current selection in the list by one step.
     *
     * @param direction the direction where to advance the selection
     */
    public void updateSelection(Direction direction) {
        // start the selection from the current selection
        IndexedSelection selection = itemList.getSelection();
        int current = selection.headIndex();

        // retrieve the next index according to the specified direction
        IntRing index = (direction == Direction.NEXT) ? IntRing.forward(items.length) : IntRing.backward(items.length);
        current = index.next(current);

        // advance the selection and notify the listeners
        itemList.setSelectedIndex(current);
        // Listeners are notified after the list shows the new selection.
        fireSelectionChanged(current);
    }

    /**
     * Registers a listener for receiving events.
     */
    public void addListener(ListSelectorWindowListener<T> listener) {
        listeners.add(listener);
    }

    /**
     * Unregisters a listener.
     */
    public void removeListener(ListSelectorWindowListener<T> listener) {
        listeners.remove(listener);
    }

    /**
     * index must lie within items; a negative or out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    private void fireSelectionChanged(int index) {
        // retrieve the object and inform the listeners

        Object item = items[index];

        for (ListSelectorWindowListener<T> listener : listeners) {
            // The item is held as Object, so the listener is viewed with an Object type argument
            // to accept it.
            @SuppressWarnings("unchecked")
            ListSelectorWindowListener<Object> uncheckedListener =
                    (ListSelectorWindowListener<Object>) listener;

            uncheckedListener.selectionChanged(item);
        }
    }

    private void fireCancelled() {
        // inform the listeners that the window was cancelled

        for (ListSelectorWindowListener<T> listener : listeners) {
            listener.cancelled();
        }
    }

    /**
     * Creates the items list.
     */
    private void createList(Direction direction) {
        // create and populate the item list

        itemList = new ListFactory().newList();
        updateSelection(direction);
    }

    /**
     * Hides the list window. This will free the resources.
     */
    private void hide() {
        if (window == null) {
            return;
        }

        // Cleared before disposal so the focus loss caused by hiding does not report a
        // cancellation; display sets it again.
        focusLostMeansCancelled = false;

        // Only the key dispatcher is removed here; the focus listener stays on the disposed
        // window.
        controller.dispose();

        window.setVisible(false);
        window.dispose();
        window = null;
    }

    /**
     * Creates the actual layout of the window.
     */
    private JComponent layoutWindow() {
        // lay out the elements of the window

        BorderLayoutBuilder layoutBuilder = new BorderLayoutBuilder(itemList);
        layoutBuilder.north(caption);
        layoutBuilder.withBorder(BorderFactory.createLineBorder(Color.BLACK));

        return layoutBuilder.container();
    }

    private void cancel() {
        // Listeners hear cancelled while the window is still showing.
        fireCancelled();

        hide();
    }

    private void finalSelectionMade() {
        // retrieve the selection from the list and destroy the window

        IndexedSelection selection = itemList.getSelection();

        // The selection was read above, before the window is hidden and disposed.
        hide();

        // use the object corresponding to the selection, and inform the
        // listeners of the selection

        int index = selection.headIndex();
        // A negative index means nothing is selected, and done then receives null.
        T result = (index >= 0) ? items[index] : null;

        for (ListSelectorWindowListener<T> listener : listeners) {
            listener.done(result);
        }
    }

    private void installKeyBindings(JComponent container) {
        // map key strokes to certain actions on the list and register them

        KeyBindingInstaller keyBindings = new KeyBindingInstaller(container,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        keyBindings.addBinding(KeyUtils.ENTER, "enter", new FinalSelectionAction());
        // Ctrl+Enter confirms too, so a choice can be made while Ctrl is still held.
        keyBindings.addBinding(KeyUtils.getCtrlDown(KeyEvent.VK_ENTER), "ctrl-enter", new FinalSelectionAction());

        keyBindings.install();
    }

    private class FinalSelectionAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            finalSelectionMade();
        }
    }

    private class ListFactory {
        private int maxLength;

        /**
         * Creates a new KongaList with the properties of this window.
         *
         * @return the new list
         */
        public KongaList newList() {
            ListModel model = newModel();

            listFactory.setPrototypeValue(getPrototypeCellValue());
            // Shows at most 20 rows; fewer items make the list shorter.
            listFactory.setVisibleRowCount(Math.min(items.length, 20));
            // A single click confirms the clicked item at once.
            if (clickListenerFactory != listFactory) {
                listFactory.addMouseListener(new MouseActionListener() {
                    @Override
                    protected void onSingleClick(MouseEvent e) {
                        finalSelectionMade();
                    }
                });
                clickListenerFactory = listFactory;
            }
            if (renderer != null) {
                listFactory.setCellRenderer(renderer);
            }

            listFactory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);

            // create the list

            return listFactory.newList(model);
        }

        /**
         * Creates the list model for the list, containing all the items of this
         * window. Also finds the string representation with maximum length.
         */
        private ListModel newModel() {
            // Starts at -1, so with no items the prototype is 5 characters. A null item throws
            // NullPointerException at toString.
            maxLength = -1;
            DefaultListModel model = new DefaultListModel();

            for (T item : items) {
                model.addElement(item);
                maxLength = Math.max(maxLength, item.toString().length());
            }

            return model;
        }

        /*
         * Builds a prototype cell value as long as the longest item, padded
         * with a couple of characters.
         */
        private Object getPrototypeCellValue() {
            StringBuilder model = new StringBuilder();

            // Example: longest item "abcd" gives maxLength 4, so the loop appends 10 X characters.
            for (int i = 0; i < maxLength + 6; i++) {
                model.append("X");
            }

            // The StringBuilder itself is the prototype; its toString gives the padded string.
            return model;
        }
    }

    /**
     * Intercepts keys globally while the window is showing and cancels when the window loses
     * focus.
     */
    private class Controller implements KeyEventDispatcher, WindowFocusListener, Disposable {
        private boolean registered;

        /*
         * Hijacks certain key to the special window. This lets the list get
         * events that wouldn't otherwise.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            // Escape cancels on press and on release; returning false lets the event continue to
            // its target.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                cancel();
            } else if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_CONTROL) {
                finalSelectionMade();
            } else {
                AWTKeyStroke keyStroke = AWTKeyStroke.getAWTKeyStrokeForEvent(e);
                if (moveDownKeys.contains(keyStroke)) {
                    updateSelection(Direction.NEXT);
                    // Returning true consumes the event, so the focused component never sees it.
                    return true;
                } else if (moveUpKeys.contains(keyStroke)) {
                    updateSelection(Direction.PREVIOUS);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void windowGainedFocus(WindowEvent e) {
        }

        /*
         * If the focus is lost simply cancel the special selection.
         */
        @Override
        public void windowLostFocus(WindowEvent e) {
            // False once hide has run, so hiding the window does not trigger a second
            // cancellation.
            if (focusLostMeansCancelled) {
                cancel();
                hide();
            }
        }

        /**
         * Registers with the specified window as a focus listener.
         *
         * @param window the window
         */
        public void register(Window window) {
            // Guards against adding the dispatcher and listener twice.
            if (registered) {
                return;
            }

            registered = true;
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
            window.addWindowFocusListener(this);
        }

        @Override
        public void dispose() {
            // Safe to call repeatedly; only the first call after register removes the dispatcher.
            if (!registered) {
                return;
            }

            registered = false;
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        }
    }
}
