/*
 * Static helpers for Swing component trees. Recursive setters for opacity, enabled state and panel
 * backgrounds walk a container's children, either by direct recursion over getComponents or
 * through ComponentTraverser with an Acceptor. Thread helpers either run a job at once on the
 * event dispatch thread or queue it, and nestedInvokeLater chains several queue rounds before the
 * job runs. Other helpers find the active frame or window, set the default button, find the window
 * behind an event by following popup invokers, and lay a container out again after a child is
 * removed. The class holds no state and cannot be instantiated.
 */
package org.alrania.ui.util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.text.JTextComponent;

import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.system.callback.Acceptor;
import org.alrania.ui.widget.ComponentTraverser;

public final class UiUtils
{
    /**
     * Ensures the given component's opaque flag is set to {@code opaque} and
     * recursively for all the component's descendants.
     * 
     * @param component the component to modify
     * @param opaque whether the component should be opaque
     */
    public static void setOpaqueRecursively(Component component, boolean opaque)
    {
        // An empty exclusion array means every JComponent in the tree is changed.
        setOpaqueRecursively(component, opaque, new Class<?>[]{});
    }
    
    /**
     * Ensures the given component's opaque flag is set to {@code opaque} and
     * recursively for all the component's descendants.
     * 
     * @param component the component to modify
     * @param opaque whether the component should be opaque
     * @param except descendants to exclude
     */
    public static void setOpaqueRecursively(Component component, boolean opaque, Class<?>[] except)
    {
        // Only JComponent has setOpaque. Other components are left as they are, but their children
        // are still visited below.
        if (component instanceof JComponent)
        {
            boolean apply = true;
            // isAssignableFrom also matches subclasses, so excluding JPanel.class skips every
            // JPanel subclass as well.
            for (Class<?> e : except)
            {
                if (e.isAssignableFrom(component.getClass()))
                {
                    apply = false;
                    break;
                }
            }
            if (apply)
            {
                JComponent jcomp = (JComponent) component;
                jcomp.setOpaque(opaque);
            }
        }
        // The recursion runs even when this component was excluded. An excluded component's
        // children are still changed unless they match an exclusion themselves.
        if (component instanceof Container)
        {
            Container container = (Container) component;
            for (Component child : container.getComponents())
            {
                setOpaqueRecursively(child, opaque, except);
            }
        }
    }

    public static void setOpaqueRecursivelySkipDefaults(Component component, boolean opaque)
    {
        // Text components, scroll panes, combo boxes and split pane dividers
        // (and their descendants) are left untouched
        if (component instanceof JTextComponent ||
            component instanceof JScrollPane ||
            component instanceof JComboBox ||
            component instanceof BasicSplitPaneDivider)
        {
        }
        else
        {
            // A plain AWT container is not changed itself, but the loop below still reaches its
            // Swing children.
            if (component instanceof JComponent)
            {
                JComponent jcomp = (JComponent) component;
                jcomp.setOpaque(opaque);
            }
            if (component instanceof Container)
            {
                Container container = (Container) component;
                for (Component child : container.getComponents())
                {
                    setOpaqueRecursivelySkipDefaults(child, opaque);
                }
            }
        }
    }

    public static void setEnabledRecursively(final Container root, final boolean enabled)
    {
        // Called from any other thread, this returns before any component has changed, because the
        // work is only queued.
        runOnEventThread(new Runnable()
        {
            public void run()
            {
                setEnabledRecursivelyImpl(root, enabled);
            }
        });
    }

    private static void setEnabledRecursivelyImpl(Container container, final boolean enabled)
    {
        ComponentTraverser.traverse(container, new Acceptor<Component>()
        {
            public boolean accept(Component item)
            {
                // A button backed by an Action is enabled only when both the requested state and
                // the action allow it. Enabling a panel therefore leaves a button with a disabled
                // action greyed out. Buttons without an action fall through to the plain
                // setEnabled call.
                if (item instanceof AbstractButton)
                {
                    AbstractButton button = (AbstractButton) item;

                    Action action = button.getAction();
                    if (action != null)
                    {
                        button.setEnabled(enabled && action.isEnabled());
                        return true;
                    }
                }

                item.setEnabled(enabled);
                return true;
            }
        });
    }

