/*
 * Puts a ModificationMonitorUi into a window section under the title "Last Modified At", using
 * this class's name as the ID. The UI is registered with the section as a disposable resource, and
 * setProject forwards to it.
 */
package org.alrania.integration.client.ui.entity;

import javax.swing.JComponent;

import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;

public final class ModificationMonitorWindowContent
    extends AbstractWindowSectionContent
{
    public static final String ID
        = ModificationMonitorWindowContent.class.getName();
    
    private final ModificationMonitorUi ui = new ModificationMonitorUi();

    public ModificationMonitorWindowContent( WindowSection section )
    {
        super( ID, section );
        addResource( new DisposableWindowElementResource( new Disposable[] { ui } ) );
    }

    public String getTitle()
    {
        return "Last Modified At";
    }

    public void decorate( JComponent shell )
    {
        doDefaultDecoration( shell, ui );
    }

    public void setProject( IntegrationProject project )
    {
        ui.setProject( project );
    }
}
