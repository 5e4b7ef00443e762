/*
 * Stand-in for the integration server (see IntegrationServerStandIn): reads the small data files
 * of stubs/integration-server/data. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

/**
 * The data files the stand-in answers from (the LDAP schema, the Salesforce org, the connectors'
 * descriptions); the build copies them beside the stand-in's classes.
 */
final class DataFiles {

    static String text(String name) throws RemoteException {
        InputStream in = DataFiles.class.getResourceAsStream(name);
        if (in == null) {
            throw new RemoteException("The stand-in's data file " + name + " is missing");
        }
        try {
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RemoteException("Failed to read the stand-in's data file " + name, e);
        }
    }

    static List<String> lines(String name) throws RemoteException {
        return Arrays.asList(text(name).split("\r?\n"));
    }

    private DataFiles() {
    }
}
