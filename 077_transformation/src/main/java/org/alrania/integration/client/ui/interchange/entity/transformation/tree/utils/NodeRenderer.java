/*
 * Lays out and paints a mapping tree onto a Graphics by walking nodes depth-first from paint. Each
 * visible node gets its x/y position as it is visited, so the order of visits sets the vertical
 * layout. The running row coordinate lives in the tree component's m_y. Each painted node's
 * rectangle is appended to m_savedPointsNode, and m_xmax grows to the widest row. paint,
 * paintChildFolder and paintChildLeaf pass along the y where the next vertical connector starts,
 * while paintLineAndTextAndIcon draws one row with its box, icon, label and value. With a null
 * Graphics the same walk only records coordinates.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StagingPanel;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperIcons;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.lang.KongaStringUtils;

public class NodeRenderer {

    private final TreeComponent m_TreeComponent;
    /**
     * Copy of the component's focus CROM, refreshed on each paint call and read again by
     * paintLineAndTextAndIcon when choosing a value to show.
     */
    private CROM sfdcNode;
   
    public NodeRenderer(TreeComponent treeComponent) {
        m_TreeComponent = treeComponent;
    }


    /**
     * Paints the tree structure on the graphics.  The graphics can be null
     * for the purpose of calculating the height of the tree panel.
     */
    public void paint(Graphics g, Node aNode)
    {
    	// without an sfdcNode every node is displayed
    	boolean limitDisplay = true;
    	sfdcNode = m_TreeComponent.sfdcNode;
    	// With a focus CROM, a node outside it is not drawn itself, but its children are still
    	// walked, so descendants inside the focus can be reached.
    	if (sfdcNode != null) {
    		limitDisplay=isLimitedDisplay(aNode, sfdcNode);
    	}

    	
    	// xBase only matters when limitDisplay is true; otherwise the child helpers draw no
    	// connector lines.
    	int xBase = aNode.m_p.x;
        if (limitDisplay)
        {      	
            updatePoint(aNode, sfdcNode);

            // A node whose type is not expanded and whose single child is xsi:nil is forced
            // collapsed, so the nil attribute alone never opens it.
            if (hasOnlyNilAttribute(aNode))
                aNode.setShowMode(Node.c_notExpanded);
            if( aNode == m_TreeComponent.m_showNode )
                m_TreeComponent.m_showNodePos = aNode.m_p.y;

            m_TreeComponent.m_savedPointsNode.add( paintLineAndTextAndIcon( g, aNode, true ));

            // Returning here means nothing below this node advances the running y.
            if (aNode.isNotExpanded() || !aNode.hasChildren())
            return;

            // The children's connector runs down the centre of this node's icon column, e.g. x=16,
            // dx=16 gives 16+16+8=40.
            xBase = (int)(aNode.m_p.x + Node.m_dx + Node.m_dx/2 + 0.5);
        }
        int yBase = aNode.m_p.y + Node.m_textHeight;
        // Offset of the sign box inside a row, e.g. textHeight 16 and signRectSize 8 give 4.
        int signRectPos = (int)((Node.m_textHeight - m_TreeComponent.m_signRectSize) / 2 + 0.5);

        // Iterates over a new list holding the children, so changes to the node's own child list
        // during painting do not disturb the loop.
        for (Node p : (ArrayList<Node>) (ArrayList) Lists.newArrayList(aNode.getChildren()))
        {
            if (p.isHidden())
                continue;
            if( p.isFolder() )
            {
            	yBase = paintChildFolder(g, p, limitDisplay, xBase, yBase, signRectPos);
            }
            else
            {
            	yBase = paintChildLeaf(g, aNode, p, limitDisplay, sfdcNode, xBase, yBase);               
            }
        }	
	}
	
	private int paintChildLeaf( Graphics g, Node aNode, Node p, boolean limitDisplay, CROM sfdcNode, int xBase, int yBase) {
		
		// LDAP attribute command leaves take no row and leave yBase unchanged.
		if ( LdapUtils.isLdapAttributeCommand(m_TreeComponent, p))
			return yBase;
		// Leaves appear only under a fully expanded parent; folder children are handled by
		// paintChildFolder without this check.
		if (aNode.isFullyExpanded()) {

			// In check-map mode only leaves that are used as a source, mapped as a target or
			// highlighted are shown.
			boolean paint = !m_TreeComponent.m_checkMapMode || (m_TreeComponent.m_checkMapMode && (p.isSourceUsed() ||
					p.isTargetMapped() || p  == m_TreeComponent.getHighlightedNode())); // contain highlighted node even if there is a drop node
			if (!paint)
				return yBase;
			if (limitDisplay) {
				updatePoint(p, sfdcNode);
				int k;
				
				// Transfer paint data to savedPoints structure
				if( p == m_TreeComponent.m_showNode )
					m_TreeComponent.m_showNodePos = p.m_p.y;

				m_TreeComponent.m_savedPointsNode.add( paintLineAndTextAndIcon( g, p, false ));

				// The connector runs from the previous yBase to the middle of this leaf's row,
				// clamped to m_ymin..m_ymax; e.g. yBase 40 and a leaf at y 48 with textHeight 16
				// draw 40..56, and 56 becomes the next start.
				k = yBase;
				yBase = p.m_p.y + Node.m_textHeight/2;
				if( k < m_TreeComponent.m_ymin )
				k = m_TreeComponent.m_ymin;
				if( yBase > m_TreeComponent.m_ymax )
				yBase = m_TreeComponent.m_ymax;
				if( yBase > k && g != null )
				g.drawLine( xBase, k, xBase, yBase);
			}
			
		}
		return yBase;
	}

	private boolean isLimitedDisplay(Node aNode, CROM sfdcNode) {
		CROM crom=aNode.getCROM();
    	return crom == sfdcNode || sfdcNode.isAncestorOf( crom);
	}
	/**
	 * The focus node goes to the first column and restarts the running y at the tree root's y; any
	 * other node with a parent is indented one dx past it and moves the running y down one dy. A
	 * node matching neither keeps its x and takes the current running y. This is why calls must
	 * come in top-to-bottom order.
	 */
	private void updatePoint(Node snode, CROM rootCrom) {

		if ( snode.m_CROM == rootCrom ) {
			snode.m_p.x = Node.m_dx;
			m_TreeComponent.m_y = m_TreeComponent.m_root.m_p.y;
		}
		else if( snode.m_parent != null ) {
			snode.m_p.x = snode.m_parent.m_p.x + Node.m_dx;
			m_TreeComponent.m_y+=Node.m_dy;
		}
		snode.m_p.y=m_TreeComponent.m_y;
	}

	private boolean hasOnlyNilAttribute(Node aNode) {
		// Only a single child named exactly xsi:nil counts; a second child of any kind keeps the
		// node expandable.
		return !aNode.m_CROM.isTypeExpanded() && aNode.getChildCount() == 1 && aNode.getChildAt(0).getDisplayName().equals("xsi:nil");
	}

    private int paintChildFolder(Graphics g, Node p, boolean limitDisplay, int xBase, int yBase, int signRectPos) {
    	// Recursing first gives the folder its y before the connector to it is drawn.
    	paint(g, p);

        if (limitDisplay) {
            // The line runs from yBase less the sign-box offset down to the top of this folder's
            // sign box, clamped to the visible band, and the next yBase is the bottom of that box.
            int k = yBase - signRectPos;
            int m = p.m_p.y + signRectPos;
            if( k < m_TreeComponent.m_ymin )
                k = m_TreeComponent.m_ymin;
            if( m > m_TreeComponent.m_ymax )
                m = m_TreeComponent.m_ymax;
            if( m > k && g != null )
                g.drawLine( xBase, k, xBase, m);
            yBase = m + m_TreeComponent.m_signRectSize;
		}
		return yBase;
	}

    private void displayMatchingString(Graphics g, String str, Node node, String actualString, int yBase)
    {
        int len = str.length();
        int start = 0;
        int lenString = actualString.length();
        int xBase= node.m_x7;
        int k = 0;
        // Positions are found in the lowercased copy but drawn from the original text at the same
        // indices, so matching ignores case when str is lowercase; e.g. str "ab" in " = xABy"
        // draws " = x", then "AB" in red, then "y".
        String mstring = actualString.toLowerCase();
        while( (k = mstring.indexOf(str, start) ) >= 0 )
        {
            if( k > start )
            {
                g.setColor(StagingPanel.m_clrDefaultValueText);
                String oneString = actualString.substring(start, k);
                g.drawString( oneString, xBase, yBase);
                xBase += g.getFontMetrics().stringWidth(oneString);
            }
            start = k + len;

            String oneString = actualString.substring(k, start);
            g.setColor(Color.red);
            g.drawString( oneString, xBase, yBase);
            xBase += g.getFontMetrics().stringWidth(oneString);
        }
        if( start < lenString )
        {
            g.setColor(StagingPanel.m_clrDefaultValueText);
            String oneString = actualString.substring( start, lenString);
            g.drawString( oneString, xBase, yBase);
            xBase += g.getFontMetrics().stringWidth(oneString);
        }
        // Same 10-pixel margin past the value as in the plain value branch of
        // paintLineAndTextAndIcon.
        node.m_x8 = (short)(xBase+10);
    }
    /**
     * Paints a line representing a node, the node's expand/collapse node,
     * the folder icon and the toggle inside the expand/collapse box.  If
     * the graphics is null, the coordinates used to draw the elements
     * will still be recorded.
     */
    private Node.NodeLocation paintLineAndTextAndIcon( Graphics g, Node p, boolean isFirst )
    {
        if( g != null )
            g.setColor( m_TreeComponent.m_textColor );

        // Row-relative y values: i is the top of the sign box, j the top of the 14-pixel icon, k
        // the row middle and m the text baseline. For example, y 100 and textHeight 18 give k=109
        // and m=115.
        int i = (int)( p.m_p.y + (Node.m_textHeight - m_TreeComponent.m_signRectSize) / 2 + 0.5 );
        int j = (int)( p.m_p.y + (Node.m_textHeight - 14) / 2 + 0.5 );
        int k = (int)( p.m_p.y + Node.m_textHeight / 2 + 0.5 );
        int m = (int)( p.m_p.y + Node.m_textHeight - Node.m_textHeight / 6 + 0.5 );

        // The first dx column holds the sign box (m_x0..m_x2, centre n2), the second holds the
        // icon (m_x3..m_x5), and the label starts at m_x6. For example, x=16, dx=16 and
        // signRectSize 8 give 20, 24, 28, 33, 47 and 48.
        p.m_x0 = (short)( p.m_p.x + (Node.m_dx - m_TreeComponent.m_signRectSize)/2 + 0.5 );
        short n2 = (short)( p.m_p.x + Node.m_dx/2 + 0.5);
        p.m_x2 = (short)( p.m_p.x + (Node.m_dx + m_TreeComponent.m_signRectSize)/2 + 0.5 );
        p.m_x3 = (short)( p.m_p.x + Node.m_dx + (Node.m_dx - 14)/2 + 0.5 );
        p.m_x5 = (short)( p.m_p.x + Node.m_dx + (Node.m_dx + 14)/2 + 0.5 );
        p.m_x6 = (short)( p.m_p.x + 2*Node.m_dx + 0.5 );

        // paint only when the node is cross the region
        if( g != null && k > m_TreeComponent.m_ymin && k < m_TreeComponent.m_ymax )
        {
            if( isFirst )
            {
                // Rows ending with this text get a connector and a closed folder but no expand
                // box.
                if (p.getDisplay().endsWith("No source is specified"))
                {
                    g.drawLine( n2, k, p.m_x3, k);
                    g.drawLine( n2, k, n2, k - m_TreeComponent.m_signRectSize/2);
                    drawClosedFolder(g, p, j);
                }
                else
                {
                    // The tree root has no expand box.
                    if( p != m_TreeComponent.m_root )
                    {
                        // draw sign rect
                        g.setColor( m_TreeComponent.m_textColor );
                        g.drawRect( p.m_x0, i, m_TreeComponent.m_signRectSize, m_TreeComponent.m_signRectSize);

                        // draw left part of '+'/'-'
                        g.drawLine( p.m_x0 + m_TreeComponent.m_signOffSet, k, p.m_x2 - m_TreeComponent.m_signOffSet, k);
                        // draw line down
                        if( p.isNotExpanded() )
                        g.drawLine( n2, i+m_TreeComponent.m_signOffSet, n2, i+m_TreeComponent.m_signRectSize-m_TreeComponent.m_signOffSet);
                        // draw right part of '-'
                        g.drawLine( p.m_x2+1, k, p.m_x3-1, k);
                    }

                    if (p.isExpanded())
                        drawOpenFolder(g, p, j);
                    else
                        drawClosedFolder(g, p, j);
                }

            }
            else
            {
                // Rows painted for leaves get a straight connector and the node's own icon instead
                // of a box.
                g.drawLine( n2, k, p.m_x3-1, k);
                p.getNodeIcon().paintIcon(m_TreeComponent, g, (int)p.m_x3, j);
            }
        }

        //now paint the line and text
        boolean highLighted = p == m_TreeComponent.getHighlightedNode();
        // These flags mark nameless children of an LDAP delete and "Old?value" children of a
        // replace-all; they drive both the label suffix and the grey text.
        boolean isUnNeededAttribute = p.m_parent != null && LdapUtils.isLdapAttributeDelete(m_TreeComponent, p.m_parent) && p.m_CROM.getName().equals("");
        boolean isReplaceAll = p.m_parent != null && LdapUtils.isLdapAttributeReplaceAll(m_TreeComponent, p.m_parent) && p.m_CROM.getName().equals("Old?value");
        String sss = getStringToPaint(p, isUnNeededAttribute, isReplaceAll);
        
        // bold or plain font
        Font aFont = (p.isBold() ? StagingPanel.m_font11Bold : StagingPanel.m_font11Plain );
        // Width comes from the component's font metrics, so the label extent is recorded even when
        // only measuring.
        FontMetrics fm = m_TreeComponent.getFontMetrics( aFont );

        // node width is the width of the label
        p.m_x7 = (short) (p.m_x6 + fm.stringWidth(sss)+2);
        // m_x8 moves past the value only when a value is drawn, so with a null Graphics or a row
        // outside the band, the recorded width excludes the value.
        p.m_x8 = p.m_x7;

        if( g != null && k > m_TreeComponent.m_ymin && k < m_TreeComponent.m_ymax )
        {
            g.setFont( aFont);
            if( highLighted )
            {
                g.setColor( StagingPanel.m_clrHighLightRect );
                g.drawRect( p.m_x6-1, p.m_p.y-1, p.m_x7 - p.m_x6 + 2, Node.m_textHeight+3 );
            }
            if (p.isSelected())
            {
                g.setColor( m_TreeComponent.m_clrYellowUnderLine );
                g.drawLine( p.m_x6-1, p.m_p.y+Node.m_textHeight+4, p.m_x7+1, p.m_p.y+Node.m_textHeight+4 );
                g.drawLine( p.m_x6-1, p.m_p.y+Node.m_textHeight+3, p.m_x7+1, p.m_p.y+Node.m_textHeight+3 );
            }

            g.setColor( getTextColor(p, isUnNeededAttribute, isReplaceAll) );
            g.drawString( sss, p.m_x6, m);

            sss = getNodeValue(p);
            
            // A focus node without a value of its own shows its parent's value instead.
            if( p.getCROM() == sfdcNode && sss.isEmpty())
            	sss = getNodeValue(p.m_parent);
            if( !sss.isEmpty())
            {
                // draw the node value
                Font aFontValue = StagingPanel.dataValueFont;
                Font font2 = g.getFont();
                g.setFont( aFontValue );
                
                // Search matches are marked only on the highlighted row and never on a subtree's
                // first row.
                if( highLighted && m_TreeComponent.m_hight_light_string != null && !isFirst)
                {
                    displayMatchingString( g, m_TreeComponent.m_hight_light_string, p, sss, m);
                }
                else
                {
                    g.setColor( StagingPanel.m_clrDefaultValueText );
                    g.drawString( sss, p.m_x7, m);
                    p.m_x8 = (short) (p.m_x7 + g.getFontMetrics().stringWidth(sss)+10);
                }
                // Restores the label font changed for the value text.
                g.setFont(font2);
                
            }

            // Delete attributes get a line struck through the label only.
            if (p.isDeleteAttribute())
            {
               g.drawLine( p.m_x6, p.m_p.y + Node.m_textHeight / 2, p.m_x7, p.m_p.y + Node.m_textHeight / 2);
            }
		}

        if( g != null )
        {
            // Folders end the left extension line just before their sign box; leaves, which have
            // no box, run it 5 pixels further.
            int rightMargin = p.isFolder()?-1:5;

            // Migration mode is checked first and decides both lines through the component's draw_
            // methods.
            if (m_TreeComponent.getTreeMapperMigration() != null)
            {
                   g.setColor(Color.gray);
                   int y1 = p.m_p.y + Node.m_textHeight/2;
                   if (m_TreeComponent.draw_leftExtentionLine(p))
                       g.drawLine( 0, y1, p.m_x0+rightMargin, y1);

                   if (m_TreeComponent.draw_rightExtentionLine(p))
                       g.drawLine( p.m_x8+2, y1, m_TreeComponent.getSize().width, y1);
            }
            else if (m_TreeComponent.getTreeMapper() != null)
            {
                g.setColor( Color.lightGray );
                int y1 = p.m_p.y + Node.m_textHeight/2;
                // In the target tree the line runs from the left edge to the node; in the other
                // tree it runs from the end of the label or value to the right edge.
                if (m_TreeComponent == m_TreeComponent.m_TreeMapper.m_targetTreeComponent)
                {
                   if (p.isRootLoopNode() || p.isTargetMapped())
                       g.drawLine( 0, y1, p.m_x0+rightMargin, y1);
                }
                else
                   if ((p.isRootLoopNode() && p.getPathListSize()>0 ) || p.isSourceUsed() )
                       g.drawLine( p.m_x8+2, y1, m_TreeComponent.getSize().width, y1);
            }
            g.setColor( m_TreeComponent.m_textColor );
        }

        m_TreeComponent.m_xmax = (m_TreeComponent.m_xmax > p.m_x8) ? m_TreeComponent.m_xmax : (int)p.m_x8;
        // The recorded rectangle spans from the node's x to m_x8 and is one text row high.
        return new Node.NodeLocation( p, new Rectangle( p.m_p.x, p.m_p.y, p.m_x8 - p.m_p.x, Node.m_textHeight) );
    }

    private void drawFolderNodeInPartialMode(Graphics g, Node p, int y)
    {
        // A partially expanded folder shows the closed icon; any other mode draws nothing.
        switch( p.showChildrenMode())
        {
            case Node.c_notExpanded:
                drawClosedFolder(g, p, y);
                break;
            case Node.c_fullyExpanded:
                drawOpenFolder(g, p, y);
                break;
            case Node.c_partiallyExpanded:
                drawClosedFolder(g, p, y);
                break;
        }
    }
    
    private void drawClosedFolder(Graphics g, Node p, int y)
    {
        TreeMapperIcons.CLOSED_FOLDER_NODE.paintIcon(m_TreeComponent, g, p.m_x3, y);
    }

    private void drawOpenFolder(Graphics g, Node p, int y)
    {
        TreeMapperIcons.OPEN_FOLDER_NODE.paintIcon(m_TreeComponent, g, p.m_x3, y);
    }

    private String getStringToPaint(Node p, boolean isUnNeededAttribute, boolean isReplaceAll)
    {
        String sss;
        // Simple display applies only to nodes with a parent, so the root always keeps its full
        // label.
        if (m_TreeComponent.isSimpleNodeDisplay() && p.m_parent != null)
        {
            sss = getSimpleNodeString(p);
        }
        else
            sss = getStringToPaint(p);
        
        // At most one suffix is added, tested in this order: " N/A", then " Replace all" when
        // there is no value, then " cmd=" for LDAP class entry commands.
        if (isUnNeededAttribute)
        {
                sss += " N/A";
        }
        else if (isReplaceAll)
        {
            if ( !p.hasValue() )
                sss += " Replace all";
        }
        else if ( LdapUtils.isLdapClassEntryCommand(m_TreeComponent, p) )
        {
            if (StringUtils.isNotEmpty(p.m_cmd))
            {
                sss += " cmd=" + p.m_cmd;
            }
        }
        return sss;
    }
    private String getStringToPaint(Node p)
    {
        // An entry in actualNodeDisplayNames overrides the node's own display text.
        String sss=m_TreeComponent.actualNodeDisplayNames.get(p);
        if( sss != null )
            return sss;
        return p.getDisplay();
    }

    private String getSimpleNodeString(Node p)
    {
        String sss = p.m_deName;
      	// Brackets are stripped only when both are present; if the leaf name comes out empty, the
      	// full display text is used.
      	sss = KongaStringUtils.removeStartAndEndIfBothPresent(sss,"[", "]");
        sss =  NodePath.getLeafName(sss);
        if (sss.isEmpty())
            sss = getStringToPaint(p);
        return sss;
    }


    private Color getTextColor( Node p, boolean isUnNeededAttribute, boolean isReplaceAll)
    {
        Color col;

        // Later checks override earlier ones: a batch node with a map warning shows the batch
        // colour, and the grey for unneeded or replace-all rows beats everything.
        if (m_TreeComponent.m_checkMapMode)
        {
            if(p.isLoopNode() || p.isRoot())
                col = getDefaultColor(p);
            else
                col = Color.lightGray;
        }
        else
             col = getDefaultColor(p);
 
        

        if( p.isPrecondition())
            col = m_TreeComponent.m_clrPreconditionText;

        if (p.hasMapWarning())
        {
            col = StagingPanel.m_clrWarningText;
        }
        
        if (p.isBatchNode())
        {
            col = StagingPanel.m_clrBatchNode;
        }
    
        if (isUnNeededAttribute)
        {
        	col = Color.GRAY;
        }
        else if (isReplaceAll)
        {
            if ( !p.hasValue() )
            	col = Color.GRAY;
        }
        return col;
    }
    
    private Color getDefaultColor( Node p)
    {
        Color col;
        if( p.isPrecondition())
            col = m_TreeComponent.m_clrPreconditionText;
        else if( p.isFolder())
            col = m_TreeComponent.m_folderTextColor;
        else
            col= m_TreeComponent.m_textColor;
        return col;
    }
    /**
     * Produces the text drawn after the label, with its own leading separator, e.g. " def = x", "
     * FIXED = x", " v" for folders, ", value = v" for command nodes or " = v". It returns an empty
     * string when there is no value and either no default or the node is a folder.
     */
    private String getNodeValue(Node p)
    {
        String sss = "";
        
        if( !p.hasValue())
        {
        	if ( !p.hasDefaultValue() || p.isFolder())
        		return sss;
        		
        	if ( p.isFixedValueAttribute())
        		sss = " FIXED = " + p.getDefaultValue();
            else
        		sss = " def = " + p.getDefaultValue();
        }
        else if( p.isFolder())
            sss = " " + p.getValue();
        else if (StringUtils.isNotEmpty(p.m_cmd))
            sss = ", value = " + p.getValue();
        else
            sss = " = " + p.getValue();

        return sss;
    }
}
