/*
 * Serves as the base for dialogs that let the user pick one existing entity from a selector the
 * subclass creates. The constructor obtains the selector, builds the filter checkbox and applies
 * the current filter mode. select shows a dialog and, once setVisible returns, passes the chosen
 * entity, or null unless OK was pressed, to a receiver. The entity filter reaches the selector
 * only while the checkbox is ticked or after setAlwaysFilter. An optional create-new button closes
 * an open dialog through its Cancel button.
 */
package org.alrania.integration.client.ui.entity.selector;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JCheckBox;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.DialogSelectionSupport;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;

/**
 * This abstract class serves as the base for all ui implementations that contain a selection for
 * existing entities. What the selection looks like - a list or tree - is up to the subclass.
 * These ui can have a button for creating a new instance, and are shown in a dialog.
 *
 * @param <T> The type of entity this UiProvider will list.
 */
@SuppressWarnings("unused")
public abstract class ExistingEntitySelectionUi <T extends IntegrationEntity>
        implements UiProvider {

    /**
     * Contract for a component that shows entities, reports the selected one and its selection
     * source, toggles filtering and accepts a default action.
     */
    protected interface EntityDisplayer <E extends IntegrationEntity> extends UiProvider {

        public E getSelectedEntity ();
        public SelectionSource getSelectionSource ();
        public void setFilterEnabled (boolean enabled);
        public void setDefaultAction (SelectionAction action);
    }

    private final String typeName;
    private final String typeNamePlural;

    /**
     * Null until setFilter; a null filter passed on leaves the selector unfiltered.
     */
    private EntityFilter filter;
    private final JCheckBox applyFilterChoice;
    private final EntitySelector <T> entitySelector;
    private KongaButton createNewButton;
    private KongaDialog dialog;
    /**
     * Once set, the filter always applies and the checkbox is left out of the layout.
     */
    private boolean alwaysFilter;

    protected ExistingEntitySelectionUi (
            IntegrationProject project, Class <T> clazz, EntityType typeName) {
        this(project, clazz, typeName.getDisplayName(), typeName.getPlural());
    }

    protected ExistingEntitySelectionUi (IntegrationProject project, Class <T> clazz,
            String typeName, String typeNamePlural) {
        this.typeName = typeName;
        this.typeNamePlural = typeNamePlural;
        // Called while the superclass constructor runs, so subclass fields are not yet
        // initialised; implementations must rely on the arguments alone.
        entitySelector = createEntityDisplayer(project, clazz, typeNamePlural);
        applyFilterChoice = createApplyFilterChoice();
        // Needs applyFilterChoice, created just above; the filter is still null here, so the
        // selector starts unfiltered.
        updateFilterMode();
    }

    protected abstract EntitySelector <T> createEntityDisplayer (IntegrationProject project,
            Class <T> clazz, String typeNamePlural);

    public final void decorate (UiCanvas destination) {
        new Layout().decorate(destination);
    }

    public final void requestFocus () {
        entitySelector.requestFocus();
    }

    public final void setSelectedEntity (T entity) {
        entitySelector.setSelectedEntity(entity);
    }

    public final void setCreateNewItemAction (Action action) {
        // Layout reads the button when it is built, so this must be called before decorate for the
        // button to appear.
        createNewButton = new KongaButton(action);
        createNewButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                // Cancelling the open dialog ends the pending select without OK, so it passes null
                // to the receiver.
                if (dialog != null)
                    dialog.getCancelButton().doClick();
            }
        });
    }

    public final void setFilter (EntityFilter filter) {
        this.filter = filter;
        updateFilterMode();
    }

    public final void setAlwaysFilter () {
        // One-way: nothing here resets the flag.
        alwaysFilter = true;
        updateFilterMode();
    }

    @SuppressWarnings("unchecked")
    public final void select (Receiver <T> itemReceiver) {
        IntegrationEntity item = null;

        // A new dialog is made on each call and kept in the field so the create-new button can
        // cancel it.
        dialog = createDialog();
        dialog.setVisible(true);
        if (dialog.wasOkPressed())
            item = entitySelector.getSelectedEntity();
        itemReceiver.handle((T) item);
    }

    private KongaDialog createDialog () {
        String title = String.format("Select %s", typeName);
        KongaDialog dialog = new WizardStyleDialog(UiUtils.getActiveWindow(), title, this);
        dialog.manageLocation(ExistingEntitySelectionUi.class);
        // OK is enabled only while the selector returns an entity of the right type, not merely
        // while any node is selected.
        new DialogSelectionSupport(entitySelector.getSelectionSource(), dialog) {
            protected boolean isEnabledFor (Selection selection) {
                return entitySelector.getSelectedEntity() != null;
            }
        };
        dialog.setOkButtonAsDefault();
        return dialog;
    }

    private JCheckBox createApplyFilterChoice () {
        String txt = "&Show only those " + typeNamePlural + " that are applicable " +
            "to the current location";
        // Ticked by default; each toggle reapplies the filter mode.
        KongaCheckBox checkBox = new KongaCheckBox(txt, true);
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                updateFilterMode();
            }
        });
        return checkBox;
    }

    private void updateFilterMode () {
        // Example: with a filter set and the box unticked, null is passed and the selector shows
        // all entities; ticking the box passes the filter again.
        entitySelector.setFilter(alwaysFilter || applyFilterChoice.isSelected() ? filter : null);
    }

    /**
     * Built anew on each decorate, it captions the selector with the create-new button and, unless
     * filtering is forced, the checkbox; an absent one is passed as a null entry.
     */
    private class Layout {

        private final CaptionLayout panel;

        public Layout () {
            panel = CaptionLayout.of(caption(), entitySelector);
            UiUtils.setPanelBackgrounds(panel.container(), Colors.NEUTRAL_BACKGROUND);
        }

        private UiProvider caption () {
            return
                Vertical.box().leftAligned().addAllWithSpace(10, new Component[] {
                    createNewButton,
                    alwaysFilter ? null : applyFilterChoice});
        }

        public void decorate (UiCanvas destination) {
            panel.decorate(destination);
        }
    }
}
