/*
 * Holds at most one Jitterpak and one project file taken from the command line, and acts on them
 * when process is called. A Jitterpak import looks up a handler and an unpack callback as Spring
 * beans from ClientPlatform's application context, then passes the file to the handler. Either
 * lookup failing is reported as a fatal configuration error that names the file.
 */
package org.alrania.integration.client.runtime;

import java.io.File;

import org.alrania.application.config.FatalConfigurationError;
import org.alrania.integration.client.project.jitterpack.StartupJitterPackHandler;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.lang.exception.NotImplementedYetException;

public final class FileInputArgumentHandlerImpl implements FileInputArgumentHandler {
    
    /**
     * Set by setJitterpackToImport; a later call replaces an earlier one, and null clears it.
     */
    private File jitterpak;
    private File projectFile;
    
    @Override
    public void setJitterpackToImport(File jpFile) {
        this.jitterpak = jpFile;
    }
    
    @Override
    public void setProjectToOpen(File projectFile) {
        this.projectFile = projectFile;
    }
    
    @Override
    public boolean isEmpty() {
        return jitterpak == null && projectFile == null;
    }
    
    @Override
    public void process() {
        // The Jitterpak wins: with both files set, only the import runs and the project file is
        // ignored. With only a project file set, the call throws NotImplementedYetException, and
        // with neither set it does nothing.
        if (jitterpak != null) {
            importJitterpak();
        }
        else if (projectFile != null) {
            throw new NotImplementedYetException();
        }
    }

    private void importJitterpak() {
        assert jitterpak != null;
        
        StartupJitterPackHandler jp = getJitterPackHandler(jitterpak);
        UnpackCallback callback = getUnpackCallback(jitterpak);
        
        jp.handle(jitterpak, callback);
    }
    
    private StartupJitterPackHandler getJitterPackHandler(File jpFile) {
        try {
            return (StartupJitterPackHandler)ClientPlatform.getAppContext().getBean("ui.StartupJitterpackHandler");
        }
        catch (Exception e) {
            handleJitterpackConfigurationError(jpFile, e);
            
            return null;
        }
    }
    
    private void handleJitterpackConfigurationError(File jpFile, Exception cause) {
        String message = "The Alrania client has not been configured correctly to handle the" +
                                  " jitterpak " + jpFile.getAbsolutePath() + " that was specified on the command-line.";
        
        FatalConfigurationError.throwError(9, getClass(), cause, message);
    }
    
    private UnpackCallback getUnpackCallback(File jpFile) {
        try {
            return (UnpackCallback)ClientPlatform.getAppContext().getBean("ui.StartupJitterpackHandler.Callback");
        }
        catch (Exception e) {
            handleJitterpackConfigurationError(jpFile, e);
            
            return null;
        }
    }
}
