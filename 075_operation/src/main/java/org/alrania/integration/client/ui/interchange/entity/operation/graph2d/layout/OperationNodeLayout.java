/*
 * Keeps the geometry of one operation node and its child activity nodes. The operation node's
 * bounds are absolute, while each activity rectangle is stored relative to the operation node's
 * top-left corner and translated on lookup. Construction either restores a memento or runs a
 * default layout that puts the activities in one horizontal row and searches for a free spot for
 * the operation node. Moves, resizes, removals and insertions edit the relative rectangles in
 * place, recompute the operation node's size from them, pull surplus margin back to
 * START_X/START_Y and report through OperationGraphLayout.fireLayoutChanged.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.ui.DimensionUtils;
import org.alrania.ui.graph2d.RelativePosition;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graphics.RectanglePredicates;
import org.alrania.ui.graphics.RectangleUtils;

class OperationNodeLayout
{
    /**
     * START_X is the relative left edge of the first activity and START_Y the vertical centre line
     * of the activity row; updateOpNodeLocation also treats them as the largest margin kept
     * between the operation node's corner and its nearest activity.
     */
    private final int START_X = 40;
    private final int START_Y = 80;
    private final int HORIZONTAL_GAP = 50;

    private final OperationGraphLayout graphLayout;
    private final OperationWrapperNode opNode;
    private final OperationPipeline pipeline;
    /**
     * Filled at construction from the memento or the graph, and refreshed only by
     * expansionStateChanged; calculateOpNodeSize asks graphLayout directly instead of reading this
     * field.
     */
    private boolean collapsed;

    private Rectangle opNodeBounds;
    /**
     * Identity map from each child node to its rectangle relative to opNodeBounds; most operations
     * mutate these rectangles in place.
     */
    private final Map<PipelineActivityNode, Rectangle> activityBounds;

    public OperationNodeLayout( OperationGraphLayout graphLayout, OperationWrapperNode opNode )
    {
        this( graphLayout, opNode, null, (OperationNodeLayoutMemento)null );
    }

    public OperationNodeLayout( OperationGraphLayout graphLayout, OperationWrapperNode opNode, Object addedDependency, OperationNodeLayoutCache cache )
    {
        // A null memento from the cache (no entry for this id and pipeline type) sends the main
        // constructor to the default layout.
        this( graphLayout, opNode, addedDependency, cache.get( opNode.getOperationId(), opNode.getPipeline() ) );
    }

    public OperationNodeLayout( OperationGraphLayout graphLayout, OperationWrapperNode opNode, Object addedDependency, OperationNodeLayoutMemento memento )
    {
        this.graphLayout = graphLayout;
        this.opNode = opNode;
        pipeline = opNode.getPipeline();
        activityBounds = Maps.newIdentityHashMap();

        // When a memento is present, addedDependency is ignored, because only doDefaultLayout uses
        // it to place the node.
        if( memento != null )
            restoreFromMemento( memento );
        else
            doDefaultLayout( addedDependency );

        collapsed = (memento != null) ? memento.isCollapsed() : askGraphIfCollapsed();
    }

    public void reset()
    {
        // doDefaultLayout replaces opNodeBounds with a fresh rectangle placed by the free-space
        // search, so the old corner is saved first and put back afterwards.
        Point opNodeLocation = opNodeBounds.getLocation(); // we want to maintain the location
        doDefaultLayout( null );
        opNodeBounds.setLocation( opNodeLocation );
    }

    public OperationWrapperNode getOperationNode()
    {
        return opNode;
    }

    public boolean isCollapsed()
    {
        return collapsed;
    }

    public OperationPipeline getPipeline()
    {
        return pipeline;
    }

    public Rectangle getOperationNodeBounds()
    {
        // Returns a copy, so callers must use setOperationNodeLocation or moveTo to move the node;
        // getBounds(opNode) instead hands out the live rectangle.
        return new Rectangle( opNodeBounds );
    }

    public void setOperationNodeLocation( Point location )
    {
        // Unlike moveTo, this changes the location without firing a layout event.
        opNodeBounds.setLocation( location );
    }

    public Collection<Map.Entry<PipelineActivityNode, Rectangle>> getActivityBounds()
    {
        return activityBounds.entrySet();
    }

    public void reportTo( StringBuilder buffer )
    {
        buffer.append( "Operation: " ).append( opNode );
        buffer.append( "\nActivitys:\n" );
        for( Entry<PipelineActivityNode, Rectangle> entry : activityBounds.entrySet() )
            buffer.append( "  " ).append( entry.getKey() ).append( ": " ).append( entry.getValue() ).append( "\n" );
        buffer.append( "\n" );
    }

    public boolean contains( PipelineActivityNode node )
    {
        return activityBounds.containsKey( node );
    }

    public void expansionStateChanged()
    {
        collapsed = askGraphIfCollapsed();
        updateOpNodeSize();
    }

    /**
     * Activities are returned in absolute coordinates: with the operation node at (100,200) and an
     * activity stored at (40,60), the result is the rectangle at (140,260); activities of another
     * parent yield null.
     */
    public Rectangle getBounds( Object node )
    {
        if( node == opNode )
        {
            return opNodeBounds;
        }
        else if( node instanceof PipelineActivityNode )
        {
            PipelineActivityNode activity = (PipelineActivityNode)node;
            if( activity.getParent() == opNode )
                return RectangleUtils.translate( activityBounds.get( activity ), opNodeBounds.x, opNodeBounds.y );
        }
        return null;
    }

    /**
     * Hit test in two stages: the operation node is added if it contains the point, and its
     * activities are tested only when it is expanded, after translating the point into relative
     * coordinates.
     */
    public void collect( Point point, List<Object> result )
    {
        if( opNodeBounds.contains( point ) )
        {
            result.add( opNode );
            if( graphLayout.isExpanded( opNode ) )
            {
                Point pos = new Point( point );
                pos.translate( -opNodeBounds.x, -opNodeBounds.y );
                result.addAll( Maps.filterValues( activityBounds, RectanglePredicates.contains( pos ) ).keySet() );
            }
        }
    }

    @SuppressWarnings("boxing")
    public void collect( Rectangle rectangle, List<Object> result )
    {
        if( opNodeBounds.intersects( rectangle ) )
        {
            result.add( opNode );
            if( graphLayout.isExpanded( opNode ) )
            {
                // The query rectangle is moved into the operation node's relative space so it can
                // be compared with the stored activity rectangles.
                Rectangle r = RectangleUtils.translate( rectangle, -opNodeBounds.x, -opNodeBounds.y );
                result.addAll( Maps.filterValues( activityBounds, RectanglePredicates.intersects( r ) ).keySet() );
            }
        }
    }
    
    public void moveBy( Object node, Point delta )
    {
        moveByImpl( node, delta, true );
    }

    /**
     * doUpdate false lets a caller move many activities and then run the size update,
     * normalization and event once.
     */
    private void moveByImpl( Object node, Point delta, boolean doUpdate )
    {
        if( node == opNode )
        {
            moveOperationNodeBy( delta );
        }
        else if( activityBounds.containsKey( node ) )
        {
            PipelineActivityNode activityNode = (PipelineActivityNode)node;
            moveActivityNodeBy( activityNode, delta, doUpdate );
        }
    }

    public void moveTo( Point location )
    {
        // No event is fired when the location is unchanged, and unlike moveOperationNodeBy there
        // is no clamping to 5.
        if( !opNodeBounds.getLocation().equals( location ) )
        {
            opNodeBounds.setLocation( location );
            graphLayout.fireLayoutChanged( opNode );
        }
    }

    public void remove( List<Object> nodes )
    {
        // Measures the top-left corner of the remaining content before and after removal; e.g. old
        // min (40,80) and new min (190,70) give delta (-150,10), which moves the rest back so the
        // content again starts at (40,80).
        Point oldMinPos = getMinNodePos();
        for( Object node : nodes )
            activityBounds.remove( node );
        Point newMinPos = getMinNodePos();
        updateNodePositions( new Point( oldMinPos.x - newMinPos.x, oldMinPos.y - newMinPos.y ) );
        updateOpNodeSize();
    }

    /**
     * Operation-node resizes go through OperationNodeResizer with the live bounds and activity
     * rectangles, while setNewSize applies the size directly; activity sizes take the same path in
     * both.
     */
    public void resize( Object node, Dimension requested )
    {
        if( node == opNode )
            resizeOperationNode( requested );
        else
            activityNodeSizeChanged( node, requested );
    }

    public void setNewSize( Object node, Dimension size )
    {
        if( node == opNode )
        {
            opNodeBounds.setSize( size );
            graphLayout.fireLayoutChanged( opNode );
        }
        else
        {
            activityNodeSizeChanged( node, size );
        }
    }

    private void resizeOperationNode( Dimension requested )
    {
        OperationNodeResizer resizer = new OperationNodeResizer( graphLayout, opNode, opNodeBounds, activityBounds.values() );
        resizer.resize( requested );
    }

    private void activityNodeSizeChanged( Object activityNode, Dimension size )
    {
        // Nodes that are not activities of this operation are ignored; otherwise the operation
        // node grows or shrinks to fit before the event.
        Rectangle r = activityBounds.get( activityNode );
        if( r != null )
        {
            r.setSize( size );
            updateOpNodeSize();
            graphLayout.fireLayoutChanged( Arrays.asList( opNode, activityNode ) );
        }
    }

    public void insertPipelineActivityNodes( Object startNode, Object endNode, List<Object> nodeList )
    {
        // The assertion runs only with assertions enabled; otherwise only the first node of the
        // list is inserted.
        assert nodeList.size() == 1 : "Only one activity node can be inserted at the time";

        ActivityNodeInserter inserter = new ActivityNodeInserter( (PipelineActivityNode)startNode, (PipelineActivityNode)endNode, (PipelineActivityNode)nodeList.get( 0 ) );
        inserter.insert();
    }

    private boolean askGraphIfCollapsed()
    {
        return graphLayout.isCollapsed( opNode );
    }

    /**
     * With no activities both coordinates stay Integer.MAX_VALUE.
     */
    private Point getMinNodePos()
    {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        for( Rectangle bounds : activityBounds.values() )
        {
            if( bounds.x < minX )
                minX = bounds.x;
            if( bounds.y < minY )
                minY = bounds.y;
        }
        return new Point( minX, minY );
    }

    /**
     * Moves every activity without per-node updates, then updates the size, normalizes the margin
     * and fires one event for all nodes.
     */
    private void updateNodePositions( Point delta )
    {
        for( Object node : activityBounds.keySet() )
            moveByImpl( node, delta, false ); // don't update each time
        updateOpNodeSize();
        updateOpNodeLocation();
        graphLayout.fireLayoutChanged( getAllNodes() );
    }

    private void updateOpNodeSize()
    {
        opNodeBounds.setSize( calculateOpNodeSize() );
    }

    private void moveOperationNodeBy( Point delta )
    {
        // Both coordinates are clamped to at least 5; e.g. (8,30) moved by (-10,0) ends at (5,30),
        // and an unchanged result returns without an event.
        Point location = new Point( opNodeBounds.x + delta.x, opNodeBounds.y + delta.y );
        location.x = Math.max( location.x, 5 );
        location.y = Math.max( location.y, 5 );

        if( opNodeBounds.getLocation().equals( location ) )
            return;

        opNodeBounds.setLocation( location );

        // A collapsed node reports only itself; otherwise all activities are reported too, since
        // their absolute positions move with the operation node.
        if( graphLayout.isCollapsed( opNode ) )
            graphLayout.fireLayoutChanged( opNode );
        else
            graphLayout.fireLayoutChanged( getAllNodes() );
    }

    private void moveActivityNodeBy( PipelineActivityNode activityNode, Point delta, boolean updateLayout )
    {
        Rectangle r = activityBounds.get( activityNode );
        // delta is applied to the relative rectangle; a negative result is handled below instead
        // of being stored.
        Point location = new Point( r.x + delta.x, r.y + delta.y );

        // An activity dragged past the left edge is pinned at relative x 0 and the operation node
        // grows leftwards; e.g. op x 100 and activity x -20 give dx 20, op x 80 and the other
        // activities shifted +20, keeping the absolute positions of all activities.
        if( location.x < 0 )
            adjustForNegativeX( activityNode, location );
        if( location.y < 0 )
            adjustForNegativeY( activityNode, location );

        r.setLocation( location );

        if( updateLayout )
        {
            updateOpNodeSize();
            updateOpNodeLocation();
            graphLayout.fireLayoutChanged( getAllNodes() );
        }
    }

    private void adjustForNegativeX( PipelineActivityNode activityNode, Point location )
    {
        // When the operation node already sits at x 0 or less, the activity is only clamped to 0.
        if( opNodeBounds.x > 0 )
        {
            int dx = -location.x;
            opNodeBounds.x = Math.max( opNodeBounds.x - dx, 0 );
            for( Entry<PipelineActivityNode, Rectangle> entry : activityBounds.entrySet() )
                if( entry.getKey() != activityNode )
                    entry.getValue().x += dx;
        }
        location.x = 0;
    }

    /**
     * Same scheme as adjustForNegativeX, applied to the vertical axis.
     */
    private void adjustForNegativeY( PipelineActivityNode activityNode, Point location )
    {
        if( opNodeBounds.y > 0 )
        {
            int dy = -location.y;
            opNodeBounds.y = Math.max( opNodeBounds.y - dy, 0 );
            for( Entry<PipelineActivityNode, Rectangle> entry : activityBounds.entrySet() )
                if( entry.getKey() != activityNode )
                    entry.getValue().y += dy;
        }
        location.y = 0;
    }

    /**
     * Trims surplus margin only, never adds it: if the leftmost activity is at x 70, deltaX is 30,
     * the operation node moves right 30 and every activity left 30, so absolute positions stay put
     * and the margin becomes START_X.
     */
    private void updateOpNodeLocation()
    {
        // The empty check matters because the minimum helpers return Integer.MAX_VALUE for an
        // empty map.
        if( activityBounds.isEmpty() )
            return;
        int deltaX = getMinimumActivityX() - START_X;
        if( deltaX > 0 )
        {
            opNodeBounds.x += deltaX;
            for( Rectangle r : activityBounds.values() )
                r.x -= deltaX;
        }
        int deltaY = getMinimumActivityY() - START_Y;
        if( deltaY > 0 )
        {
            opNodeBounds.y += deltaY;
            for( Rectangle r : activityBounds.values() )
                r.y -= deltaY;
        }
    }

    private int getMinimumActivityX()
    {
        int x = Integer.MAX_VALUE;
        for( Rectangle r : activityBounds.values() )
            if( r.x < x )
                x = r.x;
        return x;
    }

    private int getMinimumActivityY()
    {
        int y = Integer.MAX_VALUE;
        for( Rectangle r : activityBounds.values() )
            if( r.y < y )
                y = r.y;
        return y;
    }

    /**
     * Collects every activity plus the operation node so one fireLayoutChanged covers them all.
     */
    private List<Object> getAllNodes()
    {
        List<Object> nodes = new ArrayList<Object>( activityBounds.keySet() );
        nodes.add( opNode );
        return nodes;
    }

    private void restoreFromMemento( OperationNodeLayoutMemento memento )
    {
        // The memento is used only if its activity count matches the child count and every
        // activity position has stored bounds; otherwise the default layout runs but keeps the
        // remembered location.
        if( memento.getNumberOfActivities() != opNode.getChildCount() || !tryToRestoreActivityNodesFromMemento( memento ) )
        {
            doDefaultLayout( null );
            opNodeBounds.setLocation( memento.getOperationNodeBounds().getLocation() );
        }
        else
        {
            opNodeBounds = memento.getOperationNodeBounds();
        }
    }

    private boolean tryToRestoreActivityNodesFromMemento( OperationNodeLayoutMemento memento )
    {
        for( PipelineActivity activity : pipeline.getActivities() )
        {
            // Stored bounds are looked up by the activity's position in the pipeline.
            Rectangle r = memento.getActivityBounds( pipeline.getPosition( activity ) );
            if( r == null )
                return false;
            
            PipelineActivityNode node = opNode.getChildFor( activity );
            assert node != null;
            activityBounds.put( node, r );
        }
        return true;
    }

    private void doDefaultLayout( Object addedDependency )
    {
        // Activities must be laid out first, because calculateOpNodeSize reads their rectangles
        // and the resulting size is needed by the free-space search.
        layoutActivities();
        Dimension size = calculateOpNodeSize();
        Point location = getNewOpNodeLocation( size, addedDependency );
        opNodeBounds = new Rectangle( location.x, location.y, size.width, size.height );
    }

    private Point getNewOpNodeLocation( Dimension size, Object addedDependency )
    {
        if( addedDependency != null )
        {
            // A new node is placed 40 right of and 40 below its dependency: a dependency at
            // (100,50) with height 60 gives (140,150).
            Rectangle r = graphLayout.getBounds( addedDependency );
            if( r != null )
                return new Point( r.x + START_X, r.y + r.height + START_X );
        }

        // find the first empty space on a spiral
        // (there has to be an empty space somewhere!)
        int originX = 10;
        int originY = 10;
        double startAngle = 0;
        double endAngle = 0.25*Math.PI;
        double angleDelta = 0.5*Math.PI / 12;
        int radius = 0;
        while( true )
        {
            for( double angle=startAngle; angle<=endAngle; angle+=angleDelta )
            {
                int x = originX + (int)(radius * Math.cos( angle ));
                int y = originY + (int)(radius * Math.sin( angle ));
                Rectangle r = new Rectangle( x, y, size.width, size.height );
                if( graphLayout.getNodesWithin( r ).isEmpty() )
                    return new Point( x, y );
            }
            radius += 40;
        }
    }

    /**
     * Layout activity nodes (bounding boxes)
     */
    private void layoutActivities()
    {
        // Widths 100 and 120 give x = 40 and 190, the next starting at 360, each step adding the
        // width plus HORIZONTAL_GAP.
        int x = START_X;
        for( PipelineActivityNode activityNode : opNode.getChildren() )
        {
            Dimension bodySize = graphLayout.getGraph().getNodeUi( activityNode ).getPreferredSize();
            // Odd heights are rounded up so half the height is a whole number; a height of 31
            // gives y = 80 - 16 = 64, centring each activity on START_Y within a pixel.
            int evenHeight = bodySize.height % 2 == 0 ? bodySize.height : bodySize.height+1;
            int y = START_Y - evenHeight / 2;
            Rectangle r = new Rectangle( new Point( x, y ), bodySize );
            activityBounds.put( activityNode, r );
            x += r.width + HORIZONTAL_GAP;
        }
    }

    private Dimension calculateOpNodeSize()
    {
        // Expanded: the size covers the furthest right and bottom activity edges; collapsed: it is
        // the node UI's preferred size.
        if( graphLayout.isExpanded( opNode ) )
        {
            int maxX = 0;
            int maxY = 0;
            for( Rectangle r : activityBounds.values() )
            {
                maxX = Math.max( maxX, r.x+r.width );
                maxY = Math.max( maxY, r.y+r.height );
            }
            // "right inset" to the size
            Rectangle r = new Rectangle( maxX+30, maxY );
            checkOperationNodeBoundingBoxMinimumSize( r );
            return r.getSize();
        }
        else
        {
            return graphLayout.getGraph().getNodeUi( opNode ).getPreferredSize();
        }
    }

    private void checkOperationNodeBoundingBoxMinimumSize( Rectangle r )
    {
        // Adds 30 to the height (110 becomes 140), then raises width and height to the node UI's
        // minimum size.
        r.y -= 30;
        r.height += 30;
        Dimension minSize = graphLayout.getGraph().getNodeUi( opNode ).getMinimumSize();
        r.width = Math.max( r.width, minSize.width );
        r.height = Math.max( r.height, minSize.height );
    }


    /**
     * Inserts one activity after startBounds, vertically centred on the end node, and pushes
     * neighbours to its right by the new node's width plus the gap used before it; the shift field
     * accumulates that distance.
     */
    private final class ActivityNodeInserter
    {
        private final PipelineActivityNode insertedNode;
        private final Rectangle startBounds;
        private final Rectangle endBounds;
        /**
         * Set from the inserted node's parent and hides the enclosing class's opNode inside this
         * class.
         */
        private final OperationWrapperNode opNode;
        private int shift;

        public ActivityNodeInserter( PipelineActivityNode start, PipelineActivityNode end, PipelineActivityNode insertedNode )
        {
            this.insertedNode = insertedNode;

            // Either rectangle is null when the node has no entry; a null start places the new
            // node at x 5 and shifts every other child.
            startBounds = activityBounds.get( start );
            endBounds = activityBounds.get( end );
            opNode = insertedNode.getParent();
        }

        public void insert()
        {
            // Order matters: bounds are applied before shifting because shiftNodes needs the new
            // rectangle and the accumulated shift, and the size is recomputed only after all nodes
            // have moved.
            graphLayout.getZOrderList().moveNodeToTop( opNode, insertedNode );
            shiftNodes( applyNewBounds() );
            updateOpNodeSize();
            graphLayout.fireLayoutChanged();
        }

        private Rectangle applyNewBounds()
        {
            GraphNodeUi2D ui = graphLayout.getGraph().getNodeUi( insertedNode );
            // The node gets at least its minimum size, and the UI is then resized to match the
            // stored bounds.
            Dimension size = DimensionUtils.max( ui.getSize(), ui.getMinimumSize() );
            int x = getX( startBounds );
            // endBounds is passed twice, so the new node is centred on the end node's mid line; an
            // end at y 60 and height 40 with a new height of 30 gives y 65.
            int y = getY( endBounds, endBounds, size );
            Rectangle newBounds = new Rectangle( x, y, size.width, size.height );
            // shift ends as gap plus width: 50 + 100 = 150 after a start node, or 5 + 100 without
            // one.
            shift += size.width;
            activityBounds.put( insertedNode, newBounds );
            ui.setSize( newBounds.getSize() );
            return newBounds;
        }

        private Map<PipelineActivityNode, Rectangle> getNodesToShift( Rectangle newBounds )
        {
            Map<PipelineActivityNode, Rectangle> nodesToShift = Maps.newIdentityHashMap();
            for( PipelineActivityNode node : opNode.getChildren() )
            {
                if( node == insertedNode )
                    continue;
                Rectangle r = activityBounds.get( node );
                // Copies are collected so that shiftNodes can offset and store them.
                if( shouldNodeBeShifted( newBounds, r ) )
                    nodesToShift.put( node, new Rectangle( r ) );
            }
            return nodesToShift;
        }

        private boolean shouldNodeBeShifted( Rectangle newBounds, Rectangle r )
        {
            // Without a start node every child moves; otherwise only nodes that
            // RelativePosition.RIGHT places to the right of the start and that overlap the new
            // node vertically.
            return
                startBounds == null
                ||
                (
                    RelativePosition.RIGHT.isTrue( r, startBounds )
                    &&
                    intersectsVertically( r, newBounds )
                );
        }

        private boolean intersectsVertically( Rectangle r1, Rectangle r2 )
        {
            // The overlap is strict: a rectangle from y 10 with height 20 ends at 30 and does not
            // overlap one starting at 30; equal tops always count.
            if( r1.y < r2.y )
                return r1.y + r1.height > r2.y;
            if( r1.y > r2.y )
                return r2.y + r2.height > r1.y;
            return true;
        }

        private void shiftNodes( Rectangle newBounds )
        {
            for( Entry<PipelineActivityNode, Rectangle> entry : getNodesToShift( newBounds ).entrySet() )
            {
                entry.getValue().x += shift;
                // Replaces the map's rectangle with the shifted copy instead of editing the old
                // one.
                activityBounds.put( entry.getKey(), entry.getValue() );
            }
        }

        private int getX( Rectangle r1 )
        {
            int x;
            if( r1 != null )
            {
                x = r1.x + r1.width + HORIZONTAL_GAP;
                shift += HORIZONTAL_GAP;
            }
            else
            {
                x = 5;
                shift += 5;
            }
            return x;
        }

        private int getY( Rectangle r1, Rectangle r2, Dimension size )
        {
            if( r1 == null && r2 == null )
                return 5;

            int y;
            if( r1 == null || r2 == null )
            {
                Rectangle r = r1 != null ? r1 : r2;
                y = getMidY( r );
            }
            else
            {
                int first = getMidY( r1 );
                // The expression equals getMidY(r2).
                y = first + ( getMidY( r2 ) - first );
            }
            return y - (size.height / 2);
        }

        private int getMidY( Rectangle r )
        {
            return r.y + (r.height / 2);
        }
    }

}
