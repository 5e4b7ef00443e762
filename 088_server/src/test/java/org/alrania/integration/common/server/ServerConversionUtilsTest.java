/*
 * Checks the server date text in both directions whatever the JVM zone, including null and
 * unparseable input. It also checks that strings survive base64 encoding for client-server
 * transport.
 */
package org.alrania.integration.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.base.Strings;

import java.util.Date;

import org.junit.Test;

public class ServerConversionUtilsTest {

    @Test
    public void serverDatesAreUtcWallClockTextInAnyZone() {
        // 2020-07-01 12:00:00 UTC: the server's text is the UTC wall clock, whatever the JVM's zone.
        Date noon = new Date(1593604800000L);
        assertEquals("2020-07-01 12:00:00", ServerConversionUtils.toServerDateFormat(noon));
        assertEquals(noon, ServerConversionUtils.fromServerDateFormat("2020-07-01 12:00:00"));
        assertEquals("2020-07-01 12:00:00", new ServerDateFormat().format(noon));

        // A null date becomes the empty string, and text not in the year-month-day
        // hour:minute:second form gives null rather than an exception.
        assertEquals("", ServerConversionUtils.toServerDateFormat(null));
        assertNull(ServerConversionUtils.fromServerDateFormat("July 1st"));
    }

    @Test
    public void stringsSurviveBase64Transport() {
        // Danish letters and an en dash check that characters outside ASCII survive the round
        // trip.
        String text = Strings.repeat("Ærøskøbing – ", 10);
        String encoded = ClientServerCommunicationUtils.encodeString(text);
        assertEquals(text, ClientServerCommunicationUtils.decodeString(encoded));
        assertNull(ClientServerCommunicationUtils.decodeString(null));
    }
}
