/*
 * Resolves, for upload, the files each schema imports by looking for them in one local folder. For
 * every RequiredFiles group it builds a new group with the same parent file and the local copies
 * found, in the original order; a single missing file aborts the whole lookup.
 */
package org.alrania.integration.client.connector.schema;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.upload.RequiredFiles;
import org.alrania.integration.filetransfer.client.upload.RequiredFilesProvider;

final class ImportedFilesProvider implements RequiredFilesProvider {

  @Override
  @Nullable
  public List<RequiredFiles> locateRequiredFiles(
      List<RequiredFiles> requiredFiles,
      File rootFolder) {

    List<RequiredFiles> result = Lists.newArrayList();
    for (RequiredFiles files : requiredFiles) {
      ServerFile parentFile = files.getParentFile();
      ImmutableList<File> foundFiles = findFilesOnDisk(rootFolder, files, parentFile);
      result.add(new RequiredFiles(parentFile, foundFiles));
    }
    return result;
  }

  private ImmutableList<File> findFilesOnDisk(
      File rootFolder,
      RequiredFiles files,
      ServerFile parentFile) {

    List<File> result = Lists.newArrayList();
    for (File requiredFile : files.getRequiredFiles()) {
      // Only the last name component is used, so a required file named dir/types.xsd is sought as
      // rootFolder/types.xsd; every import must sit flat in that folder.
      File candidate = new File(rootFolder, requiredFile.getName());
      if (candidate.exists()) {
        result.add(candidate);
      } else {
        String errorMessage = String.format(
            "Could not find the file \"%s\" which is imported by \"%s\". Looked for it here: %s",
            requiredFile.getName(), parentFile.getName(), rootFolder.getAbsolutePath());
        // Unchecked, so it escapes locateRequiredFiles and no partial list is returned.
        throw new RuntimeException(errorMessage);
      }
    }
    return ImmutableList.copyOf(result);
  }
}