    public static void runOnEventThread(final Runnable job)
    {
        // On the dispatch thread the job runs at once and synchronously. From any other thread it
        // is queued, and this method returns immediately.
        if (EventQueue.isDispatchThread())
        {
            job.run();
        }
        else
        {
            EventQueue.invokeLater(job);
        }
    }

    public static void runOnEventThreadAndWait(
        final Runnable job, 
        ExceptionHandler<? super Throwable> onError)
    {
        // On the dispatch thread the job runs directly, so anything it throws reaches the caller
        // rather than onError.
        if (EventQueue.isDispatchThread())
        {
            job.run();
        }
        else
        {
            try
            {
                EventQueue.invokeAndWait(job);
            }
            catch (InterruptedException e)
            {
                // The interrupt flag, which the exception cleared, is restored before the
                // exception is handed on, so code further up can still see the interruption.
                Thread.currentThread().interrupt();
                ExceptionUtils.handle(e, onError);
            }
            catch (InvocationTargetException e)
            {
                // The wrapper is unwrapped so that onError receives the exception the job itself
                // threw.
                ExceptionUtils.handle(e.getCause(), onError);
            }
        }
    }

    public static JFrame getActiveFrame()
    {
        // The first active frame in Frame.getFrames order is the one returned.
        for (Frame frame : Frame.getFrames())
        {
            if (frame.isActive())
            {
                // An active frame that is not a JFrame yields null, so that
                // getActiveWindow() falls back to Window.getWindows()
                return (frame instanceof JFrame) ? (JFrame) frame : null;
            }
        }
        return null;
    }

    public static Window getActiveWindow()
    {
        JFrame active = getActiveFrame();
        if (active != null)
        {
            return active;
        }
        // This loop is reached when no frame is active or the active one is not a JFrame, so
        // active dialogs and other windows are found here.
        for (Window window : Window.getWindows())
        {
            if (window.isActive())
            {
                return window;
            }
        }
        return null;
    }

    public static void disableDoubleBuffering(Component component)
    {
        setDoubleBufferingEnabled(component, false);
    }

    public static void enableDoubleBuffering(Component component)
    {
        setDoubleBufferingEnabled(component, true);
    }

    private static void setDoubleBufferingEnabled(Component component, boolean enabled)
    {
        // The flag is set on the RepaintManager returned for the component, not on the component
        // itself, so it covers everything that manager paints.
        RepaintManager currentManager = RepaintManager.currentManager(component);
        currentManager.setDoubleBufferingEnabled(enabled);
    }

    public static void makeDefaultButton(JButton button)
    {
        // getRootPane yields null while the button is not yet inside a root pane container, and in
        // that case nothing happens.
        JRootPane root = SwingUtilities.getRootPane(button);
        if (root != null)
        {
            root.setDefaultButton(button);
        }
    }

