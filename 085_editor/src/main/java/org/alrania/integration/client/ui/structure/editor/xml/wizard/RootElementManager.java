/*
 * Keeps a list of root element names for each XSD file used by the start page, and fetches missing
 * lists from the server. retrieveRootNames cancels any earlier request and submits a GetRootsJob.
 * It disables the start page's panel and blocks the calling thread until the job's latch opens,
 * and the job passes the names to the start page. Names are stored per ServerFile as sets in
 * insertion order without duplicates, and callers get copies.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.UiJobManager;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.ui.util.UiUtils;

final class RootElementManager
{
    private final XmlStructureWizardStartPage startPage;
    private final RootElementCache rootCache;
    /**
     * Most recent request; only cancelCurrentJob clears it.
     */
    private GetRootsJob getRootsJob;

    public RootElementManager( XmlStructureWizardStartPage startPage )
    {
        this.startPage = startPage;
        this.rootCache = new RootElementCache();
    }

    public Collection<String> getRoots( ServerFile xsdFile )
    {
        return rootCache.getRoots( xsdFile );
    }

    public boolean isCached( ServerFile xsdFile )
    {
        return rootCache.isCached( xsdFile );
    }

    public void updateRootCache( ServerFile xsdFile, Collection<String> rootNames )
    {
        rootCache.updateRootCache( xsdFile, rootNames );
    }

    public void retrieveRootNames( ServerFile xsdFile )
    {
        // cancel the current job, if any
        UiJobManager jobMgr = ApplicationUi.getJobManager();
        if ( getRootsJob != null )
        {
            jobMgr.cancelJob( getRootsJob );
        }

        // send the getRootNames request in a separate job; the page
        // waits for the result of the server call before proceeding
        getRootsJob = new GetRootsJob( startPage, xsdFile );
        getRootsJob.submit();

        // The panel stays disabled during the wait, and the finally block re-enables it even if
        // the wait is interrupted.
        UiUtils.setEnabledRecursively( startPage.getMainPanel(), false );
        try
        {
            getRootsJob.waitUntilDone();
        }
        catch ( InterruptedException e )
        {
            // Restores the interrupt flag that catching the exception cleared, so code further up
            // can still see it.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        finally
        {
            UiUtils.setEnabledRecursively( startPage.getMainPanel(), true );
        }
    }

    public void cancelCurrentJob()
    {
        UiJobManager jobMgr = ApplicationUi.getJobManager();
        if ( getRootsJob != null )
        {
            jobMgr.cancelJob( getRootsJob );
            getRootsJob = null;
        }
    }

    private static final class RootElementCache
    {
        private final Map<ServerFile, Set<String>> cache = Maps.newHashMap();

        public Collection<String> getRoots( ServerFile xsdFile )
        {
            // Asking for an uncached file stores an empty set, so isCached returns true for that
            // file afterwards.
            Set<String> roots = cache.get( xsdFile );
            if ( roots == null )
            {
                roots = Sets.newLinkedHashSet();
                cache.put( xsdFile, roots );
            }

            // Returns an unmodifiable copy in the same order, so callers can't change the cached
            // set.
            return ImmutableSet.copyOf( roots );
        }

        public boolean isCached( ServerFile xsdFile )
        {
            return cache.containsKey( xsdFile );
        }

        public void updateRootCache( ServerFile xsdFile, Collection<String> rootNames )
        {
            Set<String> uniqueRoots = getUniqueRoots( rootNames );
            cache.put( xsdFile, uniqueRoots );
        }

        /**
         * A null collection gives an empty set, and duplicates are dropped; for example ["a", "b",
         * "a"] becomes ["a", "b"].
         */
        private Set<String> getUniqueRoots( Collection<String> rootNames )
        {
            Set<String> uniqueRoots = Sets.newLinkedHashSet();
            if ( rootNames != null )
            {
                uniqueRoots.addAll( rootNames );
            }
            return uniqueRoots;
        }
    }
}
