/*
 * Paints the links between nodes of two scrolled trees in a strip between them, and holds the link
 * tables that the painting reads. Each entry of the new-to-old table becomes one gray line from
 * the source node's row on one edge to the target node's row on the other. paintComponent works
 * out the scroll offsets and the panel size into fields that drawMapLine then reads, so
 * drawMapLine only gives correct results inside a paint pass. put and the remove methods keep the
 * two tables in step when both exist; a target-side area creates only the new-to-old table. Wheel
 * events scroll both tree panes by the same amount, so linked rows move together.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Map;

import javax.swing.JPanel;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StagingPanel;

public final class MapArea_Migration extends JPanel {
    private static final Color clr_connected = Color.GRAY;
    
    /**
     * Old-to-new lookup. It stays null when the area is built for the target side, so put and the
     * remove methods check it before use.
     */
    public Map<Node, Node> 	m_table_old2new = null;

    /**
     * New-to-old lookup, created in every case. paintComponent draws one line per entry, using the
     * key as the target end and the value as the source end.
     */
    public Map<Node, Node>	m_table_new2old = null;
    
    private final static int t_source_source = 1;
    private final static int t_target_target = 2;
    /**
     * Indexed by the two constants above; toString only ever picks index 1 or 2.
     */
    private final static String[] sLocation = 
        { "unknown", "Source_to_Source", "Target_to_Target" };
    
    private TreeScrollPane m_newScrollPane;
    private TreeScrollPane m_oldScrollPane;
    
    private boolean	m_bIsForTarget;

    public  MapArea_Migration(
        TreeScrollPane newScrollPane, 
        TreeScrollPane oldScrollPane, 
        boolean bIsForTarget 
    ) {
        super();
        
        this.setBackground(StagingPanel.m_clrLightBgd);

        m_newScrollPane = newScrollPane;
        m_oldScrollPane = oldScrollPane;
        
        m_bIsForTarget  = bIsForTarget;

        
        m_table_new2old = Maps.newHashMap();

        if ( !bIsForTarget ) {
            m_table_old2new = Maps.newHashMap();
            
            m_newScrollPane = newScrollPane;
            m_oldScrollPane = oldScrollPane;
        } else {

            // For a target area the two panes swap roles. m_oldScrollPane, which supplies the
            // source end, then refers to the pane passed in as newScrollPane.
            m_newScrollPane = oldScrollPane;
            m_oldScrollPane = newScrollPane;

        }
        
        this.addMouseWheelListener( new MouseWheelListenerImpl() );
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // .. vertical offset to the middle of a node's text line
        dy =  ( Node.m_textHeight / 2 ) + 1;

        // .. coordinate shift in scroller
        sy0 = m_oldScrollPane.getVerticalScrollBar().getValue() - dy;
        // A node row maps to panel row y - (scroll - dy). For example, with a text height of 14,
        // dy is 8, and a node at y=100 in a pane scrolled by 40 lands at row 100 - 32 = 68.
        ty0 = m_newScrollPane.getVerticalScrollBar().getValue() - dy;

        // Width and height minus one are the last drawable pixel indices, used as the clipping
        // limits in drawMapLine.
        xmax = this.getSize().width - 1;

        ymax = this.getSize().height - 1;

        /* For the target area the source side is the left edge,
         * otherwise it is the right edge.
         */
        if ( m_bIsForTarget ) {
            sx0 = 0;
            tx0 = xmax;
        } else {
            sx0 = xmax;
            tx0 = 0;
        }

        Node s, t;
        
        // The caller's colour is restored after the loop, so later painting with the same Graphics
        // is unaffected.
        Color c_orig = g.getColor();
        
        g.setColor(Color.black);

        for ( Map.Entry<Node, Node> entry : m_table_new2old.entrySet() ) {
            t = entry.getKey();
            s = entry.getValue();
            
            g.setColor(clr_connected);
            
            drawMapLine(g, s, t);
        }
        
        g.setColor(c_orig);
    }
    
    /* dy  := layout adjustment.
     * sy0 := coordinate shift in scroller
     * sx0,tx0 := x coordinate in panel
     */
    private int sx0, tx0; 
    /**
     * Snapshot of the current paint pass, written by paintComponent and read by drawMapLine;
     * outside painting these values are left over from the last pass.
     */
    private int sy0, ty0; 
    private int xmax, ymax;
    private int dy;
    
    /** Draws the connection line, clipped to the visible part of the panel.
     */
    private void drawMapLine(Graphics g, Node s, /* Target*/Node t) {
        // A line is drawn only when both ends are shown in their trees; otherwise nothing is
        // drawn.
        if ( s.isShown() && t.isShown() ) {
        } else { // Both should be shown.
            return;
        }
        
        // Converts tree coordinates into panel rows, using the scroll shift of each side's own
        // pane.
        int s_y = s.m_p.y - sy0;
        int t_y = t.m_p.y - ty0;

        boolean s_isIn = s_y >= 0 && s_y <= ymax;
        boolean t_isIn = t_y >= 0 && t_y <= ymax;

        // When both ends are above the panel, or both are below it, the line cannot cross the
        // visible area.
        if ( s_y < 0 && t_y < 0 
          || s_y > ymax && t_y > ymax 
        ) {
            return;
        }
        
        if ( s_isIn && t_isIn ) {
            g.drawLine(sx0, s_y, tx0, t_y);
        } else {
            /*
             * Line [sx0, s_y] --> [tx0, t_y], clipped at the top (y = 0)
             * and the bottom (y = ymax) of the panel.
             */
            float a = (float)( tx0 - sx0 ) / (float)( t_y - s_y );

            // y = 0;
            int x_0_0 = (int)( sx0 - a * s_y  );
            
            // y = ymax 
            int x_0_1 = (int)( sx0 + a * (float)( ymax - s_y ) );
            
            // Here at least one end lies outside the panel and the two ends are not on the same
            // outer side, so t_y differs from s_y and the slope a is finite. x_0_0 and x_0_1 are
            // where the line meets the top and the bottom edge.
            if ( s_isIn ) {

                // Example: sx0=0, tx0=200, s_y=50, t_y=250, ymax=149 gives a=1 and x_0_1=99, so
                // the segment drawn is (0,50) to (99,149).
                if ( t_y > ymax ) { // target y is below the panel
                    g.drawLine(sx0, s_y, x_0_1, ymax);
                    
                } else { // target y is above the panel
                    g.drawLine(sx0, s_y, x_0_0,  0 );
                }
                
            } else { // source y is outside the panel 
                if ( t_isIn ) {
                    
                    if ( s_y < 0 ) {
                        g.drawLine(tx0, t_y, x_0_0,  0 );
                    } else { // s_y > ymax
                        g.drawLine(tx0, t_y, x_0_1, ymax );

                    }
                } else { // both s_y and t_y are outside the panel
                    // One end is above the panel and the other below it, so only the part between
                    // the top and bottom edges is drawn.
                    g.drawLine( x_0_0, 0, x_0_1, ymax );

                }

            }
        } 
    }

    /**
     * When both tables exist, the mapping is kept one-to-one: any earlier partner of t or of s is
     * removed from the opposite table before the new pair is stored. Example: with A↔X stored,
     * put(A, Y) finds X under A and removes X from new2old, leaving only A↔Y. A target area keeps
     * only new2old, so there one old node can be the value for several new nodes.
     */
    public void put(Node s /* Old*/, Node t /* New*/) {
        if ( m_table_new2old != null && m_table_old2new != null ) {
            Object o = m_table_new2old.get(t);
            
            if ( o != null ) {
                m_table_old2new.remove(o);
            }
            
            o = m_table_old2new.get(s);
            if ( o != null ) {
                m_table_new2old.remove(o);
            }
        }
        
        if ( m_table_new2old != null ) {
            m_table_new2old.put(t, s);
        }
        
        if ( m_table_old2new != null ) {
            m_table_old2new.put(s, t);
        }
    }    

    public void removeMappings() {

        if ( m_table_new2old != null ) {
            m_table_new2old.clear();
        }
        
        if ( m_table_old2new != null ) {
            m_table_old2new.clear();
        }
    }    

    /**
     * A null node, or one that is not a key, leaves both tables unchanged.
     */
    public void removeNewNode(Node newNode) {
        if ( newNode != null && m_table_new2old.containsKey(newNode) ) {
            Node oldNode = m_table_new2old.get(newNode);
            
            m_table_new2old.remove(newNode);
            
            if ( m_table_old2new != null
            && oldNode != null
            && m_table_old2new.containsKey(oldNode)
            ) {
                m_table_old2new.remove(oldNode);
            }
        }
    }

    public void removeOldNode(Node oldNode) {
        
         // Iterates over a copy of the keys so that entries can be removed during the loop. Values
         // are compared by identity, and every new node linked to oldNode is dropped.
         for ( Node node : m_table_new2old.keySet().toArray(new Node[ m_table_new2old.size()] ) ) {
            if ( m_table_new2old.get(node) == oldNode ) 
                m_table_new2old.remove(node);
        }
        
        if ( m_table_old2new != null
        && oldNode != null
        && m_table_old2new.containsKey(oldNode) ) {
            m_table_old2new.remove(oldNode);
        }        
    }    

    private final class MouseWheelListenerImpl implements MouseWheelListener {
        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // The scroll step follows the text size but is at least 10 pixels per wheel unit. For
            // example, 3 units at text size 12 scroll by 36 pixels.
            int dy1 = StagingPanel.m_textSize;
            
            if ( dy1 < 10 ) dy1 = 10;

            int dy2 = e.getUnitsToScroll() * dy1;
            
            // Both panes get the same offset so their rows stay aligned with the lines drawn
            // between them; the scroll bar model keeps each value within its range.
            m_newScrollPane.getVerticalScrollBar().setValue(
                    m_newScrollPane.getVerticalScrollBar().getValue() + dy2);
            m_oldScrollPane.getVerticalScrollBar().setValue(
                    m_oldScrollPane.getVerticalScrollBar().getValue() + dy2);
        }
        
    }
        
    @Override
    public String toString() {
        return sLocation[ m_bIsForTarget? t_target_target : t_source_source ];
    }
}