    // Searches the container's hierarchy depth-first for a JButton whose
    // action is the given one.
    public static JButton findButtonForAction(Container container, Action action)
    {
        Component[] comps = container.getComponents();
        for (Component comp : comps)
        {
            // Actions are compared by identity. A null action matches the first button that has no
            // action.
            if (comp instanceof JButton  &&
                ((JButton) comp).getAction() == action)
            {
                return (JButton) comp;
            }
            // A JButton that does not match is also a Container, so its children are searched too.
            if (comp instanceof Container)
            {
                JButton found = findButtonForAction((Container) comp, action);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    public static void makeDefaultButton(Container container, Action action)
    {
        // Nothing happens when no matching button is found or when that button has no root pane
        // yet.
        JButton button = findButtonForAction(container, action);
        if (button != null)
        {
            makeDefaultButton(button);
        }
    }

    public static void setEnabled(boolean enabled, Component ... components)
    {
        for (Component component : components)
        {
            // Null entries are skipped, so optional components can be passed without checks.
            if (component != null)
            {
                component.setEnabled(enabled);
            }
        }
    }

    public static void setPanelBackgrounds(Container container, final Color color)
    {
        ComponentTraverser.traverse(container, new Acceptor<Component>()
        {
            public boolean accept(Component item)
            {
                if (isAffected(item))
                {
                    Color current = item.getBackground();
                    // Only backgrounds that are unset or were supplied by the look and feel
                    // (UIResource) are replaced, so colors set explicitly on a component are kept.
                    if (current == null || current instanceof UIResource)
                    {
                        item.setBackground(color);
                    }
                }
                return true;
            }
    
            private boolean isAffected(Component item)
            {
                return item instanceof JPanel ||
                       item instanceof JCheckBox ||
                       item instanceof JRadioButton;
            }
        });
    }

    public static void nestedInvokeLater(int depth, Runnable job)
    {
        // Guava rejects a zero or negative depth with IllegalArgumentException and a null job with
        // NullPointerException, before anything is queued.
        Preconditions.checkArgument(depth > 0, "depth must be > 0 (was %s)", depth);
        Preconditions.checkNotNull(job, "job");

        // The first run happens on the caller's thread. Because depth is at least 1, it only
        // queues, so the job itself runs on the dispatch thread.
        new NestedInvokeLater(depth, job).run();
    }

    /**
     * The instance requeues itself and counts the rounds in level. A fresh instance for each call
     * keeps every chain's count separate.
     */
    private static class NestedInvokeLater implements Runnable
    {
        private final Runnable job;
        private final int depth;
        /**
         * The number of times this runnable has been queued so far; it starts at 0.
         */
        private int level;

        public NestedInvokeLater(int depth, Runnable job)
        {
            this.depth = depth;
            this.job = job;
        }

        public void run()
        {
            // Trace for depth 2: level goes from 0 to 1 and the runnable is queued, then from 1 to
            // 2 and it is queued again. The third run finds level equal to depth and runs the job.
            if (level < depth)
            {
                level++;
                EventQueue.invokeLater(this);
            }
            else
            {
                job.run();
            }
        }
    }

    public static void revalidate(Component component)
    {
        // The parent is laid out again because a change in this component can affect the parent's
        // layout. A component without a parent is revalidated itself.
        Component revalidate = component.getParent();
        if (revalidate == null)
        {
            revalidate = component;
        }

        // JComponent.revalidate leaves the layout to a later validation pass. Other AWT components
        // are invalidated and laid out at once with validate.
        if (revalidate instanceof JComponent)
        {
            ((JComponent) revalidate).revalidate();
        }
        else
        {
            revalidate.invalidate();
            revalidate.validate();
        }
        // A repaint is requested in both branches so that moved children are redrawn.
        revalidate.repaint();
    }

    public static Optional<Component> getComponentSource(EventObject e)
    {
        // Returns absent when the source is not a Component, for example when a Swing Timer fired
        // the event.
        Object source = e.getSource();
        if (source instanceof Component)
        {
            return Optional.of((Component) source);
        }
        return Optional.absent();
    }

    public static Optional<Window> getWindowAncestor(EventObject e)
    {
        Component source = getComponentSource(e).orNull();
        if (source != null)
        {
            // The search starts at the source's parent, so a source that is itself a Window is
            // never returned as its own ancestor.
            Component parent = parentOf(source);
            while (parent != null)
            {
                if (parent instanceof Window)
                {
                    return Optional.of((Window) parent);
                }
                parent = parentOf(parent);
            }
        }
        return Optional.absent();
    }

    private static Component parentOf(Component source)
    {
        // A popup menu's invoker is followed instead of its parent, because the popup does not sit
        // under the component that opened it. This lets events from menu items reach the window
        // that opened the menu. A popup with no invoker yields null, which ends the search.
        if (source instanceof JPopupMenu)
        {
            return ((JPopupMenu) source).getInvoker();
        }
        return source.getParent();
    }

    public static void removeFromParent(Component component)
    {
        Container parent = component.getParent();
        if (parent != null)
        {
            // The parent, not the removed component, is laid out again. revalidate then works on
            // the parent's own parent, if there is one.
            parent.remove(component);
            UiUtils.revalidate(parent);
        }
    }

    public static void makeAntiAliased(Graphics2D g)
    {
        // The hints are set on the given Graphics and stay until changed. Callers that share the
        // Graphics should save and restore its hints, as RoundedBorder does.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    private UiUtils()
    {
    }
}
