/*
 * Binds the Ctrl-Shift-down M stroke to a dispatcher that works through the platform MemoryMXBean.
 * It prints the heap, non-heap and pending-finalization figures to standard output, requests a
 * garbage collection and prints the same figures again. The constructor is private, so install is
 * the only way to create an instance. install returns whether the stroke could be bound and logs a
 * warning when it could not.
 */
package org.alrania.integration.client.ui.core.window;

import java.awt.event.KeyEvent;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

import javax.swing.KeyStroke;

import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.ui.util.KeyUtils;

final class GarbageCollectionTrigger implements WindowKeyDispatcher
{
    private static final KeyStroke KEY_STROKE = KeyUtils.getCtrlShiftDown(KeyEvent.VK_M);
    
    private GarbageCollectionTrigger()
    {
    }
    
    static boolean install(final ApplicationWindow window)
    {
        final Class<?> group = GarbageCollectionTrigger.class;
        final KeyStroke keyStroke = ApplicationUi.requestGlobalKeyStroke(KEY_STROKE, group);
        if (keyStroke != null)
        {
            window.addGlobalKeyDispatcher(keyStroke, new GarbageCollectionTrigger());
            return true;
        }
        else
        {
            ApplicationLog.getMainLogger().warning(
                    "Failed to install the garbage collection key trigger");
            return false;
        }
    }
    
    @Override
    public boolean dispatch(final KeyEvent event, final ApplicationWindow window)
    {
        final MemoryMXBean mmx = ManagementFactory.getMemoryMXBean();
        
        System.out.println("*** Before GC ***");
        reportStatus(mmx);
        
        // MemoryMXBean.gc is equivalent to System.gc, so the JVM may treat the collection as a
        // request only.
        mmx.gc();
        
        System.out.println();
        System.out.println("*** After GC ***");
        reportStatus(mmx);
        
        // Unlike the editor closers, which return true, this dispatcher returns false after
        // running.
        return false;
    }
    
    @Override
    public String getId()
    {
        return getClass().getName();
    }
    
    private void reportStatus(final MemoryMXBean mmx)
    {
        System.out.println("Heap memory usage: ");
        System.out.println(mmx.getHeapMemoryUsage());
        
        System.out.println("Non-heap memory usage: ");
        System.out.println(mmx.getNonHeapMemoryUsage());
        
        // Each usage line above prints the MemoryUsage string form, which gives the init, used,
        // committed and max sizes.
        System.out.println("Number of objects pending finalization: "
                + mmx.getObjectPendingFinalizationCount());
    }
}
