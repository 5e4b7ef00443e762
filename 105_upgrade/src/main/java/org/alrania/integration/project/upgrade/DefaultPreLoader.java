/*
 * Turns an upgrade strategy's instruction for one project into an allow-or-deny verdict. run asks
 * the strategy what to do with the project. For a backup-first instruction it also asks the
 * strategy to back up the project's parent folder. It then records the outcome in a volatile flag
 * and releases a one-count latch. getResult blocks on that latch, so run must finish first, either
 * earlier on the same thread or on another thread.
 */
package org.alrania.integration.project.upgrade;

import java.util.concurrent.CountDownLatch;

import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.UpgradeStrategy;

public final class DefaultPreLoader
{
    private final String projectName;
    private final ProjectFile projectFile;
    /**
     * Starts at one, so the first verdict releases every caller waiting in getResult.
     */
    private final CountDownLatch waitLatch;
    private final UpgradeStrategy strategy;

    private volatile boolean greenLighted;

    public DefaultPreLoader(
        String projectName,
        ProjectFile projectFile,
        UpgradeStrategy strategy)
    {
        this.projectName = projectName;
        this.projectFile = projectFile;
        this.strategy = strategy;
        waitLatch = new CountDownLatch(1);
    }

    public void run()
    {
        final UpgradeStrategy.Instruction instruction = strategy.getInstruction(projectName);

        switch (instruction)
        {
            case CANCEL:
                veto();
                break;

            case UPGRADE:
                giveGreenLight();
                break;

            case BACKUP_AND_UPGRADE:
                // The backup is given the folder holding the project file and the version it was
                // saved with; a false return vetoes the upgrade.
                if (strategy.doBackup(
                    projectName,
                    projectFile.getParentFolder(),
                    projectFile.getVersionSavedWith()))
                {
                    giveGreenLight();
                }
                else
                {
                    veto();
                }
                break;
        }
    }

    public ProjectVersionHandler.PreLoadingResult getResult()
    {
        try
        {
            waitLatch.await();

            if (greenLighted)
            {
                return ProjectVersionHandler.PreLoadingResult.ALLOWED;
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted wait restores the thread's interrupt flag and falls through to
            // DENIED.
            Thread.currentThread().interrupt();
        }

        return ProjectVersionHandler.PreLoadingResult.DENIED;
    }

    private void giveGreenLight()
    {
        // The flag is written before countDown, so a caller released by the latch reads the
        // verdict just set.
        greenLighted = true;
        waitLatch.countDown();
    }

    private void veto()
    {
        greenLighted = false;
        waitLatch.countDown();
    }
}
