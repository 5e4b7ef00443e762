/*
 * Shows a transformation's cached input or output mapping structure as an XML file. On execute, a
 * worker runs under the action's wait service and looks up the transformation's managed project.
 * It reads the structure for the chosen mode from that project's cache and writes it to a temp
 * file with the converter. The file then goes to the XML viewer on the event dispatch thread. If
 * there is no project or no cached structure, an info alert is shown instead.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.widget.XmlFileViewer;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.mapping.JtrForHumansConverter;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

abstract class ViewMappingStructureDataAction extends AbstractApplicationAction {

    /**
     * Chooses which side of the structure cache is read; its constant name is also part of the
     * temp file name.
     */
    protected static enum Mode {
        INPUT, OUTPUT
    }

    private final ApplicationWindow appWin;
    private final Transformation tx;
    private final Mode mode;

    public ViewMappingStructureDataAction(
            String actionId,
            ApplicationWindow appWin,
            Transformation tx,
            Mode mode) {
        super(actionId, TransformationActionDictionary.DICTIONARY);
        this.appWin = appWin;
        this.tx = tx;
        this.mode = mode;
    }

    @Override
    public void execute(ActionEvent e) {
        // The lookup and conversion are handed to the worker under the action's wait service, not
        // done inline in execute.
        KongaSwingWorker.runWhileWaiting(new Worker(), getWaitService());
    }

    private class Worker implements Runnable {

        @Override
        public void run() {
            try {
                Optional<MappingTreeStructure> mappingStructure = getMappingStructure();
                if (mappingStructure.isPresent()) {
                    File file = createFile(mappingStructure.get());
                    displayXml(file);
                } else {
                    Alert.info("There is no structure data available for viewing.", "No Structure Data");
                }
            } catch (Exception ex) {
                ErrorLog.attention(ViewMappingStructureDataAction.class, "An error occurred while opening the data", ex);
            }
        }

        private Optional<MappingTreeStructure> getMappingStructure() throws DataCacheException {
            ManagedProject managedProject = ProjectUtils.getManagedProject(tx);
            // A transformation with no managed project yields absent, which leads to the "no
            // structure data" alert.
            if (managedProject != null) {
                InputAndOutputMappingTreeStructureCache transformationMappingStructureCache =
                        managedProject.getTransformationMappingStructureCache();
                return (mode == Mode.INPUT
                        ? transformationMappingStructureCache.getInputStructure(tx.getID())
                        : transformationMappingStructureCache.getOutputStructure(tx.getID()));
            }
            return Optional.absent();
        }

        private File createFile(MappingTreeStructure tree) {
            // The name joins the transformation ID and the mode name, so ID 42 in output mode
            // gives "42_OUTPUT". Each side therefore gets its own file.
            File f = ApplicationTempFolder.newFile(tx.getID() + "_" + mode);
            // The temp file is removed when the JVM exits normally, not when the viewer closes.
            f.deleteOnExit();
            JtrForHumansConverter converter = new JtrForHumansConverter();
            converter.convert(tree, f);
            return f;
        }
    }

    private void displayXml(final File f) {
        // Creating and showing the viewer is posted to the Swing event dispatch thread, because
        // Swing components should be touched only there.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                XmlFileViewer viewer = XmlFileViewer.getViewer(appWin);
                viewer.viewFile(f);
            }
        });
    }
}
