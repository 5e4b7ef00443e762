/*
 * Draws connector lines beside a KongaTree after the tree has painted itself, one bracket-shaped
 * line per registered node pair. addNodePair records each pair with its upper row first. On every
 * postRendering, paintPair re-reads both nodes' current bounds and rows, so the lines follow
 * expansion and scrolling; a pair whose node has no bounds is skipped. Each setter that changes
 * geometry recomputes extraPreferredWidth, which getPreferredSize adds so the tree reserves room
 * for the lines.
 */
package org.alrania.ui.widget.tree;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static java.lang.Math.max;
import static org.alrania.system.ArgCheck.checkNotNegative;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.alrania.ui.widget.ComponentPainter;

/** Draws lines to the right of a <tt>KongaTree</tt>. Each line connects two nodes.
 */
public final class NodePairLineConnector implements ComponentPainter {

    public static final int DEFAULT_MARGIN = 5;

    public static final int DEFAULT_EXTENSION = 15;

    public static final int DEFAULT_CURVE_WIDTH = 3;

    private final KongaTree tree;

    private Color color = Color.BLACK;

    /** Margin (in pixels) between the lines and the tree */
    private int margin = DEFAULT_MARGIN;

    /**
     * Horizontal run, in pixels, past the further right of the two node ends before the line turns
     * down.
     */
    private int extension = DEFAULT_EXTENSION;

    /**
     * Size of each diagonal corner segment: the vertical line sits this far right of rightX and
     * stops this far short of each end row's midline.
     */
    private int curveWidth = DEFAULT_CURVE_WIDTH;

    /**
     * Width that getPreferredSize adds; the constructor and every geometry setter keep it in sync.
     */
    private int extraPreferredWidth;

    /**
     * Null until the first pair is added and again after removeAllPairs; postRendering treats null
     * as nothing to draw.
     */
    private List<NodePair> nodePairs;

    public NodePairLineConnector( KongaTree tree ) {
        this.tree = checkNotNull( tree );
        // Computed here so getPreferredSize is correct before any setter is called.
        updateExtraPreferredWidth();
    }

    /** Sets the margin, in pixels, between this painter and the tree. */
    public void setMargin( int value ) {
        margin = checkNotNegative( value );
        updateExtraPreferredWidth();
    }

    /** Sets the extension, in pixels, to use on the right side of tree. */
    public void setExtension( int value ) {
        extension = checkNotNegative( value );
        updateExtraPreferredWidth();
    }

    /** Sets the curve width to use, in pixels. If <tt>value</tt> is <tt>0</tt> then no curve will
        be drawn.
     */
    public void setCurveWidth( int value ) {
        curveWidth = checkNotNegative( value );
        updateExtraPreferredWidth();
    }

    public void setColor( Color color ) {
        this.color = checkNotNull( color );
    }

    public void removeAllPairs() {
        nodePairs = null;
    }

    /** Adds a node pair to be drawn. The pair is stored with the upper node first.
     */
    public void addNodePair( KongaTreeNode n1, KongaTreeNode n2 ) {
        checkNotNull( n1, "n1" );
        checkNotNull( n2, "n2" );
        checkArgument( n1 != n2, "n1 and n2 must be different nodes." );

        // A node with no visible row (no path, or hidden under a collapsed parent, where JTree
        // reports -1) is dropped without error.
        int n1Row = getRow( n1 );
        if ( n1Row < 0 ) {
            return;
        }
        int n2Row = getRow( n2 );
        if ( n2Row < 0 ) {
            return;
        }

        NodePair pair;
        // Ordering by row lets paintPair walk the rows from first to second; for example, nodes at
        // rows 7 and 3 are stored as (row 3 node, row 7 node).
        if ( n1Row < n2Row ) {
            pair = new NodePair( n1, n2 );
        }
        else {
            pair = new NodePair( n2, n1 );
        }
        if ( nodePairs == null ) {
            nodePairs = new ArrayList<NodePair>();
        }
        nodePairs.add( pair );
    }

