package org.alrania.ui.text.partition;

import java.util.List;

/**
 * Receives the list of partitions from a TextPartitioner it was added to.
 */
public interface PartitionHandler {

    void handle(List<TextPartitioner.Partition> partitions);
}
