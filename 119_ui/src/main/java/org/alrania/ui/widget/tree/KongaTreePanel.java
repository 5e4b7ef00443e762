/*
 * Lays out a KongaTree in a vertical panel, with an optional title above a borderless scroll pane
 * that holds the tree. The scroll pane sizes itself from the panel's current size minus the title,
 * so only the tree scrolls and the title stays in place. The chosen horizontal scrollbar policy is
 * applied to both the scroll pane and the tree. Focus events received by the panel are passed on
 * to the title panel.
 */
package org.alrania.ui.widget.tree;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.alrania.ui.Empty;
import org.alrania.ui.util.KongaTitlePanel;
import org.alrania.ui.util.focus.FocusUtils;

public class KongaTreePanel extends JPanel implements FocusListener
{
    /*----------------------------------------------------------------------
      - CONSTRUCTOR
      ---------------------------------------------------------------------*/
    public KongaTreePanel(KongaTree tree)
    {
        this(null, tree);
    }

    public KongaTreePanel(KongaTree tree, int HSCROLLBAR_POLICY)
    {
        this(null, tree, HSCROLLBAR_POLICY);
    }

    public KongaTreePanel(String title, KongaTree tree)
    {
        this(title, tree, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public KongaTreePanel(String title, KongaTree tree, int HSCROLLBAR_POLICY)
    {
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // The title panel is created even without a title, because getPreferredSize and the focus
        // methods read it. It is added to the layout only when a title is given.
        titlePanel = new KongaTitlePanel(title, 10);
        if (title != null)
            this.add(titlePanel);

        JPanel treeContainer = new JPanel();
        tree.setBorder(Empty.border(0, 5, 0, 0));
        treeContainer.setBackground(tree.getBackground());

        // This scroll pane's preferred size will be same size as this
        // panel, minus the title height and some other insets, so that its
        // scrolling area is only as big as the space where we want it.
        scroll = new JScrollPane()
        {
            public Dimension getPreferredSize()
            {
                int width = KongaTreePanel.this.getWidth();
                // Example: a 200x300 panel with a 20-pixel title gives a 200x275 preferred size.
                // When no title was added, the title panel is never laid out, so its height is 0
                // and only the 5-pixel margin is taken off.
                int height = KongaTreePanel.this.getHeight() - KongaTreePanel.this.titlePanel.getHeight() - 5;
                return new Dimension(width, height);
            }
        };
        scroll.setHorizontalScrollBarPolicy(HSCROLLBAR_POLICY);
        tree.setHorizontalScrollbarPolicy(HSCROLLBAR_POLICY);
        scroll.setBorder(null);
        scroll.setViewportView(tree);

        treeContainer.add(scroll);
        this.add(treeContainer);

        // make this panel also respond to mouse focus
        FocusUtils.makeComponentMouseFocusable(this);
    }

    /**
     * Swaps the tree shown in the scroll pane. The new tree does not receive the border or the
     * scrollbar policy that the constructor gave the first tree.
     */
    public void setTree(KongaTree tree)
    {
        scroll.setViewportView(tree);
    }

    /*----------------------------------------------------------------------
      - PRIVATE MEMBERS
      ---------------------------------------------------------------------*/
    private KongaTitlePanel titlePanel;
    private JScrollPane scroll;

    /*----------------------------------------------------------------------
	  - IMPLEMENTATION OF FocusListener
	  ---------------------------------------------------------------------*/

    public void focusGained(FocusEvent e)
    {
        titlePanel.focusGained(e);
    }

    public void focusLost(FocusEvent e)
    {
        titlePanel.focusLost(e);
    }
}
