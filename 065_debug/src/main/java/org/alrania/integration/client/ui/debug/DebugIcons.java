/*
 * Holds debug-action icons as shared constants, each loaded once, when the class is initialized,
 * from an image file in the icons resource package.
 */
package org.alrania.integration.client.ui.debug;

import javax.swing.Icon;

import org.alrania.ui.util.ImageLoader;

public final class DebugIcons
{
    private static final String IMAGE_PACKAGE = "org.alrania.integration.client.ui.debug.resources.icons";
    
    public static final Icon START_16 = getIcon( "Play16.png" );
    public static final Icon START_24 = getIcon( "Play24.png" );
    public static final Icon CONTINUE_16 = getIcon( "Continue16.gif" );
    public static final Icon CONTINUE_32 = getIcon( "Continue24.gif" );
    public static final Icon PAUSE_16 = getIcon( "Pause16.png" );
    public static final Icon PAUSE_24 = getIcon( "Pause24.png" );
    public static final Icon STOP_16 = getIcon( "Stop16.png" );
    public static final Icon STOP_24 = getIcon( "Stop24.png" );
    public static final Icon STEP_16 = getIcon( "Step16.png" );
    public static final Icon STEP_24 = getIcon( "Step24.png" );
    public static final Icon STEP_32 = getIcon( "Step32.png" );
    
    /**
     * Every constant is loaded through this helper with the fixed package name, so a new icon
     * needs only a file in that package and a constant here.
     */
    private static Icon getIcon( final String fileName )
    {
        return ImageLoader.getImageIcon( IMAGE_PACKAGE, fileName );
    }
    
    /**
     * Constants only; the class is never instantiated.
     */
    private DebugIcons() {}
}
