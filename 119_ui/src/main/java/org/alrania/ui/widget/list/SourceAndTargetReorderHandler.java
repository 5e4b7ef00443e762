package org.alrania.ui.widget.list;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import org.alrania.lang.PrimitiveConversions;

/**
 * A transfer handler that allows reordering list items by dragging
 * an item to the desired location.
 */
class SourceAndTargetReorderHandler extends TransferHandler {

    private final SourceAndTargetList owner;

    public SourceAndTargetReorderHandler( final SourceAndTargetList owner ) {
        this.owner = owner;
    }

    @Override
    public boolean canImport( final TransferSupport support ) {
        // Pastes, which have no drop location, and drops without the dragged-indices flavor are
        // refused.
        if ( !support.isDrop() || !support.isDataFlavorSupported( DraggedIndeces.FLAVOR ) ) {
            return false;
        }

        // Support dragging a single item or multiple contiguous items
        final List< Integer > dragIndeces = getDraggedIndeces( support );
        if ( dragIndeces.isEmpty() ) {
            return false;
        } else if ( dragIndeces.size() == 1 ) {
            return true;
        }

        // Otherwise, the drop location must be before the start or after the end
        // of the dragged items
        return isValidDropLocation( support, dragIndeces );
    }

    private boolean isValidDropLocation( final TransferSupport support, final List< Integer > dragIndeces ) {
        final JList.DropLocation dropLocation = (JList.DropLocation) support.getDropLocation();
        final int dropIndex = dropLocation.getIndex();

        // Example: for dragged indices 2..4, drop indices 2, 3 and 4 are refused, while 1 and 5
        // are allowed. A single dragged item is accepted at any index.
        return dropIndex < dragIndeces.get( 0 ) || dropIndex > dragIndeces.get( dragIndeces.size() - 1 );
    }

    @Override
    protected Transferable createTransferable( final JComponent c ) {
        // SourceAndTargetList only needs to support elements selected contiguously
        final int [] selectedIndices = ((JList) c).getSelectedIndices();
        // A null Transferable for an empty or non-contiguous selection means no drag starts.
        return isSingleInterval( selectedIndices )
                   ? new DraggedIndeces( PrimitiveConversions.toIntegerList( selectedIndices ) )
                   : null;
    }

    private boolean isSingleInterval( final int [] selectedIndeces ) {
        final int len = selectedIndeces.length;
        // This relies on getSelectedIndices returning ascending order. Example: [3,4,5] gives 5 -
        // 3 = 2 = len - 1, so it passes; [3,5] fails.
        return len > 0 && selectedIndeces[ len - 1 ] - selectedIndeces[ 0 ] == len - 1;
    }

    @Override
    public int getSourceActions( final JComponent c ) {
        return TransferHandler.MOVE;
    }

    @Override
    public boolean importData( final TransferSupport support ) {
        final List< Integer > dragIndeces = getDraggedIndeces( support );
        if ( !support.isDrop() || dragIndeces.isEmpty() ) {
            return false;
        }

        moveDraggedItems( support, dragIndeces );

        return true;
    }

    private List< Integer > getDraggedIndeces( final TransferSupport support ) {
        try {
            if ( support.isDataFlavorSupported( DraggedIndeces.FLAVOR ) ) {
                @SuppressWarnings( "unchecked" )
                final List< Integer > indeces = (List< Integer >) support
                    .getTransferable()
                    .getTransferData( DraggedIndeces.FLAVOR );

                return indeces;
            }
        } catch ( final Exception e ) {
            // Any failure while reading the data is treated as an empty drag, so canImport and
            // importData both return false.
            e.printStackTrace();
        }

        return new ArrayList< Integer >();
    }

    private void moveDraggedItems( final TransferSupport support, final List< Integer > dragIndeces ) {
        // Assumes the dropped-on list's model is a MutableListModel.
        final MutableListModel listModel = (MutableListModel) ((JList) support.getComponent()).getModel();
        // The items are captured before any removal, because removal shifts the indices.
        final List< Object > toMove = getItemsToMove( listModel, dragIndeces );

        // To maintain index consistency as items are removed, remove
        // the items starting from the highest index
        Collections.reverse( dragIndeces );
        for ( final Integer index : dragIndeces ) {
            listModel.removeItemAt( index );
        }

        // Insert the items at the drop location in their original order
        int index = getDropIndex( support, dragIndeces );
        for ( final Object item : toMove ) {
            listModel.addElementAt( item, index++ );
        }

        // Lets the owner rebuild its item set in the new order and notify listeners.
        owner.targetListWasReordered();
    }

    private int getDropIndex( final TransferSupport support, final List< Integer > dragIndeces ) {
        final JList.DropLocation dropLocation = (JList.DropLocation) support.getDropLocation();

        // When dropping after the dragged items, the drop index must be
        // shifted back by the number of items that were removed. The
        // indices have been reversed, so the first one is the highest.
        int dropIndex = dropLocation.getIndex();

        // Example: with 8 items, dragging 2..4 (now [4,3,2]) to drop index 7 gives 7 - 3 = 4,
        // which is just before the item originally at index 7. A drop at 1 is unchanged.
        final int firstDraggedIndex = dragIndeces.get( 0 );
        if ( dropIndex > firstDraggedIndex ) {
            dropIndex -= dragIndeces.size();
        }

        return dropIndex;
    }

    private List< Object > getItemsToMove( final MutableListModel listModel, final List< Integer > dragIndeces ) {
        final List< Object > toMove = new ArrayList< Object >();

        for ( final Integer dragIndex : dragIndeces ) {
            toMove.add( listModel.getElementAt( dragIndex ) );
        }

        return toMove;
    }

    private static class DraggedIndeces implements Transferable {

        public static final DataFlavor FLAVOR =
            new DataFlavor( List.class, "List of dragged indices" );

        private final List< Integer > indeces;

        public DraggedIndeces( final List< Integer > indeces ) {
            this.indeces = indeces;
        }

        @Override
        public Object getTransferData( final DataFlavor flavor )
                throws UnsupportedFlavorException, IOException {

            if ( isDataFlavorSupported( flavor ) ) {
                return indeces;
            }

            throw new UnsupportedFlavorException( flavor );
        }

        @Override
        public DataFlavor [] getTransferDataFlavors() {
            return new DataFlavor [] { FLAVOR };
        }

        @Override
        public boolean isDataFlavorSupported( final DataFlavor flavor ) {
            return FLAVOR.equals( flavor );
        }

    }

}
