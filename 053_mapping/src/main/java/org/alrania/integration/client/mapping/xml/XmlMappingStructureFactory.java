/*
 * Builds mapping trees for transformations whose input and output are XML structures. Each side
 * casts the transformation's structure to XmlStructure and asks the injected provider for a tree
 * by file path and root node name, passing whether it is the output side. A new callback collects
 * the provider's answer, which is then returned.
 */
package org.alrania.integration.client.mapping.xml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.AbstractMappingStructureFactory;
import org.alrania.integration.client.mapping.DefaultMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

/**
 * {@link MappingStructureFactory} for transformations with XML I/O.
 */
public final class XmlMappingStructureFactory extends AbstractMappingStructureFactory {

    private final TreeMapperInfoProvider infoProvider;

    public XmlMappingStructureFactory(final TreeMapperInfoProvider infoProvider) {
        // A null provider fails here at construction, so later lookups need no null check.
        this.infoProvider = Preconditions.checkNotNull(infoProvider);
    }

    @Override
    public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
        // Only XML is declared, and the getters below cast without checking, so any other
        // structure type would throw ClassCastException.
        return ImmutableList.of(XmlStructure.class);
    }

    @Override
    @Nullable
    public MappingTreeStructure getInputStructure(final Transformation transformation) throws MappingTreeStructureException {
        return createStructure((XmlStructure) transformation.getInputStructure(), false);
    }

    @Override
    @Nullable
    public MappingTreeStructure getOutputStructure(final Transformation transformation) throws MappingTreeStructureException {
        return createStructure((XmlStructure) transformation.getOutputStructure(), true);
    }

    @Nullable
    private MappingTreeStructure createStructure(final XmlStructure structInfo, final boolean isOutput) throws MappingTreeStructureException {
        // A new callback on each call keeps one lookup's result out of another.
        final DefaultMappingStructureCallback callback = new DefaultMappingStructureCallback();
        infoProvider.getJtrForStructure(structInfo.getFilePath(), structInfo.getRootNodeName(), isOutput, callback);
        // The callback is read only after the provider call returns.
        return callback.getMappingStructureOrThrow();
    }
}
