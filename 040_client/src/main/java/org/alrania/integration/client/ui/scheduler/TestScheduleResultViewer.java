/*
 * Builds a panel listing the times a schedule or a scheduled operation will next run. A caption,
 * with the entity rendered at medium icon size followed by "will next run:", sits above a
 * monospaced list holding one formatted line per date, and focus requests go to that list.
 */
package org.alrania.integration.client.ui.scheduler;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.scheduler.ScheduledOperation;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

public class TestScheduleResultViewer implements UiProvider {
    private final KongaList timestampList;
    private final JComponent caption;

    public TestScheduleResultViewer(Schedule schedule, Date[] runs) {
        this(createCaption(schedule), runs);
    }

    /**
     * For a scheduled operation the caption shows the operation, not its schedule.
     */
    public TestScheduleResultViewer(ScheduledOperation operation, Date[] runs) {
        this(createCaption(operation.getOperation()), runs);
    }

    private static JComponent createCaption(IntegrationEntity entity) {
        JLabel label = new JLabel();
        RendererUtils.decorateRenderer(label, entity, EntityIcons.Size.MEDIUM);

        return Horizontal
            .box()
            .addAllWithSpace(5, label, "will next run:")
            .container();
    }

    /**
     * runs must not be null, because createListObjects iterates it directly; the test jobs produce
     * null on cancellation or error, so callers need to check first.
     */
    private TestScheduleResultViewer(JComponent caption, Date[] runs) {
        this.caption = caption;
        timestampList = createList(runs);
    }

    private static KongaList createList(Date[] runs) {
        KongaListFactory factory = createListFactory();
        List<Object> objects = createListObjects(runs);

        return factory.newList(objects);
    }

    private static KongaListFactory createListFactory() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();

        factory.setStyle(TextStyles.DefaultMonoSpaced);
        // Ten visible rows equals the default run count of 10.
        factory.setVisibleRowCount(10);

        return factory;
    }

    private static List<Object> createListObjects(Date[] runs) {
        List<Object> objects = Lists.newArrayList();

        for (Date time : runs) {
            objects.add(formatDate(time));
        }

        return objects;
    }

    private static String formatDate(Date time) {
        String monthAndDay = String.format("%tB %te, %tY", time, time, time);
        // Each line has the weekday left-aligned in 10 columns, then the month name, day and
        // four-digit year left-aligned in 20 columns, then @ and a 24-hour time, so in the
        // monospaced style the columns line up across rows; names follow the default locale.
        return String.format("%-10tA%-20s@ %tH:%tM:%tS", time, monthAndDay, time, time, time);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        CaptionLayout
            .of(caption, timestampList)
            .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        timestampList.requestFocus();
    }
}
