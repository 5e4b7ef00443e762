package org.alrania.integration.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.base.Strings;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class ServerConversionUtilsTest {

    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(original);
    }

    @Test
    public void serverDatesAreUtcWallClockTextInAnyZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // 2020-07-01 12:00:00 UTC, in daylight-saving time in New York.
        Date noon = new Date(1593604800000L);
        assertEquals("2020-07-01 12:00:00", ServerConversionUtils.toServerDateFormat(noon));
        assertEquals(noon, ServerConversionUtils.fromServerDateFormat("2020-07-01 12:00:00"));
        assertEquals("2020-07-01 12:00:00", new ServerDateFormat().format(noon));

        assertEquals("", ServerConversionUtils.toServerDateFormat(null));
        assertNull(ServerConversionUtils.fromServerDateFormat("July 1st"));
    }

    @Test
    public void stringsSurviveBase64Transport() {
        String text = Strings.repeat("Ærøskøbing – ", 10);
        String encoded = ClientServerCommunicationUtils.encodeString(text);
        assertEquals(text, ClientServerCommunicationUtils.decodeString(encoded));
        assertNull(ClientServerCommunicationUtils.decodeString(null));
    }
}
