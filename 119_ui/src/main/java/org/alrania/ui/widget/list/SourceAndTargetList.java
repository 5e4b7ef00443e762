/*
 * Builds a two-pane picker in which items are moved from a source model into a target model and
 * back, using arrow buttons or each list's default action. A set mirrors the target contents for
 * membership tests and for reporting. Most setters only store values that createUi reads when
 * decorate runs, so sourceList, targetList and ui stay null until then. Source items already in
 * the target are passed to the renderer as disabled and cannot be moved again. After a user
 * transfer or a drag reorder, every listener receives one snapshot array of the target items.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.LabelDecorator;

/**
 * A component with two lists and two buttons that allow transfers between the two lists.
 */
public class SourceAndTargetList implements UiProvider {

    /**
     * Loaded once and shared by all instances: the right arrow labels the source-to-target button
     * and the left arrow labels the way back.
     */
    private static final Icon LEFT_ARROW  = UiResourceBundle.getIcon( "LeftArrow" );
    private static final Icon RIGHT_ARROW = UiResourceBundle.getIcon( "RightArrow" );


    /**
     * Settings such as renderer, row count and prototype are pushed into this factory before
     * createSourceList asks it for the list.
     */
    private final KongaListFactory sourceListFactory;
    /**
     * Null until decorate builds the UI; most callers check for null before using it.
     */
    private KongaList sourceList;

    private final KongaListFactory targetListFactory;
    private KongaList targetList;

    /**
     * The target list uses this renderer as is, while the source list wraps it so that items
     * already in the target render disabled.
     */
    private ListCellRenderer cellRenderer;

    /**
     * Insertion-ordered mirror of targetModel, used for fast contains checks and as the order of
     * getTargetItems. If setTargetItems is given a duplicate, it lands twice in targetModel but
     * only once here.
     */
    private final Set<Object> targetItems;
    /**
     * The wrapper lets setSourceListFilter narrow which source items are shown without rebuilding
     * the underlying model.
     */
    private final MutableFilteredListModel sourceModel;
    private final MutableListModel targetModel;
    /**
     * Never null, because setTransferPolicy replaces null with TRIVIAL.
     */
    private ListTransferPolicy transferPolicy;

    /**
     * Each action serves both as a button action and as a list's default action, and enables
     * itself from the current selection.
     */
    private final SelectionAction sourceToTargetAction;
    private final SelectionAction targetToSourceAction;

    /**
     * Assigned by decorate and null before it, which is why the repaint calls guard against null.
     */
    private JComponent ui;
    private String sourceTitle;
    private String targetTitle;
    private LabelDecorator titleDecorator;
    private boolean opaque;

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while fireTargetItemsChanged
     * iterates, because iteration runs over a snapshot. Adding the same listener twice notifies it
     * twice.
     */
    private final List<SourceAndTargetListListener> listeners;

    public SourceAndTargetList() {
        this( new DefaultKongaListFactory(), new DefaultKongaListFactory() );
    }

    public SourceAndTargetList( final KongaListFactory sourceListFactory,
                                final KongaListFactory targetListFactory ) {

        // Fails fast with a NullPointerException that names the missing factory.
        Preconditions.checkNotNull( sourceListFactory, "sourceListFactory" );
        Preconditions.checkNotNull( targetListFactory, "targetListFactory" );

        this.sourceListFactory = sourceListFactory;
        this.targetListFactory = targetListFactory;

        transferPolicy = ListTransferPolicy.TRIVIAL;
        cellRenderer = new DefaultListCellRenderer();
        sourceModel = new MutableFilteredListModel( new KongaListModel() );
        targetModel = new KongaListModel();
        targetItems = new LinkedHashSet< Object >();
        sourceToTargetAction = new SourceToTargetAction();
        targetToSourceAction = new TargetToSourceAction();
        listeners = new CopyOnWriteArrayList< SourceAndTargetListListener >();
    }

    /**
     * Resetting null to TRIVIAL keeps canItemBeMovedToTarget and the transfer filter from ever
     * calling through a null policy.
     */
    public void setTransferPolicy( final ListTransferPolicy transferPolicy ) {
        this.transferPolicy = transferPolicy != null ? transferPolicy : ListTransferPolicy.TRIVIAL;
    }

    /**
     * Replaces the contents of the source list with the specified items.
     *
     * @param items         the replacement items
     * @param clearTarget   {@code true} to clear the target list, {@code false}
     *                      otherwise
     */
    public final void setSourceItems( final Object [] items, final boolean clearTarget ) {
        // The models are changed through UiUtils.runOnEventThread, so Swing list models are
        // touched from the event thread.
        UiUtils.runOnEventThread( new Runnable() {

            @Override
            public void run() {
                // The target is cleared first so that items left over from it are not drawn
                // disabled in the new source contents.
                if ( clearTarget ) {
                    SourceAndTargetList.this.clearTarget( false );
                }
                sourceModel.clear();
                // An empty array leaves the source list empty. Items are added in array order.
                for ( final Object item : items ) {
                    sourceModel.addElement( item );
                }
                if ( ui != null ) {
                    ui.repaint();
                }
            }
        });
    }

