/*
 * Starts an in-place rename when a tree node is clicked and then clicked again after a pause. A
 * first click arms the node through two Swing timers: the first makes it active and the second
 * disarms it. A second plain click on the same active node schedules tree.onRenameNode and resets
 * all state. Clicks with Shift or Control, popup-trigger presses and releases, and cancel all stop
 * both timers and clear the armed node.
 */
package org.alrania.ui.widget.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.tree.TreePath;

import org.alrania.ui.DelayedJob;

final class MouseRenameListener extends MouseAdapter
{
    /*----------------------------------------------------------------------
	  - FIELDS
	  ---------------------------------------------------------------------*/
    private final KongaTree tree;
    private Timer timer1;
    private Timer timer2;
    private KongaTreeNode currentNode;
    private boolean isActive;

    /*----------------------------------------------------------------------
	  - INITIALIZERS
	  ---------------------------------------------------------------------*/
    public MouseRenameListener(KongaTree tree)
    {
        this.tree = tree;
    }

    /*----------------------------------------------------------------------
	  - IMPLEMENTATION OF MouseAdapter
	  ---------------------------------------------------------------------*/
    @Override
    public void mousePressed(MouseEvent e)
    {
        if (e.isPopupTrigger())
            cancel();
    }

    /**
     * Both timers are stopped, not just dropped, so a pending timer cannot mark a node active or
     * clear state after it has been reset.
     */
    public void cancel()
    {
        if (timer1 != null)
        {
            timer1.stop();
            timer1 = null;
        }
        if (timer2 != null)
        {
            timer2.stop();
            timer2 = null;
        }
        isActive = false;
        currentNode = null;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger())
            cancel();
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.isShiftDown() || e.isControlDown())
        {
            cancel();
            return;
        }

        // A click away from any row leaves the armed state as it is.
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null)
            return;

        Object object = path.getLastPathComponent();
        if (object instanceof KongaTreeNode)
        {
            KongaTreeNode node = (KongaTreeNode) path.getLastPathComponent();
            // A second click before the node becomes active falls into the else branch and re-arms
            // the node, restarting the delay, so a quick double click does not rename. Example:
            // after a click at 0 ms the node is active from 300 to 2300 ms; a click at 1000 ms
            // renames it, while one at 2500 ms only arms it again.
            if (node == currentNode && isActive)
            {
                if (isActive)
                {
                    // Click on the armed node - trigger rename

                    doRename(currentNode);
                    cancel();
                }
            }
            else
            {
                // First click - arm for the next one

                setNode(node);
            }
        }
    }

    private void setNode(KongaTreeNode node)
    {
        cancel();

        currentNode = node;

        ActionListener action1 = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                isActive = true;

                ActionListener action2 = new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent ae)
                    {
                        currentNode = null;
                        isActive = false;
                    }
                };
                timer2 = new Timer(2000, action2);
                timer2.setRepeats(false);
                timer2.start();
            }
        };

        // Arm after 300ms and disarm again two seconds later
        timer1 = new Timer(300, action1);
        timer1.setRepeats(false);
        timer1.start();
    }

    /**
     * The node is passed in because cancel() clears currentNode right after this call; the delayed
     * job keeps its own reference.
     */
    private void doRename(final KongaTreeNode node)
    {
        // Start the rename after a short delay

        DelayedJob.createAndSchedule(500, new Runnable()
        {
            @Override
            public void run()
            {
                tree.onRenameNode(node);
            }
        });
    }
}
