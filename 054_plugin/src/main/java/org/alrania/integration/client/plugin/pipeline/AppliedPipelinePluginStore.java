/*
 * Read-only source of the plugins applied to an entity, with listeners told when those
 * associations change; EMPTY returns no plugins and ignores listeners.
 */
package org.alrania.integration.client.plugin.pipeline;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Interface for objects that store applied pipeline plugins and support subscribing
 * to pipeline plugin association changes.
 */
public interface AppliedPipelinePluginStore {

    AppliedPipelinePluginStore EMPTY = new AppliedPipelinePluginStore() {
        public AppliedPipelinePlugin[] getAllAssociations(IntegrationEntity entity) {
            // A fresh zero-length array on each call rather than null, so callers can iterate
            // without a check.
            return new AppliedPipelinePlugin[0];
        }
        public void addListener(AppliedPipelinePluginStoreListener listener) {}
        public void removeListener(AppliedPipelinePluginStoreListener listener) {}
    };

    AppliedPipelinePlugin[] getAllAssociations(IntegrationEntity entity);

    void addListener(AppliedPipelinePluginStoreListener listener);
    void removeListener(AppliedPipelinePluginStoreListener listener);
}
