/*
 * Pairs an integration entity id with the path the file gets on the client, held in final fields
 * and compared as a value.
 */
package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import com.google.common.base.Objects;

import javax.annotation.Nullable;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

class FileToDownload {

    private final IntegrationEntityId id;
    private final String clientPath;

    FileToDownload(IntegrationEntityId id, String clientPath) {
        this.id = id;
        this.clientPath = clientPath;
    }

    /**
     * Derived from the id rather than stored, so it always matches the id's own entity type.
     */
    EntityType getEntityType() {
        return id.getEntityType();
    }

    IntegrationEntityId getIntegrationEntityId() {
        return id;
    }

    String getClientPath() {
        return clientPath;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always produce equal
        // hash codes.
        return Objects.hashCode(id, clientPath);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FileToDownload) {
            FileToDownload d = (FileToDownload) o;
            return id.equals(d.id) && clientPath.equals(d.clientPath);
        }
        return false;
    }

    @Override
    public String toString() {
        // Shows only the client path, so two objects with the same path but different ids print
        // alike yet are not equal.
        return clientPath;
    }
}
