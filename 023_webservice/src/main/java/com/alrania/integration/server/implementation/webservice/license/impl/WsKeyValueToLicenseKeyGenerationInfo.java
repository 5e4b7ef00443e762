/*
 * Turns the license service's key/value reply into a LicenseKeyGenerationInfo that pairs the
 * ServerInfo given at construction with the reply's installation id. The id is looked up once,
 * when apply builds the result, after lowercasing all keys.
 */
package com.alrania.integration.server.implementation.webservice.license.impl;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.alrania.integration.license.server.LicenseKeyGenerationInfo;
import com.alrania.integration.server.implementation.webservice.license.client.WsKeyValue;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.server.ServerInfo;

final class WsKeyValueToLicenseKeyGenerationInfo
        implements Function<WsKeyValue[], LicenseKeyGenerationInfo> {

    private final ServerInfo serverInfo;

    public WsKeyValueToLicenseKeyGenerationInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    @Override
    public LicenseKeyGenerationInfo apply(WsKeyValue[] source) {
        return new Info(serverInfo, source);
    }

    private static class Info implements LicenseKeyGenerationInfo {

        private final ServerInfo serverInfo;
        private final String installationId;

        public Info(ServerInfo serverInfo, WsKeyValue[] info) {
            this.serverInfo = serverInfo;
            // Parsed eagerly, so the getters just return stored values.
            this.installationId = lookupInstallationId(mapify(info));
        }

        @Override
        public String getServerInstallationId() {
            return installationId;
        }

        @Override
        public ServerInfo getServerInfo() {
            return serverInfo;
        }

        /**
         * Keys are lowercased, so "Installation-ID" still matches. When keys repeat, the later
         * entry overwrites the earlier one, unlike the first-match lookups in
         * LicenseServiceWsImpl.
         */
        private Map<String, String> mapify(WsKeyValue[] info) {
            Map<String, String> map = Maps.newHashMap();
            for (WsKeyValue entry : info) {
                map.put(StringUtils.lowerCase(entry.getKey()), entry.getValue());
            }
            return map;
        }

        private String lookupInstallationId(Map<String, String> info) {
            String value = info.get("installation-id");
            // A missing id becomes "" rather than null.
            return value != null ? value : "";
        }
    }
}
