/*
 * Menu action that builds a mapping tree structure from the page's text structure in a background
 * job and passes it to a viewer, using the page's wait service while the job runs. The work starts
 * through EventQueue.invokeLater. If the page cannot produce its structure, the definition error
 * is logged and no job is started.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

/**
 * An action to view a text document's structure tree.
 */
@SuppressWarnings("serial")
final class ViewStructureTreeAction extends AbstractAction
{
    private final TextDocumentPage page;

    public ViewStructureTreeAction(TextDocumentPage page)
    {
        super("Review structure...");
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Start later on the event dispatch thread.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                start();
            }
        });
    }

    private void start()
    {
        try {
            runJobInBackground(createJob());
        }
        catch (TextDocumentDefinitionException e) {
            // An invalid document definition goes to the error log, and the action then does
            // nothing further.
            ErrorLog.attention(getClass(), null, e);
        }
    }

    private Computation<MappingTreeStructure> createJob() throws TextDocumentDefinitionException
    {
        TextStructure structureRepresentation = page.getStructureRepresentation();
        // Pairs a builder that produces the tree from the structure with a viewer given the page
        // object's name.
        return Computation.create(
            new MappingTreeStructureBuilder(structureRepresentation),
            new MappingTreeStructureViewer(page.getObject().getName()));
    }

    private void runJobInBackground(Computation<MappingTreeStructure> job)
    {
        job.swingWorkerBuilder().withWaitService(page.getWaitService()).buildAndExecute();
    }
}
