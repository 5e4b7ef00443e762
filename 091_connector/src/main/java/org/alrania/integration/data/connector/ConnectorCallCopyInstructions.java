/*
 * Gives a freshly copied connector call its own schema files and cached structures. handle first
 * copies the project's cached mapping structures to the copy. It then gathers the original's
 * output XSD, and its input XSD only when a request transformation exists, together with every
 * file they require. Each file whose name carries a GUID is copied under the copy's function ID,
 * its references are rewritten, and the copy's schema properties are pointed at the new names. One
 * NewNameFunction instance serves both the file renaming and the property update, so both see the
 * same names.
 */
package org.alrania.integration.data.connector;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.Files;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.copy.AdditionalCopyInstructions;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.structure.CallStructureSchema;
import org.alrania.integration.data.structure.XsdBasedStructure;
import org.alrania.io.Folder;
import org.alrania.string.RegexUtils;
import org.alrania.xml.xsd.XsdReferenceReplacer;

public final class ConnectorCallCopyInstructions extends AdditionalCopyInstructions {

	@ExtensionObjectConstructor
	public ConnectorCallCopyInstructions(IntegrationEntity original) {
		super(original);
	}

	@Override
	public void handle(IntegrationEntity copy, ManagedProject parent) {
		// Structures are copied before the XSD work; the cast in the next call assumes the copy is
		// a ConnectorCall and fails with ClassCastException otherwise.
		copyJtrFiles(copy, parent);
		processXsds((ConnectorCall) copy, parent);
	}

	private void copyJtrFiles(IntegrationEntity copy, ManagedProject parent) {
		copyCachedStructures(parent.getConnectorCallMappingStructureCache(), copy);
	}

	private void processXsds(ConnectorCall copy, ManagedProject parent) {
		// The original is the entity given to the constructor, cast the same way as the copy.
		ConnectorCall original = (ConnectorCall) getOriginal();
		Folder workDir = createWorkDir(parent);
		try {
			Xsds xsds = new Xsds(original, parent.getFileStore());
			// Built from the copy, so the replacement GUID is the copy's function ID; sharing this
			// instance keeps file names and schema properties in step through its cache.
			NewNameFunction nameFunction = new NewNameFunction(copy);
			xsds.rename(nameFunction);
			updateConnectorCallProperties(copy, nameFunction);
		} catch (Exception e) {
			// Throwables.propagate rethrows unchecked exceptions as they are and wraps checked
			// ones in a RuntimeException.
			throw Throwables.propagate(e);
		} finally {
			// Runs on success and failure alike, so the temporary folder is removed either way.
			workDir.delete();
		}
	}

	private static Folder createWorkDir(ManagedProject parent) {
		File tempDir = ApplicationTempFolder.newLikelyUniqueFolder("cc-copy-" + parent.getProject().getID(), false);
		Folder workDir = new Folder(tempDir);
		workDir.createOnDisk();
		return workDir;
	}

	private static void updateConnectorCallProperties(ConnectorCall newConnectorCall,
			NewNameFunction nameFunction) {
		AbstractConnectorCall acc = (AbstractConnectorCall) newConnectorCall;
		// The input schema is replaced only when a request transformation exists, matching the
		// files gathered in Xsds; the output schema is always replaced.
		if (acc.hasRequestTransformation()) {
			acc.setInputSchema(
					renameXmlStructureFile(newConnectorCall.getInputStructure().getSchema(), nameFunction));
		}
		acc.setOutputSchema(
				renameXmlStructureFile(newConnectorCall.getOutputStructure().getSchema(), nameFunction));
	}

	private static CallStructureSchema renameXmlStructureFile(CallStructureSchema schema, NewNameFunction nameFunction) {
		// A name without a matching GUID comes back unchanged, so the new schema then keeps the
		// old file name; the root element is always kept.
		String newFileName = nameFunction.apply(schema.getSchemaName());
		return new CallStructureSchema(newFileName, schema.getRootElement());
	}

	/**
	 * Replaces the GUID embedded in a connector XSD file name with the GUID of
	 * the new connector call, remembering each renaming.
	 */
	@VisibleForTesting
	static class NewNameFunction implements Function<String, String> {

		private final String newGuid;

		/**
		 * Maps each original name that matched to its new name, so repeated calls for one file
		 * return the same result without matching again.
		 */
		private final Map<String, String> renamedFiles = Maps.newHashMap();

		/**
		 * Compiled once per instance, case-insensitive, and used with matches(), so the whole name
		 * must fit: the fixed prefix, one segment without dots, a GUID in group 1, then a dot and
		 * more text.
		 */
		private final Pattern pattern;

