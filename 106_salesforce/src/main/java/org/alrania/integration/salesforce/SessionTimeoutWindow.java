/*
 * Immutable record of when a session expires, measured in nanoseconds on a Guava Ticker. A window
 * starts at a tick and expires after its timeout less a cushion. sessionAccessed returns either
 * the same window or a new one starting now, so holders must keep the returned value. infinite()
 * and the expired factory build windows that never expire or have already expired, and
 * sessionAccessed rejects both.
 */
package org.alrania.integration.salesforce;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Ticker;

import java.util.concurrent.TimeUnit;

public final class SessionTimeoutWindow
{
    private final Ticker ticker;
    private final long startsAt;
    private final long expiresAt;
    /**
     * The cushion is kept so that renewal can rebuild the full timeout as expiresAt - startsAt +
     * cushion.
     */
    private final long cushion;

    public static SessionTimeoutWindow infinite()
    {
        // An expiry of Long.MAX_VALUE keeps isExpired false for any tick below it; checkAccessable
        // uses the same value to recognize this window.
        return new SessionTimeoutWindow(Ticker.systemTicker(), Long.MAX_VALUE);
    }

    public static SessionTimeoutWindow exipred()
    {
        Ticker t = Ticker.systemTicker();
        // One tick before now, so isExpired is already true.
        return new SessionTimeoutWindow(t, t.read() - 1);
    }

    public SessionTimeoutWindow(
            int timeoutInSeconds,
            int cushionInSeconds)
    {
        this(Ticker.systemTicker(), timeoutInSeconds, cushionInSeconds);
    }

    @VisibleForTesting
    SessionTimeoutWindow(
            Ticker ticker,
            int timeoutInSeconds)
    {
        this(ticker, timeoutInSeconds, 0);
    }

    @VisibleForTesting
    SessionTimeoutWindow(
            Ticker ticker,
            int timeoutInSeconds,
            int cushionInSeconds)
    {
        this(ticker,
                ticker.read(),
                TimeUnit.SECONDS.toNanos(timeoutInSeconds),
                TimeUnit.SECONDS.toNanos(cushionInSeconds));
    }

    private SessionTimeoutWindow(
            Ticker ticker,
            long startsAt,
            long timeoutInNanos,
            long cushionInNanos)
    {
        this.ticker = ticker;
        this.startsAt = startsAt;

        // The cushion pulls the expiry earlier: a 1800-second timeout with a 300-second cushion
        // expires 1500 seconds after the start.
        long timeoutMinusCushion = timeoutInNanos - cushionInNanos;
        this.expiresAt = startsAt + timeoutMinusCushion;

        this.cushion = cushionInNanos;
    }

    private SessionTimeoutWindow(Ticker ticker, long expiresAt)
    {
        this.ticker = ticker;
        this.startsAt = ticker.read();
        // This constructor leaves the cushion at zero, and startsAt is read after the expiry has
        // been chosen.
        this.expiresAt = expiresAt;
        this.cushion = 0;
    }

    public SessionTimeoutWindow sessionAccessed()
    {
        checkAccessable();

        long now = ticker.read();

        // In the 1800/300 example, the timeout here is 1800 seconds, so the window renews only
        // from 900 seconds after its start. Renewal then sets a new 1500-second expiry from the
        // current tick.
        long timeout = expiresAt - startsAt + cushion;
        if (now < startsAt + timeout / 2)
        {
            // Still in the first half of the window; the window is not renewed.
            return this;
        }

        return new SessionTimeoutWindow(ticker, now, timeout, cushion);
    }

    private void checkAccessable()
    {
        if (expiresAt == Long.MAX_VALUE)
        {
            throw new UnsupportedOperationException("Calling sessionAccessed on an infinite SessionTimeoutWindow is a programming error.");
        }

        if (isExpired())
        {
            throw new UnsupportedOperationException("Calling sessionAccessed on an expired SessionTimeoutWindow is a programming error.");
        }
    }

    public boolean isExpired()
    {
        // The window counts as expired exactly at expiresAt, not only after it.
        return ticker.read() >= expiresAt;
    }

    @VisibleForTesting
    long secondsToExpiration()
    {
        return TimeUnit.NANOSECONDS.toSeconds(expiresAt - ticker.read());
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(ticker, startsAt, expiresAt, cushion);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o instanceof SessionTimeoutWindow)
        {
            SessionTimeoutWindow w = (SessionTimeoutWindow) o;
            return ticker.equals(w.ticker)
                    && startsAt == w.startsAt
                    && expiresAt == w.expiresAt
                    && cushion == w.cushion;
        }
        else
        {
            return false;
        }
    }

    @Override
    public String toString()
    {
        String s = null;
        if (!isExpired())
        {
            s = constructTimeLeftString();

            // The window may have expired while the string was built.
            if (!isExpired())
            {
                return s;
            }
        }

        return "**Expired**";
    }

    private String constructTimeLeftString()
    {
        // Splits the remaining seconds; for example, 3725 seconds gives "01:02:05".
        // secondsToExpiration truncates toward zero.
        long seconds = secondsToExpiration();
        long hours = seconds / 3600;
        seconds -= hours * 3600;
        long minutes = seconds / 60;
        seconds -= minutes * 60;

        return String.format("Expires in [hh:mm:ss]: %02d:%02d:%02d", hours, minutes, seconds);
    }
}
