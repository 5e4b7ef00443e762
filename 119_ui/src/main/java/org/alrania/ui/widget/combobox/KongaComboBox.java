package org.alrania.ui.widget.combobox;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * {@code KongaComboBox} is an {@code JComboBox} enhanced with
 * features that are common to many JFC components.
 *
 */
public class KongaComboBox extends JComboBox
                           implements KongaWidget, MutableSelectionSource {

    /**
     * Created in every constructor after super, since it wraps this combo box.
     */
    private final ComboBoxSelectionSource selectionSource;

    private SelectedObjectSender selectedObjectSender;

    private DelayedJob delayedSelectionSendingJob;

    private JLabel label;

    private UiProvider asUiProvider;

    /**
     * Constructor.
     */
    public KongaComboBox() {
        selectionSource = new ComboBoxSelectionSource(this);
    }

    /**
     * Constructor.
     */
    public KongaComboBox(ComboBoxModel dataModel) {
        super(dataModel);
        selectionSource = new ComboBoxSelectionSource(this);
    }

    /**
     * Constructor.
     */
    public KongaComboBox(Object[] items) {
        super(items);
        selectionSource = new ComboBoxSelectionSource(this);
    }

    /**
     * Constructor.
     */
    public KongaComboBox(Iterable<?> items) {
        // An ArrayList resolves to the Collection constructor, not back to this one.
        this(Lists.newArrayList(items));
    }

    /**
     * Constructor.
     */
    public KongaComboBox(Vector<?> items) {
        super(items);
        selectionSource = new ComboBoxSelectionSource(this);
    }

    /**
     * Constructor.
     */
    public KongaComboBox(Collection<?> items) {
        super(items.toArray());
        selectionSource = new ComboBoxSelectionSource(this);
    }

    /**
     * Sets the converter used by the selection source of this combo box.
     */
    public void setSelectionConverter(SelectionConverter converter) {
        selectionSource.setConverter(converter);
    }

    /**
     * {@inheritDoc}
     */
    public IndexedSelection getSelection() {
        return selectionSource.getSelection();
    }

    /**
     * {@inheritDoc}
     */
    public void setSelection(Selection selection) {
        selectionSource.setSelection(selection);
    }

    /**
     * {@inheritDoc}
     */
    public void addSelectionListener(SelectionListener listener) {
        selectionSource.addSelectionListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeSelectionListener(SelectionListener listener) {
        selectionSource.removeSelectionListener(listener);
    }

    /**
     * Selects the first object in the combo box model.
     */
    public void selectFirst() {
        // Does nothing on an empty box.
        if (getItemCount() > 0) {
            setSelectedIndex(0);
        }
    }

    /**
     * {@inheritDoc}
     */
    public UiProvider asUiProvider() {
        // Built once, so a label set after the first call does not appear in the provider.
        if (asUiProvider == null) {
            asUiProvider = createUiProvider();
        }
        return asUiProvider;
    }

    private UiProvider createUiProvider() {
        // Without a label, the combo box itself is the UI.
        if (label == null) {
            return new UiProviderAdapter(this);
        }

        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 2);
        // Label above, combo box in the center.
        builder.north(label).center(this).nonOpaque();
        return builder;
    }

    /**
     * Currently unsupported.
     *
     * @throws NotImplementedYetException if called
     */
    public void setPainter(ComponentPainter painter) {
        throw new NotImplementedYetException();
    }

    /**
     * Sets a receiver that receives the selected object whenever the
     * combo box fires an action event.
     */
    public void setSelectionReceiver(Receiver<Object> receiver) {
        setSelectionReceiver(0, receiver);
    }

    /**
     * Sets a receiver that receives the selected object whenever the
     * combo box fires an action event.  If {@code delayMillis} is positive,
     * the receiver is invoked after that delay, and a newer event replaces
     * a pending invocation.
     */
    public void setSelectionReceiver(int delayMillis,
                                     Receiver<Object> receiver) {
        // Cancels first so a delayed call for the old receiver cannot fire after replacement.
        cancelPendingSelectionNotification();

        // At most one sender is attached; a null receiver only clears it.
        removeActionListener(selectedObjectSender);
        selectedObjectSender = null;

        if (receiver != null) {
            selectedObjectSender = new SelectedObjectSender(delayMillis, receiver);
            addActionListener(selectedObjectSender);
        }
    }

    /**
     * Sets a label for this combo box.
     *
     * @param text the label text with mnemonic -- optional
     */
    public void setLabel(String text) {
        // Null removes the label.
        setLabel(text == null ? null : KongaLabel.withMnemonic(text));
    }

    /**
     * Sets a label for this combo box.  The label mnemonic can be used
     * to give this combo box the input focus.
     */
    public void setLabel(JLabel label) {
        this.label = label;
        if (label != null) {
            // Lets the label's mnemonic move focus to this combo box.
            label.setLabelFor(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the label's enabled state in step with the combo box.
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    private void cancelPendingSelectionNotification() {
        if (delayedSelectionSendingJob != null) {
            delayedSelectionSendingJob.cancel();
            // Cleared so a later force or cancel does not touch the old job.
            delayedSelectionSendingJob = null;
        }
    }

    /**
     * Execute a pending invocation of the selection receiver immediately.
     */
    public void forceDelayedSelection() {
        if (delayedSelectionSendingJob != null) {
            delayedSelectionSendingJob.runNow();
            // Cleared after running so a second call does nothing.
            delayedSelectionSendingJob = null;
        }
    }

    /**
     * Action listener that forwards the selection to one receiver, either at once or after a
     * delay.
     */
    private final class SelectedObjectSender implements ActionListener {

        private final int delayMillis;

        private final Receiver<Object> receiver;

        public SelectedObjectSender(int millis, Receiver<Object> receiver) {
            this.delayMillis = millis;
            this.receiver = receiver;
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            // A zero or negative delay sends during the action event itself.
            if (delayMillis <= 0) {
                sendToReceiver();
            } else {
                // A newer event replaces the pending job, so a burst of changes yields one call.
                cancelPendingSelectionNotification();
                delayedSelectionSendingJob = DelayedJob.createAndSchedule(delayMillis, new Runnable() {
                    public void run() {
                        sendToReceiver();
                    }
                });
            }
        }

        private void sendToReceiver() {
            // Reads the selection when sending, so a delayed call reports the selection at that
            // moment. Subclass overrides of getSelectedItem apply.
            receiver.handle(getSelectedItem());
        }
    }
}
