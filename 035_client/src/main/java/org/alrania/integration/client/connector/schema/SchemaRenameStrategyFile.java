/*
 * Supplies the rename rules for references found while rewriting one XSD file. A reference to a
 * server file already processed keeps its recorded local name; any other gets a name built from a
 * hash of its server name and is remembered in newReferences, so MultipleSchemasProcessor can
 * fetch and rewrite that file next. checkLocation rejects missing or unknown schemaLocation
 * values.
 */
package org.alrania.integration.client.connector.schema;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.hash.Hashing;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.connector.serverapi.MultipleSchemas;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.XsdNamingStrategy;
import org.alrania.integration.design.util.SchemaRenameStrategy;

public class SchemaRenameStrategyFile implements SchemaRenameStrategy {

  /**
   * Holds only files first met in the current file; names for the whole run live in
   * processedFiles.
   */
  private final Map<String, String> newReferences = Maps.newHashMap();
  private final MultipleSchemas schemas;
  private final MultipleSchemasProcessor.ProcessedFiles processedFiles;
  private final XsdNamingStrategy xsdNamer;
  private final AbstractConnectorCall function;

  private File file;

  public SchemaRenameStrategyFile(
      AbstractConnectorCall function,  XsdNamingStrategy xsdNamer,
      MultipleSchemas schemas, MultipleSchemasProcessor.ProcessedFiles processedFiles) {

    this.schemas = schemas;
    this.processedFiles = processedFiles;
    this.function = function;
    this.xsdNamer = xsdNamer;
  }

  @Override
  public String newName(String serverFileName) {
    return renameReference(serverFileName);
  }

  private String renameReference(String serverFileName) {
    if (processedFiles.isProcessed(serverFileName)) {
      return processedFiles.getNewName(serverFileName);
    } else {
      // The name derives from the MD5 hex of the whole server file name. For example, "types.xsd"
      // and "a/types.xsd" share the base name "types" but get different names.
      String hashFileName = hashOfFileName(serverFileName);
      String newName = xsdNamer.createXsdName(function, hashFileName);
      // Not added to processedFiles here; that happens when processFile handles the reference, so
      // a repeated reference in the same file takes this branch again and overwrites the same key.
      newReferences.put(serverFileName, newName);
      return newName;
    }
  }

  void setFile(File file) {
    this.file = file;
  }

  /**
   * Needs setFile first, as both error messages read file.getName(). A null or empty location and
   * one absent from the server's schemas both raise checked exceptions.
   */
  public void checkLocation(String parent, String location) throws Exception {
    if (Strings.isNullOrEmpty(location)) {
      throw new Exception("Missing schemaLocation attribute in " + parent + " element in the file \"" + file.getName() + "\".");
    } else if (!schemas.contains(location)) {
      throw new Exception("The server did not return the referenced schema \"" + location + "\" referenced by the file \"" + file.getName() + "\".");
    }
  }

  private String hashOfFileName(String serverFileName) {
    // Guava renders the digest as 32 lowercase hex characters.
    return Hashing.md5().hashString(serverFileName, Charsets.UTF_8).toString();
  }

  public Set<Map.Entry<String, String>> newReferences() {
    return newReferences.entrySet();
  }
}
