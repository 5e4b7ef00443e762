/*
 * Singleton that records which key codes are currently held down across the whole application.
 * Once install adds its dispatcher to the current KeyboardFocusManager, every key event passes
 * through it first: presses add codes to a set and releases remove them. Callers then query that
 * set through isKeyDown and its control and shift shortcuts. install and uninstall are
 * synchronized and do nothing when repeated, and the dispatcher object is reused across
 * reinstalls.
 */
package org.alrania.application.ui.window;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import org.alrania.ui.util.KeyUtils;

public final class ApplicationKeyLogger
{
    private static final ApplicationKeyLogger INSTANCE = new ApplicationKeyLogger();
    
    
    public static ApplicationKeyLogger getLogger()
    {
        return INSTANCE;
    }
    
    
    private final Set<Integer> keysDown;
    private KeyEventDispatcher dispatcher;
    /**
     * Guards against adding the same dispatcher twice, which would process each event twice.
     */
    private boolean installed;
    
    private ApplicationKeyLogger()
    {
        this.keysDown = new HashSet<Integer>();
    }
    
    
    public boolean isKeyDown( final int keyCode )
    {
        return this.keysDown.contains( keyCode );
    }
    
    public boolean isControlDown()
    {
        return isKeyDown( KeyEvent.VK_CONTROL );
    }
    
    public boolean isCtrlShiftDown()
    {
        return isKeyDown( KeyEvent.VK_CONTROL ) && isKeyDown( KeyEvent.VK_SHIFT );
    }
    
    
    public synchronized void install()
    {
        if ( this.installed )
        {
            return;
        }
        if ( this.dispatcher == null )
        {
            this.dispatcher = new Dispatcher();
        }
        
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( this.dispatcher );
        this.installed = true;
    }
    
    
    public synchronized void uninstall()
    {
        if ( this.installed )
        {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher( this.dispatcher );
            this.installed = false;
        }
    }
    
    
    private void keyPressed( final KeyEvent e )
    {
        this.keysDown.add( e.getKeyCode() );
        // A press carrying the control or shift modifier also records that modifier key, so
        // pressing S with control held records both codes even if control's own press was not
        // seen.
        if ( KeyUtils.isCtrlDown( e ) )
        {
            this.keysDown.add( KeyEvent.VK_CONTROL );
        }
        if ( KeyUtils.isShiftDown( e ) )
        {
            this.keysDown.add( KeyEvent.VK_SHIFT );
        }
    }
    
    private void keyReleased( final KeyEvent e )
    {
        // Only the released key's own code is removed, so a key whose release event never arrives
        // stays recorded.
        this.keysDown.remove( e.getKeyCode() );
    }
    
    private class Dispatcher implements KeyEventDispatcher
    {
        @Override
        public boolean dispatchKeyEvent( final KeyEvent e )
        {
            switch ( e.getID() )
            {
                case KeyEvent.KEY_PRESSED:
                {
                    keyPressed( e );
                    break;
                }
                case KeyEvent.KEY_RELEASED:
                {
                    keyReleased( e );
                    break;
                }
            }
            
            // Returning false lets normal dispatch continue, so the logger only watches events and
            // never consumes them.
            return false;
        }
    }
}
