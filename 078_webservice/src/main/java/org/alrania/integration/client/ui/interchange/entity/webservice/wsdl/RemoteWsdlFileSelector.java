/*
 * Lets the user type a WSDL URL and turns it into either a WsdlFile locator or a processing job.
 * The input is a required URL field placed at the north of a container with an empty border.
 * Activating the selector also moves focus into the field, and undo/redo is installed on the
 * field's text component. getSelectedFile relies on the field's parsed URL, while getProcessingJob
 * uses the raw trimmed text.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.net.URL;

import javax.swing.text.JTextComponent;

import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.ui.Empty;
import org.alrania.ui.input.UrlInputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.undo.UndoRedoInstaller;

public final class RemoteWsdlFileSelector extends AbstractWsdlSelector
{
    private final UrlInputField urlField;

    public RemoteWsdlFileSelector()
    {
        super();
        urlField = createUrlField();
        doLayout();
    }

    public WsdlFile getSelectedFile()
    {
        WsdlFile wsdlFile = null;

        final URL wsdlUrl = urlField.getValue();
        if (wsdlUrl != null) // might be null when no input has been made or if input is invalid
        {
            wsdlFile = new WsdlFile();
            wsdlFile.setLocator(wsdlUrl.toString());
        }

        return wsdlFile;
    }

    @Override
    public boolean isValid()
    {
        return urlField.isFieldValid();
    }

    @Override
    public void setActive(final boolean enabled)
    {
        urlField.setActive(enabled);
        // Focus moves into the field only when it becomes active, not when it is switched off.
        if (enabled)
        {
            requestFocus();
        }
    }

    @Override
    public void installUndoRedo(final UndoRedoInstaller urInstaller)
    {
        final JTextComponent inputComponent = urlField.getInputComponent();
        urInstaller.install(inputComponent);
    }

    @Override
    public void requestFocus()
    {
        urlField.requestFocus();
    }

    @Override
    public WsdlProcessingJob getProcessingJob()
    {
        WsdlProcessingJob job = null;

        // the URL field does not contain a parsed URL, but its input text
        final String url = urlField.getText().trim();
        if (url.length() > 0)
        {
            job = new ProcessRemoteWsdlJob(url);
            return job;
        }

        return job;
    }

    private UrlInputField createUrlField()
    {
        final WsdlInputField wsdlField = new WsdlInputField();

        final String urlLabel = "URL";
        final UrlInputField urlInput = new UrlInputField(urlLabel, wsdlField, null);
        urlInput.setRequired(true);

        return urlInput;
    }

    private void doLayout()
    {
        final JTextComponent urlComp = urlField.getInputComponent();
        // The field's input component sits at the north edge, and the container gets an empty
        // border of FIELD_INSETS.
        setDisplayer(new BorderLayoutBuilder()
                        .north(urlComp)
                        .withBorder(Empty.border(FIELD_INSETS))
                        .container());
    }

}
