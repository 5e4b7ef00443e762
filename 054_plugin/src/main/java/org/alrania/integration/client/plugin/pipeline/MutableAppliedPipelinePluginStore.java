/*
 * Extends the read-only store with replacing, removing and copying an entity's plugin
 * associations, and with writing or reading the whole store as character streams.
 */
package org.alrania.integration.client.plugin.pipeline;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface MutableAppliedPipelinePluginStore extends AppliedPipelinePluginStore {

    void setAssociations(IntegrationEntity entity, Iterable<AppliedPipelinePlugin> plugins);

    boolean removeAll(IntegrationEntity entity);

    void copy(IntegrationEntity source, IntegrationEntity target);

    void persist(Writer writer) throws IOException;

    void load(Reader reader) throws IOException;
}