    /**
     * Replaces the contents of this component's target list with the specified items.
     */
    public final void setTargetItems( final Object [] items ) {
        // This call adds items directly: it bypasses the transfer policy and fires no listener
        // event, unlike the button transfers.
        UiUtils.runOnEventThread( new Runnable() {

            @Override
            public void run() {
                // Passing false avoids a repaint here, because one repaint follows after the
                // refill.
                clearTarget( false );
                for ( final Object item : items ) {
                    targetModel.addElement( item );
                    targetItems.add( item );
                }
                if ( ui != null ) {
                    ui.repaint();
                }
            }
        });
    }

    /**
     * Clears the elements of this component's target list.
     */
    public final void clearTarget() {
        // Public form; it repaints the UI once the target is emptied.
        clearTarget( true );
    }

    /**
     * Returns the items currently in the target list.
     *
     * @return  a new array of the items currently in the target list
     */
    public final Object [] getTargetItems() {
        // Returns a new array on each call, in the order items entered the set, so changing it
        // does not affect the component.
        return targetItems.toArray();
    }

    /**
     * Returns whether or not the target list is empty.
     *
     * @return  {@code true} if the target list is empty, and
     *          {@code false} if at least one item is present in the
     *          target list
     */
    public final boolean isTargetEmpty() {
        return targetItems.isEmpty();
    }

    public void repaint() {
        if ( ui != null ) {
            ui.repaint();
        }
    }

    /**
     * Sets the cell renderer that will be used on both lists.
     *
     * @param cellRenderer  the cell renderer ({@code null} not allowed)
     */
    public final void setCellRenderer( final ListCellRenderer cellRenderer ) {
        // Throws a NullPointerException for null. The renderer is picked up only when decorate
        // builds the lists.
        this.cellRenderer = Preconditions.checkNotNull( cellRenderer );
    }

    /**
     * Passed to both factories, so the two lists share one row count.
     */
    public final void setVisibleRowCount( final int rowCount ) {
        sourceListFactory.setVisibleRowCount( rowCount );
        targetListFactory.setVisibleRowCount( rowCount );
    }

    /**
     * Sets a prototype cell value. This prototype value is used for both lists.
     *
     * @param prototypeCellValue    the prototype cell value to use
     */
    public final void setPrototypeCellValue( final Object prototypeCellValue ) {
        sourceListFactory.setPrototypeValue( prototypeCellValue );
        targetListFactory.setPrototypeValue( prototypeCellValue );
    }

    /**
     * The filter applies to the model at once. selectFirst has effect only once the source list
     * exists.
     */
    public final void setSourceListFilter( final ListFilter filter, final boolean selectFirst ) {
        sourceModel.setFilter( filter );
        if ( selectFirst && sourceList != null ) {
            sourceList.selectFirst();
        }
    }

    /**
     * A null title means layoutList adds no title panel above that list.
     */
    public void setTitles( final String sourceTitle, final String targetTitle ) {
        this.sourceTitle = sourceTitle;
        this.targetTitle = targetTitle;
    }

    public final void setTitleDecorator( final LabelDecorator titleDecorator ) {
        this.titleDecorator = titleDecorator;
    }

    public final void setOpaque( final boolean opaque ) {
        this.opaque = opaque;
    }

    public void addListener( final SourceAndTargetListListener listener ) {
        listeners.add( listener );
    }

    public void removeListener( final SourceAndTargetListListener listener ) {
        listeners.remove( listener );
    }

    /**
     * Each call builds fresh lists and a fresh panel, replacing the earlier references.
     */
    @Override
    public final void decorate( final UiCanvas canvas ) {
        ui = createUi();
        canvas.display( ui );
    }

    @Override
    public final void requestFocus() {
        if ( sourceList != null ) {
            sourceList.requestFocus();
        }
    }

    /**
     * Transfers the selected items from this component's source list to
     * its target list.
     *
     * @return  {@code true} if an operation was performed (even if it
     *          did not result in any changes), and {@code false} if
     *          nothing was done
     */
    public boolean transferSelectedItems() {
        // isEnabled follows handleSelectionChange, so it is false when no selected item can move.
        if ( sourceToTargetAction.isEnabled() ) {
            ActionUtils.run( sourceToTargetAction, this, "transfer" );
            return true;
        }

        return false;
    }

