/*
 * Imports and exports a transformation's mappings and renamed target nodes ("multiple folders") as
 * files for the page it was created with. Each public entry point only submits the work to the
 * application worker through submitForParallel, and the file dialogs inside that work go through
 * UiThreadSupplier. An import picks a file and parses either XML or, for suitable Salesforce
 * partner-wizard requests, SDL. It then hands the result to applyImportedData, which merges the
 * mappings and updates the page's tree mapper. Export failures are logged, while import failures
 * are reported through ErrorLog.attention.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import com.google.common.base.Supplier;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.structure.StructureNature;
import org.alrania.integration.salesforce.mapping.SdlToSoapMappingConverter;
import org.alrania.io.FileUtils;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.util.file.FileProducer;
import org.alrania.util.preference.PreferencesKey;

final class MappingImporterExporterImpl implements MappingImporter,
        MappingExporter {
    /**
     * Names the preference entry under which the last used mapping file is remembered.
     */
    private static final String PREFERENCE_KEY = "MappingFile";
    private static final FileFilter XML_FILE_FILTER = new SuffixFileChooserFilter(
            ".xml");
    /**
     * This filter is offered for import only when isSdlImportSupported allows SDL. Export always
     * uses the XML-only filter.
     */
    private static final FileFilter XML_AND_DL_FILE_FILTER = new SuffixFileChooserFilter(
            Arrays.asList(".xml", ".jdl", ".sdl"));

    private final TransformationPage page;
    private final RecentFileStore recentFiles;

    public MappingImporterExporterImpl(TransformationPage page) {
        this.page = page;

        // The key is built from this class, so all instances share the same store. The store keeps
        // one file for every import and export dialog.
        PreferencesKey key = new PreferencesKey(getClass(), PREFERENCE_KEY);
        recentFiles = new PreferencesFileStore(key,
                1);
    }

    @Override
    public void exportMappings(final Transformation transformation) {
        Application.getWorker().submitForParallel(
                new ApplicationWorker.SafeRunnable() {
                    @Override
                    public void run() {
                        exportMappingsImpl(transformation);
                    }
                });
    }

    @Override
    public void exportMultipleFolders(final Transformation transformation) {
        Application.getWorker().submitForParallel(
                new ApplicationWorker.SafeRunnable() {
                    @Override
                    public void run() {
                        exportMultipleFoldersImpl(transformation);
                    }
                });
    }

    private void exportMappingsImpl(Transformation transformation) {
        try {
            // Mappings and renamed nodes go into one file. The writer asks the producer for the
            // target and writes nothing if the producer returns null.
            List<String> mappings = transformation.getMapList();
            Map<String, String> multipleFolders = transformation.getRenamedNodes();
            FileProducer fileProvider = new ExportFileProducer(transformation, "_mappings.xml");
            new MappingsXmlWriter(mappings, multipleFolders, fileProvider).write();
        } catch (IOException e) {
            ErrorLog.log(MappingImporterExporterImpl.class, "Failed to export the mappings: " + e.getMessage(), e);
        }
    }

    private void exportMultipleFoldersImpl(Transformation transformation) {
        try {
            Map<String, String> multipleFolders = transformation.getRenamedNodes();
            FileProducer fileProvider = new ExportFileProducer(transformation, "_multiple_folders.xml");
            new MultipleFoldersXmlWriter(multipleFolders, fileProvider).write();
        } catch (IOException e) {
            ErrorLog.log(MappingImporterExporterImpl.class, "Failed to export the mappings: " + e.getMessage(), e);
        }
    }

    /**
     * This class is not static because it reads the enclosing instance's page and recent-file
     * store. It suggests a file named from the transformation and the postfix. For example,
     * "Orders" plus "_mappings.xml" gives "Orders_mappings.xml", with unsafe characters replaced
     * by '_'.
     */
    private class ExportFileProducer implements FileProducer {
        private final Transformation transformation;
        private final String postfix;

        public ExportFileProducer(Transformation transformation, String postfix) {
            this.transformation = transformation;
            this.postfix = postfix;
        }

        @Override
        public File getFile() {
            return UiThreadSupplier.call(new Supplier<File>() {
                @Override
                public File get() {
                    FileChooser fileChooser = getFileChooser();
                    File suggestedFile = getSuggestedFile(fileChooser);

                    return fileChooser.getFileToSave(null, XML_FILE_FILTER,
                            recentFiles, "Export mappings to file:",
                            suggestedFile);
                }
            });
        }

        private FileChooser getFileChooser() {
            return ApplicationFileChooser.getInstance(page.getWindow());
        }

        private File getSuggestedFile(FileChooser fileChooser) {
            File currentDirectory = fileChooser.getCurrentDirectory();
            // When there is no current directory, no file is suggested and the save dialog
            // receives null.
            return currentDirectory != null ? new File(currentDirectory,
                    getPreSelectedFileName()) : null;
        }

        private String getPreSelectedFileName() {
            return FileUtils.getSafeFileName(transformation.getName() + postfix, '_');
        }
    }

    @Override
    public void importMappings(final Transformation transformation) {
        Application.getWorker().submitForParallel(
                new ApplicationWorker.SafeRunnable() {
                    @Override
                    public void run() {
                        importMappingsImpl(transformation);
                    }
                });
    }

    @Override
    public void importMultipleFolders(final Transformation transformation) {
        Application.getWorker().submitForParallel(
                new ApplicationWorker.SafeRunnable() {
                    @Override
                    public void run() {
                        importMultipleFoldersImpl(transformation);
                    }
                });
    }

    private void importMappingsImpl(Transformation transformation) {
        try {
            FileFilter formats = getSupportedMappingFormatsForImport(transformation);
            FileProducer producer = new ImportFileProducer(page.getWindow(),
                    formats, recentFiles);
            File file = producer.getFile();
            // A null file means the dialog returned no choice, so the import ends without a
            // message.
            if (file == null) {
                return;
            }

            // Any file that does not match ".xml", such as a .jdl or .sdl file allowed by the
            // wider filter, is read as SDL.
            if (".xml".equals(FileUtils.getExtension(file, true))) {
                importMappingsFromXml(transformation, file);
            } else {
                importMappingsFromSDL(transformation, file);
            }
        } catch (Exception e) {
            // Every exception is caught, so a parse or mapper failure is shown to the user here
            // and does not escape the worker task.
            handleImportMappingsError(e);
        }
    }

    private void importMappingsFromXml(Transformation transformation, File file)
            throws Exception {
        MappingsXmlReader xmlReader = new MappingsXmlReader();
        xmlReader.read(file);
        // Both the mappings and the renamed folders read from the XML are applied.
        applyImportedData(transformation, xmlReader.getMappings(),
                xmlReader.getMultipleFolders());
    }

    private void importMappingsFromSDL(Transformation transformation, File sdl)
            throws IOException, TreeMapperException {
        SdlMappingsImporter importer = new SdlMappingsImporter(transformation,
                page.getTreeMapper());
        List<String> mappings = importer.getMappings(sdl);
        // SDL yields only mappings, so passing null folders leaves the renamed nodes unchanged.
        applyImportedData(transformation, mappings, null);
    }

    private void importMultipleFoldersImpl(Transformation transformation) {
        try {
            FileProducer producer = new ImportFileProducer(page.getWindow(),
                    XML_FILE_FILTER, recentFiles);
            MultipleFolderXmlReader reader = new MultipleFolderXmlReader(
                    producer);
            Map<String, String> folders = reader.read();
            // Only folders are applied, and null mappings leave the current mapping list as it is.
            applyImportedData(transformation, null, folders);
        } catch (Exception e) {
            handleImportFoldersError(e);
        }
    }

    private FileFilter getSupportedMappingFormatsForImport(
            Transformation transformation) {
        if (isSdlImportSupported(transformation)) {
            return XML_AND_DL_FILE_FILTER;
        } else {
            return XML_FILE_FILTER;
        }
    }

    /**
     * SDL import requires all four of these: a Salesforce partner-wizard transformation, an input
     * structure that is not a tree, a request role rather than a response role, and a method the
     * SOAP converter supports for requests.
     */
    private boolean isSdlImportSupported(Transformation transformation) {
        if (!transformation.isPartOfSalesforcePartnerWizard()) {
            return false;
        }

        if (transformation.getInputStructure().getStructureNature() == StructureNature.Tree) {
            return false;
        }

        SalesforceWizardRole role = transformation.getSalesforceWizardRole();
        if (role.isResponse()) {
            return false;
        }

        return SdlToSoapMappingConverter.isSupportedForRequest(role.method);
    }

    private void applyImportedData(Transformation transformation,
            List<String> mappings, Map<String, String> multipleFolders)
            throws TreeMapperException {
        TreeMapper treeMapper = page.getTreeMapper();
        if (mappings != null) {
            // For partner-wizard requests, the merge keeps the existing mappings that pass the
            // filter and drops imported mappings whose target path is already mapped. Otherwise
            // the imported list is used unchanged.
            mappings = ImportedMappingsMerger.merge(transformation, mappings);
            treeMapper.setMapList(mappings, true);
            // Hidden nodes are refreshed only after the new map list is in place.
            treeMapper.updateHiddenNodesOnMapChange();
        }
        if (multipleFolders != null) {
            treeMapper.setRenamedTargetNodes(multipleFolders);
            // After the renamed nodes are set, the mapper is marked dirty with the visual flag
            // off.
            treeMapper.setDirty(/* dirty */true, /* visual */false);
        }
    }

    private void handleImportMappingsError(Exception e) {
        // Import errors go through attention, while export errors only go through log.
        ErrorLog.attention(MappingImporterExporterImpl.class, "Failed to import the mappings: " + e.getMessage(), e);
    }

    private void handleImportFoldersError(Exception e) {
        ErrorLog.attention(MappingImporterExporterImpl.class, "Failed to import the multiple folders: " + e.getMessage(), e);
    }
}
