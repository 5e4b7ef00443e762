package org.alrania.integration.client.mapping;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

@ParametersAreNonnullByDefault
public final class CromTreeFactory {

    private final Transformation    tx;
    private final SourceTarget      st;

    public CromTreeFactory(final Transformation t, final SourceTarget s) {
        tx = Preconditions.checkNotNull(t, "tx");
        st = Preconditions.checkNotNull(s, "st");
    }

    /**
     * Creates the CROM tree for the current source or target and the current transformation. This
     * is done by retrieving a <code>MappingStructureFactory</code> using the bean name
     * <code>"core.MappingStructureFactory"</code>, according to the source-target.
     * 
     * @return the CROM tree structure. If no such bean name exists in the application, just
     *         {@link ErrorLog} it and return <code>null</code>.
     */
    @Nullable
    public CROM_Tree createTree() throws MappingTreeStructureException {
        final MappingTreeStructure structure = createMappingTreeStructure();

        // Null means no factory bean is configured; that was already logged, so null is passed on.
        if (structure == null) {
            return null;
        }

        return CROM_Tree.fromMappingStructure(structure);
    }

    private MappingTreeStructure createMappingTreeStructure() throws MappingTreeStructureException {
        final String beanName = "core.MappingStructureFactory";

        if (Application.containsBean(beanName)) {
            final MappingStructureFactory factory =
                            Application.getBean(beanName, MappingStructureFactory.class);
            // Any value other than SourceTarget.Source takes the output structure.
            return st == SourceTarget.Source ? factory.getInputStructure(tx) : factory.getOutputStructure(tx);
        } else {
            // This logs instead of throwing, so callers of createTree must handle a null tree.
            ErrorLog.attention(getClass(), null, new Exception(
                            "The application is not configured to create mapping tree structures."));
            return null;
        }
    }
}
