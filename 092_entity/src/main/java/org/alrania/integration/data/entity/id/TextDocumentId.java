/*
 * Typed id for a text document: stores its uuid through the superclass and reports its entity
 * kind.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * Id of a text document.
 */
public class TextDocumentId extends IntegrationEntityId {

    public TextDocumentId() { }

    public TextDocumentId(String uuid) {
        super(uuid);
    }

    @Override
    public EntityType getEntityType() {
        // The reported kind is the general Document value, not one specific to text documents.
        return EntityType.Document;
    }
}
