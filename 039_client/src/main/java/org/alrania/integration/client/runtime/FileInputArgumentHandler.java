package org.alrania.integration.client.runtime;

import java.io.File;

/**
 * Holds files named on the command line until process() is called.
 */
public interface FileInputArgumentHandler {
    
    /**
     * A file argument handler that does nothing, for applications that do
     * not handle file input arguments.
     */
    FileInputArgumentHandler NONE = new FileInputArgumentHandler() {
        @Override public void setProjectToOpen(File projectFile) {}
        @Override public void setJitterpackToImport(File jpFile) {}
        @Override public void process() {}
        @Override public boolean isEmpty() { return true; }
    };
    
    void setJitterpackToImport(File jpFile);
    
    void setProjectToOpen(File projectFile);
    
    boolean isEmpty();
    
    void process();
}
