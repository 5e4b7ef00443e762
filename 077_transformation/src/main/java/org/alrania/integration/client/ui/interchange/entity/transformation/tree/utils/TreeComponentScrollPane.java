/*
 * Scroll pane for a tree view that repaints the whole view after large vertical jumps. While focus
 * is inside, it also binds the arrow-key strokes from KeyUtils.getCtrlDown to the pane's
 * unit-scroll actions.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.ui.util.KeyUtils;

public final class TreeComponentScrollPane extends JScrollPane {
    /** How big should the scroll have to be before it's time for a repaint? */
    private static final int THRESHOLD = 40;

    /**
     * Scroll bar value seen at the previous change event.
     */
    private int verticalValue;

    public TreeComponentScrollPane(Component view) {
        super(view);

        JScrollBar verticalScrollBar = getVerticalScrollBar();

        verticalValue = verticalScrollBar.getValue();
        verticalScrollBar.getModel().addChangeListener(new Listener());

        InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyUtils.getCtrlDown(KeyEvent.VK_UP), "unitScrollUp");
        inputMap.put(KeyUtils.getCtrlDown(KeyEvent.VK_DOWN), "unitScrollDown");
        inputMap.put(KeyUtils.getCtrlDown(KeyEvent.VK_LEFT), "unitScrollLeft");
        inputMap.put(KeyUtils.getCtrlDown(KeyEvent.VK_RIGHT), "unitScrollRight");
    }

    private class Listener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            int value = getVerticalScrollBar().getValue();
            // Compared with the previous event, not the last repaint: steps from 0 to 30 to 60
            // never repaint, while a single jump from 0 to 40 does.
            if (Math.abs(value - verticalValue) >= THRESHOLD) 
                getViewport().getView().repaint();
            verticalValue = value;
        }
    }
}
