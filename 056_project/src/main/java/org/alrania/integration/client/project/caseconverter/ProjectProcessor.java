/*
 * Runs a schema and case conversion over every transformation listed in a project's structure file
 * and records which ones changed. process() first resets both result sets, reads the structure
 * file named by the project's "structure-file" property, then passes each Transformation entity's
 * data file to one shared TransformationProcessor. The processor's affected flag decides where the
 * entity goes: into the affected set, which also removes its cached input and output .jtr files,
 * or into the skipped set. The result getters read the sets that process() filled.
 */
package org.alrania.integration.client.project.caseconverter;

import com.google.common.collect.Sets;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.io.Folder;
import org.alrania.xml.Elements;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ProjectProcessor {
	private final String projectName;
	private final File projectFolder;
	private final Folder dataRoot;
	private final Folder jtrRoot;
	private final DbSchemaTransformProvider schemaTransformProvider;

	private Document projectStructure;
	private Set<EntityDescriptor> affectedTransformations;
	private Set<EntityDescriptor> skippedTransformations;

	private boolean deleteJtrFiles;

	public ProjectProcessor(String projectName, File folder, Conversion conversion) {
		this.projectName = projectName;
		this.projectFolder = folder;
		this.schemaTransformProvider = DbSchemaTransformProvider.newProvider(conversion, new Folder(folder));
		this.dataRoot = ProjectFolders.getProjectDataFolder(folder);
		// Cached .jtr files for each transformation sit in the TransformationStructures subfolder
		// of the project cache folder; deleteJtrFile builds their names.
		this.jtrRoot = ProjectFolders.getCacheFolder(folder).subFolder("TransformationStructures");
		// Deletion of cached files is on unless setDeleteJtrFiles(false) is called before
		// process().
		this.deleteJtrFiles = true;
	}

	public void setDeleteJtrFiles(boolean value) {
		deleteJtrFiles = value;
	}

	public Collection<EntityDescriptor> getAffectedTransformations() {
		// Returns a new HashSet on each call, so callers cannot alter the recorded results.
		return Sets.newHashSet(affectedTransformations);
	}

	public Collection<EntityDescriptor> getSkippedTransformations() {
		return Sets.newHashSet(skippedTransformations);
	}

	public void process() throws Exception {
		// Fresh sets on each call, so a second process() run does not mix in results from an
		// earlier run.
		affectedTransformations = Sets.newHashSet();
		skippedTransformations = Sets.newHashSet();

		projectStructure = loadProjectFile();
		processTransformations();
	}

	private Document loadProjectFile() throws Exception {
		ProjectFile projectProps = ProjectFile.createForExistingProject(projectName, projectFolder, false);
		File structureFile = new File(projectFolder, projectProps.getProperty("structure-file"));
		return DomParser.parseFile(structureFile);
	}

	private void processTransformations() throws Exception {
		// One processor is reused for every entity, and its affected flag reflects only the latest
		// process call, so the flag is read right after each one.
		TransformationProcessor processor = new TransformationProcessor(schemaTransformProvider);
		Folder transformFolder = dataRoot.subFolder(EntityType.Transformation.name());
		for (Element element : getEntityElementsOfType(EntityType.Transformation)) {
			String entityId = element.getAttribute("entityId");
			EntityDescriptor transDesc = getTransformationDescriptor(entityId, element.getAttribute("name"));
			// The data file path is the data root's Transformation folder plus entityId and
			// ".xml"; for example, entity 17 reads 17.xml.
			File transformationFile = transformFolder.getFile(entityId + ".xml");

			processor.process(transformationFile);

			if (processor.wasLastTransformationAffected()) {
				affectedTransformations.add(transDesc);
				deleteJtrFiles(entityId);
			} else {
				skippedTransformations.add(transDesc);
			}
		}
	}

	private EntityDescriptor getTransformationDescriptor(String entityId, String name) {
		EntityDescriptor d = new EntityDescriptor(EntityType.Transformation, entityId);

		d.setName(name);

		return d;
	}

	private void deleteJtrFiles(String entityId) {
		deleteJtrFile(entityId, "input");
		deleteJtrFile(entityId, "output");
	}

	private void deleteJtrFile(String entityId, String kind) {
		// For entityId 17 and kind "input" this is 17_input.jtr. A file is removed only if it
		// exists and deletion is enabled; a failed delete is ignored and processing goes on.
		File f = jtrRoot.getFile(entityId + '_' + kind + ".jtr");
		if (f.exists() && deleteJtrFiles && !f.delete()) {
			// not critical, but we have to delete them
		}
	}

	private Elements getEntityElementsOfType(EntityType entityType) {
		// Selects Entity elements at any depth under the EntityType element whose name attribute
		// equals the given type's name.
		return Elements.matching("Project/EntityType[@name='" + entityType.name() + "']//Entity", projectStructure); //$NON-NLS-1$
	}
}
