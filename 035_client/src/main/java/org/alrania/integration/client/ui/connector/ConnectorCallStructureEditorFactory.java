/*
 * Creates structure editors for XSD-based structures that come from connector calls. The
 * structure's function call id yields an entity type, and the type's implementing class is loaded
 * by name. If that class is an AbstractConnectorCall subclass, it becomes the entity class of a
 * new ConnectorCallStructureEditor. Otherwise NotImplementedYetException is thrown, naming the
 * entity type.
 */
package org.alrania.integration.client.ui.connector;

import javax.annotation.Nullable;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XsdBasedStructure;
import org.alrania.lang.exception.NotImplementedYetException;

public final class ConnectorCallStructureEditorFactory implements StructureEditorFactory
{
    @Override
    public StructureEditor getEditor(Transformation tx, DataStructure dataStructure,
        SourceTarget whatToEdit, EntityExplorerSupport explorerSupport)
    {
        // Only XsdBasedStructure is handled; any other DataStructure makes this cast throw
        // ClassCastException.
        final XsdBasedStructure structureToEdit = (XsdBasedStructure) dataStructure;
        final IntegrationEntityId callId = structureToEdit.getFunctionCallId();
        
        final EntityType entityType = callId.getEntityType();
        final Class<? extends AbstractConnectorCall> connectorClass = getConnectorClass(callId);
        if (connectorClass == null) {
            throw new NotImplementedYetException(
                "We do not have a structure editor for connectors of type " + entityType);
        } else {
            return ConnectorCallStructureEditor.create(connectorClass, structureToEdit, whatToEdit, explorerSupport);
        }
    }

    /**
     * Returns null when the type cannot be instantiated, has no implementing class name, names a
     * class that is not an AbstractConnectorCall, or names a class that cannot be loaded.
     */
    @Nullable
    private static Class<? extends AbstractConnectorCall> getConnectorClass(IntegrationEntityId callId)
    {
        final EntityType entityType = callId.getEntityType();
        if (entityType.canBeInstantiated()) {
            final String className = entityType.getImplementingClassName().orNull();
            if (className != null) {
                try {
                    // Class.forName uses the calling class's loader and also initializes the
                    // loaded class.
                    final Class<?> associatedClass = Class.forName(className);
                    return AbstractConnectorCall.class.isAssignableFrom(associatedClass)
                        ? associatedClass.asSubclass(AbstractConnectorCall.class)
                        : null;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        
        return null;
    }
}