		public NewNameFunction(ConnectorCall newConnectorCall) {
			newGuid = newConnectorCall.getFunctionID().toString();
			// Matches "alrania.", one segment without dots, a GUID, a dot and at least one more
			// character, in any case. For example, "alrania.EBS.<old guid>.request.xsd" becomes
			// "alrania.EBS.<new guid>.request.xsd".
			pattern = Pattern.compile("jitterbit\\.[^\\.]+\\.(" + RegexUtils.guidRegex() + ")\\..+",
					Pattern.CASE_INSENSITIVE);
		}

		@Override
		public String apply(String fileName) {
			// Names that did not match are not cached and are matched again on every call.
			String newName = renamedFiles.get(fileName);
			if (newName != null) {
				return newName;
			}

			Matcher matcher = pattern.matcher(fileName);
			if (!matcher.matches()) {
				// An unchanged result is how Xsds.rename knows to leave a file alone.
				return fileName;
			}

			String oldGuid = matcher.group(1);
			// String.replace swaps every occurrence of the old GUID in the name, not only the
			// matched group.
			newName = fileName.replace(oldGuid, newGuid);
			renamedFiles.put(fileName, newName);
			return newName;
		}

	}

	/**
	 * Holds the original call and the project's file store; rename does the copying, registering
	 * and reference rewriting in one pass.
	 */
	private static class Xsds {

		private final ConnectorCall original;

		private final FileStore fileStore;

		public Xsds(ConnectorCall original, FileStore fileStore) {
			this.original = original;
			this.fileStore = fileStore;
		}

		public void rename(Function<String, String> nameFunction) throws Exception {
			// Maps old file-store path to new name; the same map feeds copyDependencies and the
			// reference rewrite.
			Map<String, String> renamed = Maps.newHashMap();
			Set<FileStoreFile> files = collectFiles(original);
			List<File> renamedFiles = Lists.newArrayList();

			for (FileStoreFile file : files) {
				String oldFileName = file.getPath();
				String newFileName = nameFunction.apply(oldFileName);
				if (oldFileName.equals(newFileName)) {
					continue;
				}

				renamed.put(oldFileName, newFileName);

				File sourceFile = file.getPhysicalRepresentation();
				// The copy is made beside the source's physical file, and the source is left in
				// place.
				File targetFile = new File(sourceFile.getParentFile(), newFileName);
				// Guava's Files.copy overwrites the target if it already exists.
				Files.copy(sourceFile, targetFile);
				renamedFiles.add(targetFile);
			}

			// Called only after all physical copies exist, with only the files that actually got a
			// new name.
			fileStore.copyDependencies(renamed);
			// Only the new copies are rewritten. A reference to a name that is not in the map is
			// kept as is.
			updateReferencesInFiles(renamedFiles, renamed);
		}

		/**
		 * A HashSet so that a file required by both structures, or by several files, is handled
		 * once.
		 */
		private Set<FileStoreFile> collectFiles(ConnectorCall original) throws FileStoreException {
			Set<FileStoreFile> files = Sets.newHashSet();
			if (original.hasRequestTransformation()) {
				collectFiles(original.getInputStructure(), files);
			}
			collectFiles(original.getOutputStructure(), files);
			return files;
		}

		private void collectFiles(XsdBasedStructure structure, Set<FileStoreFile> files)
				throws FileStoreException {
			String xsdPath = structure.getXsdPath();
			FileStoreFile file = fileStore.getFile(xsdPath);
			// A path the store does not know yields null and is skipped without error.
			if (file != null) {
				collectFiles(file, files);
			}
		}

		private void collectFiles(FileStoreFile file, Set<FileStoreFile> files) throws FileStoreException {
			// add returns false for a file already visited, which stops the recursion and keeps
			// cyclic requirements from looping forever.
			if (files.add(file)) {
				List<? extends FileStoreFile> requiredFiles = fileStore.getRequiredFiles(file.getPath());
				for (FileStoreFile requiredFile : requiredFiles) {
					collectFiles(requiredFile, files);
				}
			}
		}

		private void updateReferencesInFiles(List<File> files, final Map<String, String> renamed) throws Exception {
			Function<String, String> function = new Function<String, String>() {
				@Override
				public String apply(String name) {
					String newName = renamed.get(name);
					// Unmapped references pass through unchanged, so links to files that kept
					// their name stay valid.
					return newName != null ? newName : name;
				}
			};
			XsdReferenceReplacer replacer = new XsdReferenceReplacer(function);
			for (File file : files) {
				// Only the new copies are edited in place; the original files are never rewritten.
				replacer.replaceReferences(file);
			}
		}

	}

}
