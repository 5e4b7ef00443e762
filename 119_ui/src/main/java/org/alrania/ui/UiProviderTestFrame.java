/*
 * Shows one UiProvider in a frame of its own. The provider becomes the content through
 * KongaScrollPane, gets focus once the window opens, and closing the frame exits the application.
 */
package org.alrania.ui;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.alrania.ui.widget.KongaScrollPane;

public class UiProviderTestFrame extends JFrame
{
    public UiProviderTestFrame(final UiProvider provider)
    {
        super("Test Frame");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setContentPane(new KongaScrollPane(provider));

        addWindowListener(
            new WindowAdapter()
            {
                @Override
                public void windowOpened(WindowEvent ev)
                {
                    // Focus is requested only after the window is open, when it can be granted.
                    provider.requestFocus();
                }
            }
        );
    }

    public void addKeyBinding(KeyStroke stroke, Object key, Action action)
    {
        // With this condition the binding fires wherever focus sits inside the frame; key links
        // the input map entry to the action map entry.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, key);
        getRootPane().getActionMap().put(key, action);
    }

    public void publish()
    {
        EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on the event thread; null centers the packed frame on screen.
                    pack();
                    setLocationRelativeTo(null);
                    setVisible(true);
                }
            }
        );
    }

    public static void display(UiProvider provider)
    {
        UiProviderTestFrame frame = new UiProviderTestFrame(provider);
        frame.publish();
    }
}
