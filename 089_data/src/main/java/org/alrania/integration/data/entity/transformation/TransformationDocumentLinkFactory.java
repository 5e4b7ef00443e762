/*
 * Builds a StrongEntityLink from a transformation's source or target TextDocument to the
 * transformation, looking the document up by ID through the lookup held since construction. Each
 * getter returns null when the transformation has no document ID. When the ID is set but the
 * lookup finds no document, it logs the missing link through LinkUtils and still returns null.
 * getInputAndOutputLink returns the input link alone.
 */
package org.alrania.integration.data.entity.transformation;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.LinkUtils;
import org.alrania.integration.data.entity.link.StrongEntityLink;

/**
 * Helper class for establishing links between transformations and the input/output documents
 * that they represent.
 */
class TransformationDocumentLinkFactory
{
    private final Transformation transformation;
    private final IntegrationEntityLookup dataLookup;

    public TransformationDocumentLinkFactory(Transformation tf, IntegrationEntityLookup lookup)
    {
        transformation = tf;
        dataLookup = lookup;
    }

    /**
     * Callers get only the source-document link here; the target link comes from getOutputLink.
     */
    public EntityLink getInputAndOutputLink()
    {
        return getInputLink();
    }

    public EntityLink getInputLink()
    {
        TextDocumentId sourceDocId = transformation.getSourceTextDocumentId();
        EntityLink result = null;
        if (sourceDocId != null) {
            TextDocument sourceDoc = dataLookup.getEntity(sourceDocId, TextDocument.class);
            if (sourceDoc != null) {
                // The document is passed first and the transformation second, and getOutputLink
                // uses the same order.
                result = new StrongEntityLink(sourceDoc, transformation);
            }
            else {
                LinkUtils.logMissingLink(transformation, EntityType.Document, sourceDocId);
            }
        }

        return result;
    }

    public EntityLink getOutputLink()
    {
        EntityLink result = null;
        TextDocumentId targetDocId = transformation.getTargetTextDocumentId();
        if (targetDocId != null) {
            TextDocument targetDoc = dataLookup.getEntity(targetDocId, TextDocument.class);
            if (targetDoc != null) {
                result = new StrongEntityLink(targetDoc, transformation);
            }
            else {
                LinkUtils.logMissingLink(transformation, EntityType.Document, targetDocId);
            }
        }

        return result;
    }
}
