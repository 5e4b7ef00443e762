/*
 * Decides which page follows the start page when an existing XSD is chosen rather than a sample
 * file. It caches the decision per selected server file, so returning to a file reuses the page
 * built for it. A root node page is built from the roots the start page collected, unless there is
 * exactly one root, in which case null tells the wizard to skip it. When an existing structure is
 * being edited, the new page is primed with it.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.ServerFile;

final class PageAfterStartFactory
{
    private final XmlStructureWizardStartPage startPage;
    private final XmlStructure toEdit;
    /**
     * Created on the first lookup.
     */
    private Map<ServerFile, XmlStructureWizardPage> nextPageCache;

    public PageAfterStartFactory(
        XmlStructureWizardStartPage startPage,
        XmlStructure toEdit )
    {
        this.startPage = startPage;
        this.toEdit = toEdit;
    }

    public XmlStructureWizardPage getNextPage()
    {
        // Only valid outside sample-file mode.
        assert !startPage.isSampleFileMode();

        ServerFile xsdFile = startPage.getSelectedFile();
        XmlStructureWizardPage page = getCachedNextPage( xsdFile );
        if ( page == null )
        {
            Collection<String> roots = startPage.getAvailableRoots();
            page = createNextPage( roots );
            // A null page is stored too, but it reads back as a cache miss, so a single-root file
            // is re-evaluated on each call.
            nextPageCache.put( xsdFile, page );
        }

        return page;
    }

    private XmlStructureWizardPage getCachedNextPage( ServerFile xsdFile )
    {
        if ( nextPageCache == null )
        {
            nextPageCache = Maps.newHashMap();
            return null;
        }
        return nextPageCache.get( xsdFile );
    }

    private XmlStructureWizardPage createNextPage( Collection<String> roots )
    {
        // Only a count of exactly one skips the page; with zero roots, a root node page is still
        // built over an empty list.
        if ( roots.size() == 1 )
        {
            // there's only one root element, so the root node page can be skipped
            return null;
        }

        return createRootNodePage( roots );
    }

    private XmlStructureWizardPage createRootNodePage( Collection<String> roots )
    {
        XmlStructureWizardRootNodePage rootNodePage =
            new XmlStructureWizardRootNodePage( startPage.getWizard(), roots );
        if ( toEdit != null )
        {
            // Lets the root page start from the edited structure's values.
            rootNodePage.setStructureToEdit( toEdit );
        }
        return rootNodePage;
    }
}
