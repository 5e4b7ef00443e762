package org.alrania.application.ui.util;

import com.google.common.base.Preconditions;

import java.awt.Desktop;
import java.io.File;

import org.apache.commons.lang.SystemUtils;

/**
 * A {@code NativeFileEditor} is used for opening a file in the external, default
 * native application. For example, the system might open {@code *.txt} files in
 * Notepad, opening them in response to
 * {@link NativeFileEditor#edit(File) edit(someTextFile)}.
 * 
 */
public abstract class NativeFileEditor {

    
    /**
     * Returns a new instance of a native file editor, depending on the OS.
     * 
     * @return a new instance of a native file editor, depending on the OS.
     */
    public static NativeFileEditor getEditor() {
        // Windows always gets the rundll32 launcher, which reports itself as supported. Elsewhere,
        // support depends on java.awt.Desktop offering the EDIT action.
        return SystemUtils.IS_OS_WINDOWS ? new WindowsEditor() : new DesktopEditor();
    }
    
    /**
     * Returns {@code true} if file editing is supported on this system. If
     * {@code false} is returned, do not call {@link #edit(File)}.
     * 
     * @return {@code true} if file editing is supported on this system.
     * 
     * @see Desktop#isSupported(java.awt.Desktop.Action) Desktop.isSupported(Action.EDIT)
     */
    public abstract boolean isSupported();
    
    /**
     * Opens the specified file in its respective native program.
     * 
     * @param file
     *         The file to open.
     * 
     * @throws Exception if any error occurs.
     */
    public abstract void edit(File file) throws Exception;
    
    
    private static class WindowsEditor extends NativeFileEditor {
        
        @Override
        public boolean isSupported() {
            return true;
        }
        
        @Override
        public void edit(File file) throws Exception {
            // Hands the canonical path to the Windows file protocol handler, which opens the
            // program associated with the file. Runtime.exec returns without waiting for that
            // process.
            String cmd = "rundll32 url.dll,FileProtocolHandler " + file.getCanonicalPath();
            Runtime.getRuntime().exec(cmd);
        }
    }
    
    private static class DesktopEditor extends NativeFileEditor {
        
        private final Desktop desktop;
        
        public DesktopEditor() {
            // Desktop.getDesktop throws on platforms without desktop support, so it is only called
            // after this check. Otherwise desktop stays null and isSupported returns false.
            if (Desktop.isDesktopSupported()) {
                desktop = Desktop.getDesktop();
            }
            else {
                desktop = null;
            }
        }
        
        @Override
        public boolean isSupported() {
            return desktop != null && desktop.isSupported(Desktop.Action.EDIT);
        }
        
        @Override
        public void edit(File file) throws Exception {
            // Fails with IllegalStateException when no Desktop exists. If a Desktop exists but
            // lacks EDIT, desktop.edit itself throws UnsupportedOperationException.
            Preconditions.checkState(desktop != null, "This editor is not supported." +
                    " You are not supposed to call this method if isSupported returns false" +
                    " (which it did (or at least would have done, had you called it)).");
            desktop.edit(file);
        }
    }
}
