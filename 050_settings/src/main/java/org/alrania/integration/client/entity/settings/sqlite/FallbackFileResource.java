/*
 * Stands in for a file resource that holds nothing: it reports that it does not exist, read and
 * deserialize return null, and write, serialize, delete and setLifeTime have no effect.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import java.io.IOException;
import java.io.Serializable;

import org.alrania.integration.client.entity.settings.FileResource;

final class FallbackFileResource implements FileResource {

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public String read() {
        return null;
    }

    @Override
    public void write(String data) {
    }

    @Override
    public void serialize(Serializable object) throws IOException {
    }

    @Override
    public <T> T deserialize(Class<T> objectType) throws IOException, ClassNotFoundException {
        return null;
    }

    @Override
    public void delete() {
    }

    @Override
    public void setLifeTime(LifeTime lifeTime) {
    }

    @Override
    public LifeTime getLifeTime() {
        // Always ENTITY, whatever was passed to setLifeTime.
        return LifeTime.ENTITY;
    }
}
