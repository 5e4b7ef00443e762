package org.alrania.integration.client.ldap.ui;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.ui.util.KeyValueToolTip;

/**
 * Provides a tooltip message for display in a <code>JComponent</code> that
 * represents an {@link ObjectClassStructure}.
 */
public final class ClassStructureToolTip
{
    private final String tooltip;

    /**
     * Creates an <code>ClassStructureToolTip</code>.
     *
     * @param classStructure
     *            class structure to get tooltip information for
     */
    public ClassStructureToolTip(ObjectClassStructure classStructure)
    {
        // Built once, so later calls to get return the same string.
        tooltip = create(classStructure);
    }

    /**
     * Returns this tooltip's message.
     *
     * @return tooltip message
     */
    public String get()
    {
        return tooltip;
    }

    /**
     * Only name and OID are shown; structures get no description row.
     */
    private static String create(ObjectClassStructure classStructure)
    {
        // A linked map keeps the name row before the OID row.
        Map<Object, Object> table = Maps.newLinkedHashMap();
        table.put(PackageResources.AttributeViewer.NAME, classStructure.getName());
        table.put(PackageResources.AttributeViewer.OID, classStructure.getOid());
        return KeyValueToolTip.createTable(table);
    }
}
