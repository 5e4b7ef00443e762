/*
 * Shows operation log entries in a widget built by the model's current display mode, and replaces
 * that widget whenever the model's "displayMode" property changes. The constructor builds the
 * first widget and binds the property. The binding disposes the old widget, builds a new one and
 * puts it into a fixed container panel, so the surrounding layout keeps the same component. The
 * selection listener and bulk selection actions are held in fields so that every new widget gets
 * them again. decorate puts the container in the center and the filter description, plus the mode
 * switch when enabled, below it.
 */
package org.alrania.integration.activity.ui.log;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.AbstractOperationLogModel;
import org.alrania.integration.activity.ui.component.filter.FilterDescriptionPanel;
import org.alrania.integration.activity.ui.util.DeletableTableAction;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;

/**
 * Displays log entries in a widget that is replaced whenever the model's display mode changes.
 */
public final class OperationLogDisplayer implements UiProvider {

    private final AbstractOperationLogModel model;
    private final FilterDescriptionPanel filterDescriptionPanel;
    private final OperationLogTableColumn[] columnsToInclude;
    
    private LogEntryWidget entryDisplayer;
    private final LogDisplayModeSwitch displayModeSwitch;
    private final JPanel entryDisplayerContainer;
    
    private SelectionListener selectionListener;
    /**
     * Starts false when ClientInfo.isDataLoader() is true. It is read only in decorate, so
     * changing it after the layout is built does not alter that layout.
     */
    private boolean typeSwitchEnabled = ! ClientInfo.isDataLoader();
    
    private DeletableTableAction selectAllAction;
    private DeletableTableAction unselectAllAction;
    
    public OperationLogDisplayer(AbstractOperationLogModel model, FilterDescriptionPanel filterDescriptionPanel, OperationLogTableColumn[] columns) {
        this.model = model;
        this.filterDescriptionPanel = filterDescriptionPanel;
        // The array is cloned so that later changes to the caller's array do not change the
        // columns used by widgets built on a mode switch.
        this.columnsToInclude = columns.clone();
        this.displayModeSwitch = new LogDisplayModeSwitch(model);
        this.entryDisplayerContainer = new JPanel(new BorderLayout());
        // The selection listener and bulk actions are still null here, so the first widget gets
        // neither; the setters attach them to it later.
        entryDisplayer = createEntryDisplayer();
        bindProperties();
    }
    
    private LogEntryWidget createEntryDisplayer() {
        LogEntryWidget displayer = model.getDisplayMode().newDisplayer(model, columnsToInclude);
        // Re-attaches the stored listener so that a mode switch does not silently drop selection
        // notifications.
        if (selectionListener != null) {
            displayer.addSelectionListener(selectionListener);
        }
        // Bulk actions are applied only as a pair, matching setBulkSelectionActions, which always
        // stores both.
        if (selectAllAction != null && unselectAllAction != null) {
            displayer.setBulkSelectionActions(selectAllAction, unselectAllAction);
        }
        return displayer;
    }
    
    private void bindProperties() {
        // The widget just built already uses the model's mode, so if syncUi pushes the current
        // value, the mode check in updateUiWithValue leaves it in place.
        new DisplayModeBinding().syncUi();
    }

    public OperationLogEntry getSelectedLogEntry() {
        return entryDisplayer.getSelectedLogEntry();
    }
    
    public void setSelectionListener(SelectionListener selectionListener) {
        // Detaches the previously stored listener first, which is null on the first call; passing
        // null only detaches.
        entryDisplayer.removeSelectionListener(this.selectionListener);
        this.selectionListener = selectionListener;
        if (selectionListener != null) {
            entryDisplayer.addSelectionListener(selectionListener);
        }
    }
    
    public void setTypeSwitchEnabled(boolean typeSwitchEnabled) {
        this.typeSwitchEnabled = typeSwitchEnabled;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        Object firstComponent;
        if (typeSwitchEnabled) {
            // When the switch is enabled, the filter description and the mode switch share the
            // bottom row, with the switch on the east side.
            BorderLayoutBuilder secondComponent = new BorderLayoutBuilder(8, 0);
            secondComponent.center(filterDescriptionPanel).east(displayModeSwitch);
            firstComponent = secondComponent;
        } else {
            firstComponent = filterDescriptionPanel;
        }
        // The widget goes into entryDisplayerContainer rather than directly into the canvas, so
        // the binding can swap the container's contents without rebuilding this layout.
        ContainerCanvas.decorate(entryDisplayer, entryDisplayerContainer, BorderLayout.CENTER);
        builder.center(entryDisplayerContainer).south(firstComponent);
        builder.decorate(canvas);
    }
    
    @Override
    public void requestFocus() {
        entryDisplayer.requestFocus();
    }
    
    public void setBulkSelectionActions(DeletableTableAction selectAllAction, DeletableTableAction unselectAllAction) {
        this.selectAllAction = selectAllAction;
        this.unselectAllAction = unselectAllAction;
        // Applies the actions to the current widget now; the fields let createEntryDisplayer hand
        // them to widgets built later.
        entryDisplayer.setBulkSelectionActions(selectAllAction, unselectAllAction);
    }
    
    private class DisplayModeBinding extends AbstractBinding<LogDisplayMode> {

        public DisplayModeBinding() {
            super(model.getProperty("displayMode"));
        }

        @Override
        protected void updateUiWithValue(LogDisplayMode displayMode) {
            // Skips both the rebuild and the stored preference when the incoming mode equals the
            // one the current widget already shows.
            if (displayMode != entryDisplayer.getMode()) {
                switchDisplayMode();
                rememberPreferredMode(displayMode);
            }
        }

        private void switchDisplayMode() {
            createDisplayer();
            rebuildLayout();
        }

        private void createDisplayer() {
            // The old widget is disposed before its replacement is built; removeAll then clears
            // its components from the container, ready for rebuildLayout.
            entryDisplayer.dispose();
            entryDisplayer = createEntryDisplayer();
            entryDisplayerContainer.removeAll();
        }
        
        private void rebuildLayout() {
            ContainerCanvas.decorate(entryDisplayer, entryDisplayerContainer, BorderLayout.CENTER);
            // The parent is null until decorate has placed the container. After that, revalidating
            // the parent makes Swing lay out the new widget.
            Container parent = entryDisplayerContainer.getParent();
            if (parent != null) {
                UiUtils.revalidate(parent);
            }
        }

        private void rememberPreferredMode(final LogDisplayMode displayMode) {
            LogDisplayMode.storePreferredMode(displayMode);
        }
    }
}
