/*
 * Derives a stable cache id from a plugin name; the only implementation hashes the name's UTF-8
 * bytes with MD5.
 */
package org.alrania.integration.client.plugin.pipeline.cache;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

/**
 * Generates the IDs to use with cached plugin manifests.
 */
abstract class IdGenerator {

    static IdGenerator newGenerator() {
        return new MD5_Implementation();
    }

    public abstract String getIdFromPluginName(String pluginName);

    @VisibleForTesting
    static final class MD5_Implementation extends IdGenerator {

        private final HashFunction md5 = Hashing.md5();

        @Override
        public String getIdFromPluginName(String pluginName) {
            return createIdFromName(pluginName);
        }

        private String createIdFromName(String name) {
            // Guava's HashCode.toString gives lowercase hex, so every id is 32 hex characters
            // whatever characters the name holds.
            return md5.hashBytes(name.getBytes(Charsets.UTF_8)).toString();
        }
    }
}