    /**
     * Installs the key traversal bindings of this component's source list
     * on the specified component.
     *
     * @param fallback  the component on which the bindings are installed
     *
     * @return  a disposable that uninstalls the bindings
     *
     * @see KongaList#installKeyTraversalBindings(javax.swing.JComponent)
     */
    public Disposable installSourceListKeyTraversalBindings( final JComponent fallback ) {
        // Needs decorate to have run, since sourceList is created there.
        return sourceList.installKeyTraversalBindings( fallback );
    }

    public final void selectFirst() {
        UiUtils.runOnEventThread( new Runnable() {

            @Override
            public void run() {
                if ( sourceList != null ) {
                    // Focus is requested before selecting, so the first item is selected in the
                    // list that now holds focus.
                    sourceList.requestFocus();
                    sourceList.selectFirst();
                }
            }
        });
    }

    /**
     * Enables reordering of the target list that's part of this component.
     */
    public void enableTargetListReordering() {
        // Throws an IllegalStateException after decorate, because the factory settings take effect
        // only when createUi builds the target list.
        Preconditions.checkState( ui == null,
               "This method must be called before this SourceAndTargetList has been added to a parent" );

        // Lets items be dragged out of the target list, which the reorder handler needs to start a
        // move.
        targetListFactory.setDragSource( true );

        // Handles drag-and-drop reordering within the target list
        targetListFactory.setTransferHandler( new SourceAndTargetReorderHandler( this ) );
    }

    /**
     * Both lists must exist before layout. The panels are then added left to right: source,
     * buttons, target.
     */
    private JComponent createUi() {
        sourceList = createSourceList();
        targetList = createTargetList();

        final OneRowPanel splitPane = new OneRowPanel();

        // Source list
        layoutList( sourceList, sourceTitle, splitPane );

        // Transfer buttons
        layoutButtons( splitPane );

        // Target list
        layoutList( targetList, targetTitle, splitPane );

        // Panel
        splitPane.setOpaque( false, false );
        final JComponent ui = BorderLayoutBuilder.fillWith( splitPane );
        ui.setOpaque( opaque );

        return ui;
    }

    /**
     * setAnchor and setFillOut are applied to splitPane just before its add call, so they govern
     * this list panel's placement.
     */
    private void layoutList( final KongaList list, final String title, final OneRowPanel splitPane ) {
        // Panel holding the optional title above the list
        final OneColumnPanel panel = new OneColumnPanel();

        splitPane.setAnchor( OneRowPanel.SOUTHWEST );
        splitPane.setFillOut();

        if ( title != null ) {
            final ListTitlePanel listTitlePanel = new ListTitlePanel( title );
            // Binds the title label to the list component.
            listTitlePanel.bindLabel( list );
            if ( titleDecorator != null ) {
                listTitlePanel.decorateTitle( titleDecorator );
            }
            panel.add( listTitlePanel );
        }

        panel.fillOut( list );

        splitPane.add( panel );
    }

    private void layoutButtons( final OneRowPanel splitPane ) {
        // The button column is centred and not stretched, unlike the list panels, which fill their
        // space.
        splitPane.setAnchor( OneRowPanel.CENTER );
        splitPane.setFillNone();

        splitPane.add( new OneColumnPanel().setAnchor( OneColumnPanel.CENTER ).withInsets( 5, 10, 5, 10 )
                .of( createButton( sourceToTargetAction ),
                     createButton( targetToSourceAction ) ).deeplyNonOpaque() );
    }

    /**
     * The wrapped renderer checks targetItems each time it paints, which is why target changes are
     * followed by a repaint.
     */
    private KongaList createSourceList() {
        // Wrap the custom renderer so that items already present
        // in the target list are rendered as disabled

        final DisabledListCellRenderer decoratedRenderer = new DisabledListCellRenderer( cellRenderer ) {

            @Override
            protected boolean disableFor( final Object item ) {
                return targetItems.contains( item );
            }
        };

        sourceListFactory.setCellRenderer( decoratedRenderer );

        final KongaList list = sourceListFactory.newList( sourceModel );
        // Activating an item in the source list moves the selection to the target.
        list.setDefaultAction( sourceToTargetAction );

        return list;
    }

    private KongaList createTargetList() {
        // Target items are drawn with the plain renderer, because nothing in the target is shown
        // as disabled.
        targetListFactory.setCellRenderer( cellRenderer );

        final KongaList list = targetListFactory.newList( targetModel );
        list.setDefaultAction( targetToSourceAction );

        return list;
    }

    private static JButton createButton( final Action action ) {
        final JButton button = new JButton( action );
        // With no border and no content fill, only the arrow icon of the action is drawn.
        button.setBorder( null );
        button.setContentAreaFilled( false );

        return button;
    }

