/*
 * A text field that turns its text into a ListFilter and passes it to a receiver.
 * DelayedDocumentContentChangeReaction runs broadCastNewFilter when the document changes, using
 * the delay set through setDelay. broadCastNewFilter applies the filter function to the current
 * text and hands the result to the one current callback. The callback starts as a no-op receiver;
 * setCallback, setListModel and associateWithList each replace it. decorate lays out the optional
 * label followed by the field in a horizontal box.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.awt.event.ActionListener;

import javax.swing.JLabel;

import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.selection.SelectFirstAction;
import org.alrania.ui.widget.text.KongaTextField;

public final class ListFilterField implements UiProvider {
    
    private final Function<String, ListFilter> filterFunction;
    /**
     * Only one receiver at a time, and never null, because setCallback rejects null.
     */
    private Receiver<ListFilter> callback;
    private final KongaTextField field;
    private JLabel label;
    
    private final DelayedDocumentContentChangeReaction changeHandler;
    
    public ListFilterField(Function<String, ListFilter> filterFunction) {
        this.filterFunction = filterFunction;
    
        this.callback = NoReceiver.<ListFilter>create();
        this.field = new KongaTextField();
        // With the whole text selected on focus, typing replaces the previous filter text.
        this.field.setSelectAllWhenFocused(true);
        
        this.changeHandler = new DelayedDocumentContentChangeReaction(new Runnable() {
            @Override public void run() {
                broadCastNewFilter();
            }
        });
        // Installed at construction, so edits broadcast filters from the start, at first to the
        // no-op receiver.
        changeHandler.install(field);
    }
    
    private void broadCastNewFilter() {
        ListFilter filter = getFilter();
        callback.handle(filter);
    }
    
    /**
     * Recomputed from the current text on every call, so it can be read without waiting for the
     * delay; an empty field passes "" to the function.
     */
    public ListFilter getFilter() {
        String fragment = field.getText();
        return filterFunction.apply(fragment);
    }
    
    public void setDelay(int delay) {
        changeHandler.setDelay(delay);
    }
    
    /**
     * The given model is captured in the receiver, and the receiver replaces any callback set
     * earlier.
     */
    public void setListModel(final FilteredListModel model) {
        setCallback(new Receiver<ListFilter>() {
            @Override public void handle(ListFilter filter) {
                model.setFilter(filter);
            }
        });
    }
    
    public void setCallback(Receiver<ListFilter> callback) {
        this.callback = Preconditions.checkNotNull(callback);
    }
    
    public void setLabel(JLabel label) {
        this.label = label;
    }
    
    public JLabel getLabel() {
        return label;
    }
    
    public void setTextWhenEmpty(String text) {
        field.setTextWhenEmpty(text);
    }
    
    @Override public void decorate(UiCanvas canvas) {
        BoxBuilder box = BoxBuilder.horizontal();
        if (label != null) {
            // setLabelFor links the label to the field, so the label's mnemonic moves focus to the
            // field.
            label.setLabelFor(field);
            box.add(label);
        }
        box.add(field);
        box.decorate(canvas);
    }
    
    @Override public void requestFocus() {
        field.requestFocusInWindow();
    }
    
    public void addActionListener(ActionListener listener) {
        field.addActionListener(listener);
    }
    
    public void removeActionListener(ActionListener listener) {
        field.removeActionListener(listener);
    }
    
    /**
     * Unlike setListModel, this looks up the list's model on every filter change, so the list must
     * hold a FilteredListModel at that moment or the cast throws ClassCastException.
     */
    public void associateWithList(final KongaList list) {
        setCallback(new Receiver<ListFilter>() {
            @Override public void handle(ListFilter filter) {
                ((FilteredListModel) list.getModel()).setFilter(filter);
            }
        });
        SelectFirstAction.installInField(list, field);
    }
}
