/*
 * Names the protocol choices a connector can request during the SSL handshake, each with a fixed
 * integer id, and marks all but SSLV2 as supported; the default and the set of supported versions
 * both follow from that single isSupported rule.
 */
package org.alrania.integration.http;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;

import org.alrania.collections.EnumSets;
import org.alrania.system.EnumWithId;

/**
 * SSL version of the HTTP connector, i.e. which SSL protocol support to use
 * in the SSL handshake with the server.
 */
public enum SslVersion implements EnumWithId<Integer> {
    /**
     * Supports TLS version 1 and SSL version 3 protocols.
     */
    TLSV1_SSLV3(0),
    /**
     * Supports TLS version 1 protocol exclusively.
     */
    TLSV1_ONLY(1),
    /**
     * Supports SSL version 2 protocol exclusively.
     */
    SSLV2(2),
    /**
     * Supports SSL version 3 protocol exclusively.
     */
    SSLV3_ONLY(3);

    /**
     * Ids are given explicitly rather than taken from the ordinal, so they stay the same if the
     * constants are reordered.
     */
    private final int id;

    private SslVersion(int id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * Returns whether the SSL version is supported.
     *
     * @return {@code true} if the SSL version is supported; {@code false} if not
     */
    public boolean isSupported() {
        return this != SSLV2;
    }

    /**
     * Returns the default SSL version, which is {@code TLSV1_SSLV3}.
     *
     * @return default SSL version
     */
    public static SslVersion defaultVersion() {
        SslVersion version = TLSV1_SSLV3;
        // Checked only when assertions are enabled; it guards against a default that isSupported
        // would reject.
        assert version.isSupported();
        return version;
    }

    /**
     * Returns all the supported SSL versions.
     *
     * @return supported SSL versions
     */
    public static ImmutableSet<SslVersion> getSupportedVersions() {
        // The predicate keeps TLSV1_SSLV3, TLSV1_ONLY and SSLV3_ONLY, the versions whose
        // isSupported is true.
        return EnumSets.filteredSet(SslVersion.class, new Predicate<SslVersion>() {
            @Override
            public boolean apply(SslVersion version) {
                return version.isSupported();
            }
        });
    }
}
