/*
 * Wraps a KongaComboBox backed by an EntityComboBoxModel and exposes it as a UI provider,
 * selection source and disposable. The constructor builds the model, installs the entity renderer,
 * a drop handler that selects dropped entities, and an internal listener on the popup list and on
 * combo actions. That listener publishes the path of the entity chosen in the popup and refreshes
 * the tooltip after each action; programmatic selection blocks publishing while it runs.
 * setDynamic makes the list follow project changes, and dispose detaches model and listeners.
 */
package org.alrania.integration.client.ui.entity.selector.combo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.accessibility.Accessible;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import org.alrania.integration.client.ui.entity.EntityPathPublisher;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.widget.combobox.KongaComboBox;

public final class IntegrationEntityComboBox
    implements UiProvider, SelectionSource, Disposable
{
    private final KongaComboBox comboBox;
    private InternalSelectionListener internalSelectionListener;
    private boolean disposed;

    public IntegrationEntityComboBox(final IntegrationProject project,
                                     final EntityType entityType,
                                     final EntityFilter filter,
                                     final boolean includeNoneItem) {
        final EntityComboBoxModel model =
            new EntityComboBoxModel(project, entityType, filter, includeNoneItem);
        comboBox = createComboBox(model);
        // With no NONE item and exactly one matching entity, that entity starts selected.
        if (includeNoneItem || model.getSize() == 1) {
            // The NONE item is always index 0.
            // If there is more than one item, but not none item, then nothing is selected by default.
            comboBox.setSelectedIndex(0);
        }
        // Registered after the initial selection, so selecting index 0 above reaches neither
        // publishing nor tooltip handling.
        registerInternalSelectionListener();
    }

    public IndexedSelection getSelection() {
        return comboBox.getSelection();
    }

    public void addSelectionListener(final SelectionListener listener) {
        comboBox.addSelectionListener(listener);
    }

    public void removeSelectionListener(final SelectionListener listener) {
        comboBox.removeSelectionListener(listener);
    }

    /**
     * Swing's setLabelFor makes the label's mnemonic focus the combo.
     */
    public void setMnemonicLabel(final JLabel mnemonicLabel) {
        mnemonicLabel.setLabelFor(comboBox);
    }

    /**
     * A new caption label is created on each call.
     */
    public ComboBoxInputField asInputField(final String key, final String caption) {
        return new ComboBoxInputField(key, comboBox, new JLabel(caption));
    }

    public void setDynamic() {
        getModel().setDynamic();
    }

    /**
     * The disposed flag makes repeat calls return early; after dispose the internal listener is
     * null, so setSelectedEntity must not be called any more.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        getModel().dispose();
        uninstallInternalSelectionListener();
        disposed = true;
    }

    public void setFilter(final EntityFilter filter) {
        getModel().setFilter(filter);
    }

    /**
     * Same test the model uses for rows, current filter included.
     */
    public boolean accepts(final IntegrationEntity entity) {
        return getModel().accept(entity);
    }

    public IntegrationEntity getSelectedEntity() {
        return getModel().getSelectedEntity();
    }

    public void decorate(final UiCanvas canvas) {
        canvas.display(comboBox);
    }

    public void requestFocus() {
        comboBox.requestFocusInWindow();
    }

    public void selectFirst() {
        comboBox.selectFirst();
    }

    /**
     * Counts only real entities, so a combo that holds just the NONE item reports empty.
     */
    public boolean isEmpty() {
        final int size = comboBox.getItemCount();
        for (int i = 0; i < size; ++i) {
            final Object item = comboBox.getItemAt(i);
            if (item instanceof IntegrationEntity) {
                return false;
            }
        }
        return true;
    }

    public void installKeyBindings(final KeyBindingInstaller installer) {
        installer.install(comboBox);
    }

    public void setSelectedEntity(final IntegrationEntity entity) {
        setSelectionImpl(entity);
    }

    public void setSelectedEntity(final IntegrationEntityId objectID) {
        setSelectionImpl(objectID);
    }

    /**
     * Blocks path publishing while the model changes, so only user selection in the popup is
     * published; the finally restores publishing even if setSelectedItem throws. The tooltip is
     * refreshed here directly.
     */
    private void setSelectionImpl(final Object obj) {
        internalSelectionListener.setBlocked(true);
        try {
            getModel().setSelectedItem(obj);
            updateToolTip();
        }
        finally {
            internalSelectionListener.setBlocked(false);
        }
    }

    public void setEnabled(final boolean enabled) {
        comboBox.setEnabled(enabled);
    }

    public boolean isEnabled() {
        return comboBox.isEnabled();
    }

    public void setToolTipText(final String text) {
        comboBox.setToolTipText(text);
    }

    public void setActionCommand(final String actionCommand) {
        comboBox.setActionCommand(actionCommand);
    }

    public void addActionListener(final ActionListener listener) {
        comboBox.addActionListener(listener);
    }

    public void removeActionListener(final ActionListener listener) {
        comboBox.removeActionListener(listener);
    }

    public ActionListener[] getActionListeners() {
        return comboBox.getActionListeners();
    }

    public void addItemListener(final ItemListener listener) {
        comboBox.addItemListener(listener);
    }

    public void removeItemListener(final ItemListener listener) {
        comboBox.removeItemListener(listener);
    }

    public void setPrototypeValue(final Object prototypeValue) {
        comboBox.setPrototypeDisplayValue(prototypeValue);
    }

    public void setMaximumRowCount(final int size) {
        comboBox.setMaximumRowCount(size);
    }

    public void layoutIn(final String caption, final TwoColumnLayout layout) {
        layout.addRow(new JLabel(caption), comboBox);
    }

    /**
     * The cast relies on the model set in createComboBox; giving the combo a model of another type
     * breaks every method that delegates through this.
     */
    private EntityComboBoxModel getModel() {
        return (EntityComboBoxModel) comboBox.getModel();
    }

    private void updateToolTip() {
        comboBox.setToolTipText(getModel().getToolTip());
    }

    private void registerInternalSelectionListener() {
        internalSelectionListener = new InternalSelectionListener();
        // The popup is looked up as accessible child 0 of a BasicComboBoxUI, so the cast throws
        // for a UI not derived from it; the list listener is added only when that child is a
        // ComboPopup.
        final Accessible child = ((BasicComboBoxUI) comboBox.getUI()).getAccessibleChild(comboBox, 0);
        if (child instanceof ComboPopup) {
            ((ComboPopup) child).getList().addListSelectionListener(internalSelectionListener);
        }
        comboBox.addActionListener(internalSelectionListener);
    }

    private void uninstallInternalSelectionListener() {
        // Mirrors registration step by step so the same list loses the listener.
        final Accessible child = ((BasicComboBoxUI) comboBox.getUI()).getAccessibleChild(comboBox, 0);
        if (child instanceof ComboPopup) {
            ((ComboPopup) child).getList().removeListSelectionListener(internalSelectionListener);
        }
        comboBox.removeActionListener(internalSelectionListener);
        internalSelectionListener = null;
    }

    private KongaComboBox createComboBox(final EntityComboBoxModel model) {
        final KongaComboBox comboBox = new KongaComboBox(model);
        RendererUtils.installIntegrationEntityRenderer(comboBox);
        comboBox.setTransferHandler(new DropHandler(model));
        // Swing sizes the combo from the prototype, so its preferred width is that of this text
        // whatever the entity names; setPrototypeValue replaces it.
        comboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        return comboBox;
    }

    private final class InternalSelectionListener
        implements ListSelectionListener, ActionListener
    {
        /**
         * Set only by setSelectionImpl around programmatic changes.
         */
        private boolean isBlocked;
        private final EntityPathPublisher pathPublisher = new EntityPathPublisher(this);

        private InternalSelectionListener(){
            pathPublisher.setIncludeProject(true);
        }

        public void valueChanged(final ListSelectionEvent e) {
            // Skips intermediate events while the list selection is still adjusting, and
            // programmatic selections.
            if (e.getValueIsAdjusting() || isBlocked) {
                return;
            }
            pathPublisher.publish(getSelectedEntity(e));
        }

        /**
         * Each combo action refreshes the tooltip to match the current selection.
         */
        public void actionPerformed(final ActionEvent e) {
            updateToolTip();
        }

        public void setBlocked(final boolean isBlocked) {
            this.isBlocked = isBlocked;
        }

        private IntegrationEntity getSelectedEntity(final ListSelectionEvent e) {
            final Object selectedObject = ((JList) e.getSource()).getSelectedValue();
            // A NONE row or an empty selection publishes null.
            return selectedObject instanceof IntegrationEntity ? (IntegrationEntity) selectedObject : null;
        }
    }
}
