/*
 * Mouse hover support that treats movement inside one partition as standing still. A move counts
 * only when the partition under the pointer changes, and hovering reports the partition found most
 * recently. Subclasses locate the partition under an event and react to the hover.
 */
package org.alrania.ui.text.partition;

import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

import org.alrania.ui.text.TextComponentMouseHoverer;

public abstract class PartitionWordHoverer extends TextComponentMouseHoverer {

    private TextPartitioner.Partition latestPartition;

    public PartitionWordHoverer(JTextComponent target, int delayMillis) {
        super(target, delayMillis);
    }

    @Override
    protected final boolean didMouseMove(MouseEvent previousEvent, MouseEvent currentEvent) {
        TextPartitioner.Partition beforePartition = getPartitionAt(previousEvent);
        TextPartitioner.Partition nowPartition = getPartitionAt(currentEvent);
        latestPartition = nowPartition;
        // Partitions are compared by reference, so getPartitionAt must return the same instance
        // for the same region, or every move will count.
        return beforePartition != nowPartition;
    }

    protected abstract TextPartitioner.Partition getPartitionAt(MouseEvent event);

    @Override
    protected final JTextComponent getTarget() {
        return (JTextComponent) super.getTarget();
    }

    @Override
    protected void mouseMoved(MouseEvent event) {
        // The timer starts only while a partition was last found under the pointer, so hovering
        // over empty areas triggers nothing.
        if (latestPartition != null) {
            startTimer(event);
        }
    }

    @Override
    protected final void hovering(MouseEvent event) {
        if (latestPartition != null) {
            handlePartition(latestPartition, event);
        }
    }

    protected abstract void handlePartition(TextPartitioner.Partition partition, MouseEvent event);
}
