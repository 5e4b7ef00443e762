/*
 * Button action that generates an XSD from the shared model in the background. A click is deferred
 * to the event queue, where the model is marked not ready and a computation wrapping an
 * XsdProducer is started on a worker. The result goes to the callback, and errors go to the error
 * log at ATTENTION level under GenerateXsdPage.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.connect.db2xml.wizard.DbToXsdFactory.XSD;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

final class GenerateXsdAction extends AbstractAction
{
    private final XsdGeneratorModel model;
    private final Receiver<XSD> callback;
    /**
     * Stays NONE until setWaitService is called, so no wait indicator is shown by default.
     */
    private WaitService waitService = WaitService.NONE;

    public GenerateXsdAction(XsdGeneratorModel model, Receiver<XSD> callback)
    {
        super("&Generate XSD...");
        this.model = model;
        this.callback = callback;
    }

    public void setWaitService(WaitService waitService)
    {
        this.waitService = waitService;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Marked before the job starts, so the model shows not ready while the XSD is
                // produced.
                model.setNotReady();

                Computation<XSD> job = createJob();
                startJobInBackgroundThread(job);
            }
        });
    }

    private Computation<XSD> createJob()
    {
        // The XsdProducer reads the model; the callback receives the XSD it produces.
        return Computation.create(new XsdProducer(model), callback);
    }

    private void startJobInBackgroundThread(Computation<XSD> job)
    {
        job.swingWorkerBuilder().withErrorLog(ErrorLevel.ATTENTION, GenerateXsdPage.class)
                .withWaitService(waitService).buildAndExecute();
    }
}
