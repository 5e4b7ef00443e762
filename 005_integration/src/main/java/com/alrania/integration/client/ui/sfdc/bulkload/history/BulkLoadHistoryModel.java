/*
 * Holds the state of one bulk load's history screen as named, observable properties: a busy flag,
 * the downloaded list of runs, a row limit, a time window and the display time zone. Listeners
 * subscribe by the public name constants, so setter calls reach the view without touching the UI.
 * Batches have no property of their own; they are stored on each run and announced with a separate
 * event. The load id, row limit and time window are combined into a query filter when it is
 * requested.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.List;

import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstanceFilter;
import org.alrania.integration.salesforce.bulkload.backend.RecordOfSentBatch;
import org.alrania.integration.salesforce.bulkload.backend.TimeWindowFilter;
import org.alrania.ui.property.BooleanPropertyWaitService;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

public final class BulkLoadHistoryModel extends AbstractPropertyBasedModel {

	/**
	 * The view binds to these strings, so renaming one breaks its binding.
	 */
	public static final String TALKING_TO_SERVER = "busy";
	public static final String INSTANCES = "instances";
	public static final String BATCHES = "batches";
	public static final String MAX_RECORDS = "maxRecords";
	public static final String TIME_FILTER = "timeFilter";
	public static final String TIME_ZONE = "timeZone";

	private final SalesforceBulkLoad bulkLoad;
	private final Property<Boolean> talkingToServer;
	private final ListProperty<BulkLoadInstance> history;
	private final Property<Integer> maxRecords;
	private final Property<TimeWindowFilter> timeFilter;
	private final Property<TimeZoneMode> timeZone;

	public BulkLoadHistoryModel(SalesforceBulkLoad bulkLoad) {
		this.bulkLoad = checkNotNull(bulkLoad);
		// Defaults: not busy, at most 100 rows, no time window and local time.
		this.talkingToServer = newProperty(TALKING_TO_SERVER, false);
		this.history = newListProperty(INSTANCES);
		this.maxRecords = newProperty(MAX_RECORDS, 100);
		this.timeFilter = newProperty(TIME_FILTER, TimeWindowFilter.NONE);
		this.timeZone = newProperty(TIME_ZONE, TimeZoneMode.LOCAL);
	}

	public SalesforceBulkLoad getBulkLoad() {
		return bulkLoad;
	}

	public boolean isTalkingToServer() {
		return talkingToServer.get();
	}

	public void setTalkingToServer(boolean talking) {
		talkingToServer.set(talking);
	}

	public List<BulkLoadInstance> getInstances() {
		return history.get();
	}

	public void setInstances(List<BulkLoadInstance> instances) {
		this.history.set(checkNotNull(instances, INSTANCES));
	}

	/**
	 * Stores the batches on the run object itself, then fires BATCHES by hand with null as the old
	 * value and the run as the new value, since no property holds them; listeners read the run
	 * from the event.
	 */
	public void setBatches(BulkLoadInstance instance, List<RecordOfSentBatch> batches) {
		checkNotNull(instance, "instance");
		checkNotNull(batches, "batches");
		instance.setBatches(batches);
		sendChange(BATCHES, null, instance);
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords.set(maxRecords);
	}

	public void setTimeFilter(TimeWindowFilter timeFilter) {
		checkNotNull(timeFilter, "filter");
		this.timeFilter.set(timeFilter);
	}

	/**
	 * Builds a new filter from the current values on each call, so later setter calls do not
	 * change a filter already handed out.
	 */
	public BulkLoadInstanceFilter getInstanceFilter() {
		return new BulkLoadInstanceFilter(bulkLoad.getID(), maxRecords.get(), timeFilter.get());
	}

	public TimeZoneMode getTimeZone() {
		return timeZone.get();
	}

	public void setTimeZone(TimeZoneMode zone) {
		checkNotNull(zone, "zone");
		this.timeZone.set(zone);
	}

	/**
	 * The wait service reads and writes the same busy flag the view's wait-state binding watches.
	 */
	public WaitService asWaitService() {
		return new BooleanPropertyWaitService(talkingToServer);
	}
}
