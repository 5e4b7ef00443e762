/*
 * Looks up known servers by name. EMPTY returns a new empty list of names on each call and null
 * from getServer for any name.
 */
package org.alrania.integration.client.server.ui.login;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.server.KnownServer;

/**
 * A list of known servers.
 */
public interface KnownServers {

    public static final KnownServers EMPTY = new KnownServers() {
        @Override
        public List<String> getServerNames() {
            return Lists.newArrayList();
        }


        @Override
        public KnownServer getServer(String name) {
            return null;
        }    
    };


    public List<String> getServerNames();


    public KnownServer getServer(String name);
}
