/*
 * Opens a given component in its own window for trying it out, optionally inside a scroll pane.
 * The frame is built but not shown; publish packs, centres and shows it on the event thread. Both
 * Escape and the close button close the window, and by default they also exit the JVM.
 * setExitOnClose(false) limits both of them to disposing the frame.
 */
package org.alrania.ui.widget.panel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.alrania.ui.util.UiUtils;

public class PanelTestFrame extends JFrame {
    public PanelTestFrame(JComponent panel) {
        this(panel, false);
    }

    public PanelTestFrame(JComponent panel, boolean supportScrolling) {
        super("Test Panel");
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        if (supportScrolling) {
            setContentPane(new JScrollPane(panel));
        }
        else {
            setContentPane(panel);
        }
        
        registerKeyBindings();
    }

    public void publish() {
        UiUtils.runOnEventThread(new Runnable(){
            @Override
            public void run() {
                pack();
                // A null argument centres the window on the screen.
                setLocationRelativeTo(null);
                setVisible(true);
            }
        });
    }

    public void setExitOnClose(boolean exitOnClose) {
        setDefaultCloseOperation(exitOnClose ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
    }

    private void registerKeyBindings() {
        InputMap iMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap aMap = getRootPane().getActionMap();
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "esc");
        aMap.put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
                // Escape follows the close setting, so it exits only when closing the window
                // would.
                if (getDefaultCloseOperation() == WindowConstants.EXIT_ON_CLOSE) {
                    System.exit(0);
                }
            }
        });
    }

    public void addKeyBinding(KeyStroke keyStroke, Object key, Action action) {
        // The key object links the keystroke to the action; reusing "esc" replaces the Escape
        // handler.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, key);
        getRootPane().getActionMap().put(key, action);
    }
}