    private int getRow( KongaTreeNode node ) {
        TreePath path = tree.getPath( node );
        return ( path != null ) ? tree.getRowForPath( path ) : -1;
    }

    @Override
    public Dimension getPreferredSize( Dimension size ) {
        // Widens the given size in place and returns the same object.
        size.width += extraPreferredWidth;
        return size;
    }

    @Override
    public boolean preRendering( Component component, Graphics2D graphics ) {
        // tree paints the background
        return false;
    }

    @Override
    public void postRendering( Component component, Graphics2D g ) {
        // Only the tree this painter was built for may be painted, because every coordinate is
        // read from that tree's geometry.
        if ( component != tree ) {
            throw new IllegalArgumentException(
                "postRendering was called with the wrong component");
        }
        if ( nodePairs == null ) {
            return;
        }
        // The caller's colour is restored after drawing so later painting is unaffected.
        Color originalColor = g.getColor();
        g.setColor( color );
        for ( NodePair pair : nodePairs ) {
            paintPair( pair, g );
        }
        g.setColor( originalColor );
    }

    private void paintPair( NodePair pair, Graphics g ) {
        TreePath firstPath = tree.getPath( pair.first );
        TreePath secondPath = tree.getPath( pair.second );

        Rectangle firstBounds = tree.getPathBounds( firstPath );
        if ( firstBounds == null ) {
            return;
        }
        Rectangle secondBounds = tree.getPathBounds( secondPath );
        if ( secondBounds == null) {
            return;
        }

        // Each end starts margin pixels right of its node's bounds, at mid-height; for example,
        // bounds x 10 width 40 and x 20 width 60 with margin 5 give x1 55 and x2 85, so rightX is
        // 85 + 15 = 100 with the default extension.
        int x1 = firstBounds.x + firstBounds.width + margin;
        int y1 = firstBounds.y + firstBounds.height / 2;

        int x2 = secondBounds.x + secondBounds.width + margin;
        int y2 = secondBounds.y + secondBounds.height / 2;

        int rightX = max( x1, x2 ) + extension;

        // Rows are read again at paint time rather than taken from addNodePair, since expansion
        // may have moved them; the loop below runs zero times for adjacent rows.
        int firstRow = tree.getRowForPath( firstPath );
        int secondRow = tree.getRowForPath( secondPath );

        // make sure vertical line will not cross any nodes
        for ( int row = firstRow + 1; row < secondRow; ++row ) {
            Rectangle b = tree.getRowBounds( row );
            // A row in between pushes the vertical line out to its right edge plus twice the
            // margin; with rightX 100, a row spanning x 0 to 100 and margin 5, rightX becomes 110.
            int rowX = b.x + b.width + 2 * margin;
            if ( rowX > rightX ) {
                rightX = rowX;
            }
        }

        // top horizontal line
        g.drawLine( x1, y1, rightX, y1 );

        // top curve
        g.drawLine( rightX, y1, rightX + curveWidth, y1 + curveWidth );

        // vertical line
        g.drawLine( rightX + curveWidth, y1 + curveWidth, rightX + curveWidth, y2 - curveWidth );

        // bottom curve
        g.drawLine( rightX + curveWidth, y2 - curveWidth, rightX, y2 );

        // bottom horizontal line
        g.drawLine( x2, y2, rightX, y2 );
    }

    private void updateExtraPreferredWidth() {
        // Fixed room beyond the lines themselves; with the defaults the total is 5 + 15 + 3 + 20 =
        // 43 pixels.
        final int arrowIconsAdjust = 20;
        extraPreferredWidth = margin + extension + curveWidth + arrowIconsAdjust;
    }


    /**
     * Immutable pair whose first node had the smaller row when it was added.
     */
    private static class NodePair {

        public final KongaTreeNode first;
        public final KongaTreeNode second;

        public NodePair( KongaTreeNode first, KongaTreeNode second ) {
            this.first = first;
            this.second = second;
        }
    }

}
