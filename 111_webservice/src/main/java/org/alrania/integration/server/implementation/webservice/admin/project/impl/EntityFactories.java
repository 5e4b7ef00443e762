/*
 * Maps each entity type to the factory used to build entities of that type while downloading. The
 * function given to the lookup map tries three sources in order: the three built-in types first,
 * then an ItemDownloadConfig extension registered for the type, and last a DefaultEntityFactory.
 * Callers reach the mapping only through forType.
 */
package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import com.google.common.base.Function;
import com.alrania.integration.data.download.ItemDownloadConfig;
import com.alrania.integration.data.download.entity.DefaultEntityFactory;
import com.alrania.integration.data.download.entity.EntityFactory;
import com.alrania.integration.data.download.entity.ScriptFactory;
import com.alrania.integration.data.download.entity.SourceFactory;
import com.alrania.integration.data.download.entity.TargetFactory;

import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.collections.LookupMap;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.lang.exception.NotImplementedYetException;

final class EntityFactories {

    private final LookupMap<EntityType, EntityFactory> factories =
            LookupMap.withSupplier(new Function<EntityType, EntityFactory>() {
                @Override
                public EntityFactory apply(EntityType entityType) {
                    // Source, Target and Script get dedicated factories; any other type matches no
                    // case and falls through to the extension lookup below.
                    switch (entityType) {
                        case Source:
                            return new SourceFactory();
                        case Target:
                            return new TargetFactory();
                        case Script:
                            return new ScriptFactory();
                    }
                    ItemDownloadConfig config = ExtensionObjectService.getService()
                    		.getExtensionObject(entityType, ItemDownloadConfig.class);
                    if (config != null) {
                        return config.getFactory();
                    }
                    try {
                        // Reached only when no extension config exists for the type; a failure
                        // constructing the default factory is turned into a
                        // NotImplementedYetException carrying the type and the cause's message.
                        return new DefaultEntityFactory(entityType);
                    }
                    catch (Exception ex) {
                        throw new NotImplementedYetException("I do not know how to handle an entity of type " +
                                entityType + ": " + ex.getMessage());
                    }
                }
    });

    public EntityFactory forType(EntityType entityType) {
        return factories.getValue(entityType);
    }
}
