/*
 * Shows a nested query result as a three-column tree table: Object, Field and Value. The hidden
 * root holds an ObjectNode per top-level record. Each ObjectNode holds a FieldNode per field, then
 * ObjectNodes for its child records, nested recursively. ObjectNodes fill only the Object column,
 * with the record name. FieldNodes leave that column empty and fill Field and Value from the
 * field. The table is built once in the constructor. decorate wraps it in a scroll pane, or in a
 * truncation caption when the record count equals the record limit.
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import java.util.Arrays;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.alrania.integration.salesforce.query.Field;
import org.alrania.integration.salesforce.query.QueryRecord;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.KongaTreeTable;

final class QueryResultTreeTable
    implements UiProvider
{
    private final QueryResult result;
    private final int recordLimit;
    private final KongaTreeTable treeTable;


    public QueryResultTreeTable( QueryResult result, int recordLimit )
    {
        assert result.isNested();

        this.result = result;
        this.recordLimit = recordLimit;
        treeTable = createTreeTable();
    }

    private KongaTreeTable createTreeTable()
    {
        TreeTableModel model = createModel();
        KongaTreeTable treeTable = new KongaTreeTable( model );
        treeTable.setRootVisible( false );
        treeTable.setShowsRootHandles( true );
        treeTable.setLeafIcon( null );
        // The Object and Field columns get a fixed width of 200; the Value column is left unfixed.
        treeTable.setFixedColumnWidth( 0, 200 );
        treeTable.setFixedColumnWidth( 1, 200 );
        expandAll( treeTable, model );
        return treeTable;
    }

    private TreeTableModel createModel()
    {
        DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode();
        for ( QueryRecord record : result.getRecords() )
        {
            buildRecordNode( record, root );
        }
        // These three column names line up with the indexes 0, 1 and 2 used by the getValueAt
        // methods of ObjectNode and FieldNode.
        return new DefaultTreeTableModel( root, Arrays.asList( "Object", "Field", "Value" ) );
    }

    private void buildRecordNode( QueryRecord record, AbstractMutableTreeTableNode parentNode )
    {
        ObjectNode recordNode = new ObjectNode( record.getName() );
        parentNode.add( recordNode );
        // Fields are inserted before the recursion over child records, so under each record its
        // fields come first.
        insertFieldNodes( recordNode, record.getFields() );
        for ( QueryRecord child : record.getChildren() )
        {
            buildRecordNode( child, recordNode );
        }
    }

    private static void insertFieldNodes( ObjectNode parentNode, Iterable<Field> fields )
    {
        for ( Field field : fields )
        {
            parentNode.add( new FieldNode( field ) );
        }
    }

    private static void expandAll( KongaTreeTable treeTable, TreeTableModel model )
    {
        // Row indices are visited from high to low. Expanding a row inserts rows after it, so the
        // lower indices still to be visited are not shifted. With 3 top-level records the loop
        // calls expandRow for 3, 2, 1 and 0.
        for ( int i = model.getChildCount( model.getRoot() ); i >= 0; i-- )
        {
            treeTable.expandRow( i );
        }
    }

    @Override public void decorate( UiCanvas canvas )
    {
        if ( result.getNumberOfRecords() == recordLimit )
        {
            String recordCountClause = recordLimit == 1 ? "record is"
                : recordLimit + " records are";
            CaptionLayout.of( "Only the first " + recordCountClause + " displayed.", treeTable ).decorate( canvas );
        }
        else
        {
            canvas.display( new KongaScrollPane( treeTable ) );
        }
    }

    public void requestFocus()
    {
        treeTable.requestFocusInWindow();
    }

    /**
     * Row for one record: only column 0 has a value, the record name, and any other index throws
     * IndexOutOfBoundsException.
     */
    private static class ObjectNode
        extends AbstractMutableTreeTableNode
    {
        public ObjectNode( String name )
        {
            super( name, true );
        }

        @Override public Object getValueAt( int column )
        {
            switch ( column )
            {
                case 0:
                    return getUserObject();
                default:
                    throw new IndexOutOfBoundsException( "Index: " + column );
            }
        }

        /**
         * Always a branch, so a record with no fields and no children still shows as one.
         */
        @Override public boolean isLeaf()
        {
            return false;
        }

        @Override public int getColumnCount()
        {
            return 1;
        }
    }

    /**
     * Row for one field, keeping the Field itself as user object. Column 0 is empty so the field
     * sits under its record's name, and columns 1 and 2 give the field's name and its value as a
     * string.
     */
    private static class FieldNode
        extends AbstractMutableTreeTableNode
    {
        public FieldNode( Field field )
        {
            super( field, false );
        }

        @Override public Field getUserObject()
        {
            return (Field) super.getUserObject();
        }

        @Override public Object getValueAt( int column )
        {
            switch ( column )
            {
                case 0:
                    return "";
                case 1:
                    return getUserObject().getName();
                case 2:
                    return getUserObject().getValueAsString();
                default:
                    throw new IndexOutOfBoundsException( "Index: " + column );
            }
        }

        @Override public int getColumnCount()
        {
            return 3;
        }
    }
}
