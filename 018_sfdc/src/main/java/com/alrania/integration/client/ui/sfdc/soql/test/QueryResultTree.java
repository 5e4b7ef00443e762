/*
 * Shows a nested query result as a tree whose hidden root holds one node per top-level record.
 * Each record node carries one leaf per field, labelled "name = value", followed by nodes for its
 * child records, built recursively to any depth. The tree is built once in the constructor from
 * the stored result. decorate adds a truncation caption when the record count equals the record
 * limit.
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import org.alrania.integration.salesforce.query.Field;
import org.alrania.integration.salesforce.query.QueryRecord;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class QueryResultTree
    implements UiProvider
{
    private final QueryResult result;
    private final int recordLimit;
    private final KongaTree tree;


    public QueryResultTree( QueryResult result, int recordLimit )
    {
        // Only nested results are accepted; this check runs only when assertions are enabled.
        assert result.isNested();

        this.result = result;
        this.recordLimit = recordLimit;
        tree = createTree();
    }

    private KongaTree createTree()
    {
        KongaTree tree = new KongaTree( createModel() );
        tree.setRootVisible( false );
        tree.setShowsRootHandles( true );
        expandAll( tree );
        return tree;
    }

    private KongaTreeModel createModel()
    {
        KongaTreeNode root = new DefaultKongaTreeNode( "Root", true );
        for ( QueryRecord record : result.getRecords() )
        {
            buildRecordNode( record, root );
        }
        return new DefaultKongaTreeModel( root );
    }

    private void buildRecordNode( QueryRecord record, KongaTreeNode parentNode )
    {
        // Record nodes receive their parent through the constructor, whereas field nodes are
        // attached with addChild.
        DefaultKongaTreeNode recordNode = new DefaultKongaTreeNode( parentNode, record.getName(), true );
        insertFieldNodes( recordNode, record.getFields() );
        for ( QueryRecord child : record.getChildren() )
        {
            buildRecordNode( child, recordNode );
        }
    }

    private static void insertFieldNodes( KongaTreeNode parentNode, Iterable<Field> fields )
    {
        for ( Field field : fields )
        {
            String nodeText = field.getName() + " = " + field.getValueAsString();
            parentNode.addChild( new DefaultKongaTreeNode( nodeText, false ) );
        }
    }

    private static void expandAll( KongaTree tree )
    {
        // Only the root's direct children, the top-level records, are passed to makeNodeExpanded.
        for ( KongaTreeNode node : tree.getModel().getRoot().children() )
        {
            tree.makeNodeExpanded( node );
        }
    }

    @Override public void decorate( UiCanvas canvas )
    {
        if ( result.getNumberOfRecords() == recordLimit )
        {
            // With a limit of 1 the caption reads "Only the first record is displayed."; with 10
            // it reads "Only the first 10 records are displayed."
            String recordCountClause = recordLimit == 1 ? "record is"
                : recordLimit + " records are";
            CaptionLayout.of( "Only the first " + recordCountClause + " displayed.", tree ).decorate( canvas );
        }
        else
        {
            tree.asUiProvider().decorate( canvas );
        }
    }

    public void requestFocus()
    {
        tree.requestFocusInWindow();
    }
}
