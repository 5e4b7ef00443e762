package org.alrania.integration.activity.ui.files;

import com.google.common.primitives.Longs;

import java.util.Comparator;
import java.util.Date;

import org.alrania.integration.activity.client.files.SingleRunResult;

/**
 * Newest runs come first, ordered by completion time descending.
 */
final class DisplayOrder implements Comparator<SingleRunResult> {

    @Override
    public int compare(SingleRunResult o1, SingleRunResult o2) {
        Date d1 = o1.getLogEntry().getTimeCompleted();
        Date d2 = o2.getLogEntry().getTimeCompleted();

        // Runs without a completion time come first, ordered by op instance id descending, so
        // ids 7 and 9 put 9 first.
        return d1 == null && d2 == null ?
            Longs.compare(o2.getLogEntry().getOpInstanceId(),
                    o1.getLogEntry().getOpInstanceId())
            : d1 == null ? -1
            : d2 == null ? 1
            : d2.compareTo(d1);
    }
}
