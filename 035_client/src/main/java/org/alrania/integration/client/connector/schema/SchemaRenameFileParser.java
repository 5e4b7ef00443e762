/*
 * Rewrites the schema references inside one XSD file in place. process parses the file into a DOM,
 * lets SchemaRenameParser apply the rename strategy, and writes the document back over the same
 * file only when the parser reports it handled it; newReferences then lists server files first met
 * in this file with their new local names.
 */
package org.alrania.integration.client.connector.schema;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.connector.serverapi.MultipleSchemas;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.XsdNamingStrategy;
import org.alrania.integration.design.util.SchemaRenameParser;
import org.alrania.xml.XmlFileWriter;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;

public class SchemaRenameFileParser {

  private final SchemaRenameStrategyFile rename;


  public SchemaRenameFileParser(
      AbstractConnectorCall function, XsdNamingStrategy xsdNamer,
      MultipleSchemas schemas, MultipleSchemasProcessor.ProcessedFiles processedFiles) {

    this.rename = new SchemaRenameStrategyFile(function, xsdNamer, schemas, processedFiles);
  }

  public void process(File file) throws Exception {
    Document document = DomParser.parseFile(file, true);
    // Set before parsing so checkLocation can name this file in its error messages.
    rename.setFile(file);
    SchemaRenameParser parser = new SchemaRenameParser(rename, document);
    boolean managed = parser.process();
    if (managed) {
      new XmlFileWriter().write(document, file);
    }
  }

  public Set<Map.Entry<String, String>> newReferences() {
    return rename.newReferences();
  }
}
