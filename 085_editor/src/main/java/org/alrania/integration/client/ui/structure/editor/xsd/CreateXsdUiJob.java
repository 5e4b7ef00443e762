/*
 * Base background job that turns a sample-file factory into a CreateXsdResult. runImpl builds the
 * sample file, asks the subclass for the generated schemas, and publishes the result unless the
 * job was cancelled or interrupted in between. Failures from either step, and throwables escaping
 * the job, go to the optional error handler. The XSD file name is set before submission and may be
 * filled in by a subclass during generation.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import org.alrania.application.ui.job.ResultProducingUiJob;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.xml.xsd.GeneratedXsds;

/**
 * Runs in the background (blocking the dialog with a spinwheel) for attempting
 * to generate the XSD file(s).
 */
public abstract class CreateXsdUiJob extends
    ResultProducingUiJob<CreateXsdResult>
{
    private final SampleFileFactory sampleFileFactory;

    /**
     * Requested main XSD name; a subclass may replace a blank value while the job runs.
     */
    private String xsdFileName;

    /**
     * When this is still null at the moment of failure, the error is dropped without being
     * reported.
     */
    private volatile ExceptionHandler<Exception> errorHandler;


    public CreateXsdUiJob(final SampleFileFactory sampleFileFactory)
    {
        super("Generating XSD");

        this.sampleFileFactory = sampleFileFactory;

        setBlockUntilDone(true);
        setUncaughtExceptionHandler(new ExceptionHandler<Throwable>()
        {
            @Override
            public void caught(final Throwable exceptionOrError)
            {
                if (errorHandler != null)
                {
                    if (exceptionOrError instanceof Exception)
                    {
                        final Exception exception =
                            (Exception) exceptionOrError;
                        errorHandler.caught(exception);
                    }
                    else
                    {
                        // Throwables that are not Exceptions, such as an OutOfMemoryError, are
                        // wrapped so the Exception-only handler can still receive them.
                        errorHandler.caught(new Exception(exceptionOrError));
                    }
                }
            }
        });
    }


    public final void setXsdFileName(final String xsdFileName)
    {
        this.xsdFileName = xsdFileName;
    }


    protected final String getXsdFileName()
    {
        return xsdFileName;
    }


    public final void setErrorHandler(
        final ExceptionHandler<Exception> errorHandler)
    {
        this.errorHandler = errorHandler;
    }


    @Override
    protected final void runImpl()
        throws InterruptedException
    {
        try
        {
            setMessage("Reading the XML file");
            final SampleFile sampleFile = sampleFileFactory.createSampleFile();

            // Checked after each slow step: a job cancelled while reading never starts generation,
            // and one cancelled while generating never delivers a result.
            if (isCancelled() || Thread.currentThread().isInterrupted())
            {
                return;
            }

            setMessage("Generating the XSD");
            final GeneratedXsds xsds = generateXsds(sampleFile);

            if (isCancelled() || Thread.currentThread().isInterrupted())
            {
                return;
            }

            resultWasComputed(new CreateXsdResult(sampleFile, xsds));
        }
        catch (final InterruptedException e)
        {
            // Restores the interrupt flag rather than reporting it as an error, so an interrupted
            // job ends quietly without a result.
            Thread.currentThread().interrupt();
        }
        catch (final Exception e)
        {
            // Any other failure, e.g. content that is not valid XML or a failed download, goes to
            // the handler, and no result is delivered.
            if (errorHandler != null)
            {
                errorHandler.caught(e);
            }
        }
    }


    protected abstract GeneratedXsds generateXsds(final SampleFile sampleFile)
        throws Exception;
}
