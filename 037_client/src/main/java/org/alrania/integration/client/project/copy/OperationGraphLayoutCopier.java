package org.alrania.integration.client.project.copy;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.entity.settings.FileResource;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.xml.Elements;
import org.alrania.xml.XmlFileWriter;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Copies an operation's graph layout file to the copy.
 * The declaration file contains GUIDs that map to each member of the original operation graph;
 * however, it's important to remember that those GUIDs must be replaced with the corresponding GUIDs
 * of the member objects that belong to the cloned operation graph.
 */
final class OperationGraphLayoutCopier {
    /**
     * Each operation has its own file with this name, resolved through EntityResources.
     */
    private static final String fileName = "GraphLayout.xml";

    private final EntityResources resources;
    private final Operation original;
    private final Operation copy;

    // Maps the GUIDs of the original entities to the GUIDs of the cloned entities.
    private final Map<String, String> idTranslation; // maps from guid to guid

    /**
     * Converts the original operation's GUID to the GUID of its corresponding copy.
     * The operation graph's components will remain as references and therefore will not need their GUIDs replaced.
     */
    public OperationGraphLayoutCopier(EntityResources resources, Operation original, Operation copy) {
        this.resources = resources;
        this.original = original;
        this.copy = copy;

        idTranslation = Maps.newHashMap();
        // Only one pair is mapped, so only references to the operation itself are rewritten.
        idTranslation.put(original.getID().toString(), copy.getID().toString());
    }

    public OperationGraphLayoutCopier(EntityResources resources, Operation original, Map<IntegrationEntity, IntegrationEntity> cloneLookup) {
        this.resources = resources;
        this.original = original;

        // The cast throws if the clone is not an Operation; a missing clone fails the check below.
        this.copy = (Operation) cloneLookup.get(original);
        Preconditions.checkArgument(copy != null, "Cannot find the clone of the original operation");

        idTranslation = Maps.newHashMap();
        for (Map.Entry<IntegrationEntity, IntegrationEntity> entry : cloneLookup.entrySet()) {
            // Every cloned entity is mapped, not only operations, because the layout may reference
            // any member of the graph.
            idTranslation.put(entry.getKey().getID().toString(), entry.getValue().getID().toString());
        }
    }

    public void copy() {
        try {
            // Any failure is logged and swallowed, so the surrounding copy still succeeds without
            // a layout.
            doCopy();
        } catch (Exception e) {
            ErrorLog.log(EntityCopyMachine.class, "Failed to copy the operation graph layout.", e);
        }
    }

    private void doCopy() throws Exception {
        final Document doc = readOriginalLayout();
        // When the original has no layout file, the copy gets none either.
        if (doc == null) {
            return;
        }

        // The file is written only if at least one GUID matched. Otherwise the copy has no layout
        // of its own.
        if (replaceGUIDs(doc)) {
            saveNewLayout(doc);
        }
    }

    private Document readOriginalLayout() throws Exception {
        String xmlString = getLayoutData(original);
        return xmlString == null ? null : DomParser.parseXmlString(xmlString);
    }

    private String getLayoutData(Operation operation) {
        final FileResource file = getResource(operation);
        return file.exists() ? file.read() : null;
    }

    private FileResource getResource(Operation op) {
        return resources.getFileResource(op, fileName);
    }

    /** Replaces all ID attributes and returns true if any were replaced.  */
    private boolean replaceGUIDs(Document doc) {
        boolean replacedGUID = false;

        // Replace all ID's in <Operation> elements.
        for (Element element : Elements.matching("/GraphLayout/Operation", doc)) {
            // Only opId on Operation and emailId on Email children of the GraphLayout root are
            // translated; other attributes are left as they are.
            boolean replaced = replaceIdAttribute(element, "opId");
            if (replaced) {
                replacedGUID = true;
            }
        }

        // Same for <Email> elements.
        for (Element element : Elements.matching("/GraphLayout/Email", doc)) {
            boolean replaced = replaceIdAttribute(element, "emailId");
            if (replaced) {
                replacedGUID = true;
            }
        }

        return replacedGUID;
    }

    private boolean replaceIdAttribute(Element element, String attrName) {
        final String guid = element.getAttribute(attrName);
        // GUIDs missing from the map, such as those of excluded or built-in members, stay
        // unchanged.
        final String replacement = idTranslation.get(guid);
        if (replacement != null) {
            element.setAttribute(attrName, replacement);
            return true;
        }
        return false;
    }

    private void saveNewLayout(Document doc) throws IOException {
        final XmlFileWriter w = new XmlFileWriter();
        StringWriter writer = new StringWriter();
        w.write(doc, writer);

        // Written to the copy's resource; the original's file is never modified.
        getResource(copy).write(writer.getBuffer().toString());
    }
}