    /**
     * setSourceItems and setTargetItems pass false because they repaint once themselves after
     * refilling.
     */
    private void clearTarget( final boolean updateUi ) {
        UiUtils.runOnEventThread( new Runnable() {

            @Override
            public void run() {
                targetItems.clear();
                targetModel.clear();

                if ( updateUi && ui != null ) {
                    ui.repaint();
                }
            }
        });
    }

    private void fireTargetItemsChanged() {
        // Skips building the snapshot array when nobody is listening. Otherwise all listeners
        // share one snapshot.
        if ( listeners.isEmpty() ) {
            return;
        }

        final Object [] targetItems = getTargetItems();
        for ( final SourceAndTargetListListener listener : listeners ) {
            listener.targetItemsChanged(SourceAndTargetList.this, targetItems );
        }

    }

    /**
     * Notifies this component that its target list was reordered.
     *
     * @see #enableTargetListReordering()
     */
    void targetListWasReordered() {
        // Rebuilds the set in model order so that getTargetItems follows the new drag order. For
        // example, model [A, B, C] after dragging C to the top gives [C, A, B].
        targetItems.clear();
        for ( int i = 0; i < targetModel.getSize(); i++ ) {
            targetItems.add( targetModel.getElementAt( i ) );
        }

        fireTargetItemsChanged();
    }


    private class SourceToTargetAction extends AbstractSelectionAction {

        public SourceToTargetAction() {
            super( "", RIGHT_ARROW );
            putValue( SHORT_DESCRIPTION, "Move the selected items from the source list to the target list" );
        }

        @Override
        public void actionPerformed( final ActionEvent e ) {
            if ( updateTargetModel() ) {
                fireTargetItemsChanged();
                ui.repaint();
            }
            sourceList.requestFocus();
        }

        /**
         * Selected items are reduced to the movable ones and then to what the policy accepts. For
         * example, with selection [A, B] and A already in the target, B alone goes to the policy.
         * If the policy returns an empty array, the method returns false and nothing changes.
         */
        private boolean updateTargetModel() {
            final List< Object > movableItems = getMovableObjects();
            if ( movableItems.isEmpty() ) {
                return false;
            }

            final Object [] moveableItemArray = movableItems.toArray();

            final Object [] acceptedItems = transferPolicy.filterTargetTransfer( moveableItemArray );
            if ( acceptedItems.length == 0 ) {
                return false;
            }

            for ( final Object acceptedItem : acceptedItems ) {
                targetModel.addElement( acceptedItem );
                targetItems.add( acceptedItem );
            }

            return true;
        }

        private List< Object > getMovableObjects() {
            // Casts the selection to OrderedSelection, so items move in selection order.
            final OrderedSelection selection = (OrderedSelection) getSelection();

            final List< Object > items = new ArrayList< Object >();
            for ( final Object item : selection.toArray() ) {
                if ( canItemBeMovedToTarget( item ) ) {
                    items.add( item );
                }
            }

            return items;
        }

        @Override
        protected void handleSelectionChange() {
            final Object [] selection = ((OrderedSelection) getSelection()).toArray();
            for ( final Object selectedItem : selection ) {
                if ( canItemBeMovedToTarget( selectedItem ) ) {
                    setEnabled( true );
                    return;
                }
            }

            setEnabled( false );
        }

        private boolean canItemBeMovedToTarget( final Object item ) {
            // Item isn't already in target list and selectable by transfer policy
            return !targetItems.contains( item ) && transferPolicy.isSelectable( item );
        }

    }


    /**
     * The source model is never changed by either action, so items removed from the target simply
     * render enabled again in the source.
     */
    private class TargetToSourceAction extends AbstractSelectionAction {

        public TargetToSourceAction() {
            super( "", LEFT_ARROW );
            putValue( SHORT_DESCRIPTION, "Move the selected items from the target list to the source list" );
        }

        @Override
        public void actionPerformed( final ActionEvent e ) {
            if ( updateTargetModel() ) {
                fireTargetItemsChanged();
                ((MutableSelectionSource) getSelectionSource()).setSelection( null );
                ui.repaint();
            }
            targetList.requestFocus();
        }

        /**
         * Returns true if at least one element left the model. The non-short-circuit |= makes sure
         * every selected item is removed, not just the items up to the first success.
         */
        private boolean updateTargetModel() {
            final OrderedSelection selection = (OrderedSelection) getSelection();

            boolean repaint = false;
            for ( final Object obj : selection.toArray() ) {
                repaint |= targetModel.removeElement( obj );
                targetItems.remove( obj );
            }

            return repaint;
        }

    }

}
