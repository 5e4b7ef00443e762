/*
 * A text field that filters a SelectorTable. After document changes, handled through
 * DelayedDocumentContentChangeReaction, the field's full text goes through filterFunction to build
 * a predicate. That predicate is applied to the table, the first row is highlighted, and every
 * registered receiver gets the same predicate. Pressing Down in the field moves focus to the
 * table. The builder-style methods alwaysAcceptSelectedRows and withLabel return this for
 * chaining.
 */
package org.alrania.ui.widget;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.text.KongaTextField;

public final class SelectorTableFilterField<E> implements UiProvider {

    public static <E> SelectorTableFilterField<E> forTable(SelectorTable<E> table,
            Function<String, ? extends Predicate<? super E>> filterFunction) {
        return new SelectorTableFilterField<E>(table, filterFunction);
    }

    private final SelectorTable<E> table;
    private final Function<String, ? extends Predicate<? super E>> filterFunction;
    private final KongaTextField field;

    /**
     * Called in registration order after the table has been filtered; duplicates are allowed
     * because this is a plain list.
     */
    private final List<Receiver<Predicate<? super E>>> receivers = Lists.newArrayList();
    /**
     * Read each time the filter runs, so turning it on after text was typed takes effect only at
     * the next text change.
     */
    private boolean alwaysAcceptSelectedRows;

    public SelectorTableFilterField(SelectorTable<E> table,
            Function<String, ? extends Predicate<? super E>> filterFunction) {

        this.table = table;
        this.filterFunction = filterFunction;

        field = new KongaTextField(20);

        ActionKeyBinding.install(new ArrowDown(), field);

        listenToField();
    }

    private void listenToField() {
        // The filter is rebuilt from the whole current text each time, not from the change alone.
        DelayedDocumentContentChangeReaction documentListener = new DelayedDocumentContentChangeReaction(new Runnable() {
            @Override
            public void run() {
                String text = field.getText();
                Predicate<? super E> filter = filterFunction.apply(text);
                table.setFilter(filter, alwaysAcceptSelectedRows);
                // Runs after setFilter, so the highlighted row is the first row of the filtered
                // result.
                table.highlightFirstRow();

                for (Receiver<Predicate<? super E>> receiver : receivers) {
                    receiver.handle(filter);
                }
            }
        });
        documentListener.install(field);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        JLabel label = field.getLabel();
        // With a label, the label and field are laid out in a horizontal box; without one, only
        // the field is displayed.
        if (label != null) {
            Horizontal.box().of(label, field).decorate(canvas);
        } else {
            canvas.display(field);
        }
    }

    public SelectorTableFilterField<E> alwaysAcceptSelectedRows() {
        alwaysAcceptSelectedRows = true;
        return this;
    }

    public SelectorTableFilterField<E> withLabel(String label) {
        field.setLabel(label);
        return this;
    }

    @Override
    public void requestFocus() {
        field.requestFocusInWindow();
    }

    public boolean isEmpty() {
        // Tests the document length, so text made only of spaces counts as not empty.
        return field.getDocument().getLength() == 0;
    }

    public void addReceiver(Receiver<Predicate<? super E>> receiver) {
        receivers.add(Preconditions.checkNotNull(receiver));
    }

    public void removeReceiver(Receiver<Predicate<? super E>> receiver) {
        // List.remove(Object) drops only the first equal entry, so a receiver added twice stays
        // registered once.
        receivers.remove(receiver);
    }

    /** Enables or disables the text field. */
    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
    }

    private class ArrowDown extends AbstractAction {

        public ArrowDown() {
            // The accelerator ties this action to the Down key when ActionKeyBinding installs it
            // on the field.
            putValue(ACCELERATOR_KEY, KeyUtils.DOWN);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            table.requestFocus();
            table.highlightFirstRow();
        }
    }
}
