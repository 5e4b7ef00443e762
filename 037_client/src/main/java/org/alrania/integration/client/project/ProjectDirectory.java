package org.alrania.integration.client.project;

import java.io.File;

/**
 * Provides the projects root and fresh project names. The one-argument suggestion checks the given
 * output directory instead of getLocation().
 */
public interface ProjectDirectory {
    
    public static final String NAME = "projects";
    
    /**
     * @return the directory all Integration Projects exist in
     */
    public File getLocation();
    
    /**
     * @return a suggested name that does not exist in the Project Directory
     */
    public String getSuggestedNewProjectName();

    /**
     * Like <code>getSuggestedNewProjectName</code>, but for the given
     * output directory.
     * 
     * @param outputDirectory
     * @return a suggested name that does not exist in the Output Directory
     */
    public String getSuggestedNewProjectName(File outputDirectory);
}
