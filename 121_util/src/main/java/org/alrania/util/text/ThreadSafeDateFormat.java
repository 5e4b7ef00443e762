/*
 * Gives each thread its own DateFormat, cloned from one prototype, because a DateFormat keeps
 * state while it formats.
 */
package org.alrania.util.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shares a {@link DateFormat} between threads: each thread formats with its own copy of the
 * given format. {@link #get()} returns the calling thread's copy.
 */
public final class ThreadSafeDateFormat extends ThreadLocal<DateFormat> {

    private final DateFormat prototype;

    public ThreadSafeDateFormat(String pattern) {
        this(new SimpleDateFormat(pattern));
    }

    public ThreadSafeDateFormat(DateFormat format) {
        // Cloning keeps later changes to the caller's format from reaching the prototype.
        this.prototype = (DateFormat) format.clone();
    }

    @Override
    protected DateFormat initialValue() {
        // Locks the prototype because initial values are made on different threads and clone reads
        // its state.
        synchronized (prototype) {
            return (DateFormat) prototype.clone();
        }
    }

    public String format(Date date) {
        return get().format(date);
    }
}
