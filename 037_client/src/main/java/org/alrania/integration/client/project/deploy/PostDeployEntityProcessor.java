package org.alrania.integration.client.project.deploy;

/**
 * Interface which must be implemented by all post-deploy preparation methods for entities.
 */
public interface PostDeployEntityProcessor {

    /**
     * blankPassword tells whether passwords are to be blanked out during processing.
     */
    void doPostDeployProcessing(boolean blankPassword);

}
