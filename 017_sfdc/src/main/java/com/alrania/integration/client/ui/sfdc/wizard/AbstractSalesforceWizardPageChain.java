package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Supplier;
import com.alrania.integration.client.sfdc.data.ObjectSummary;
import com.alrania.integration.client.ui.sfdc.wizard.login.LoginPage;

import java.util.Collections;
import java.util.List;

import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.ui.UiThreadSupplier;

/**
 * Defines the Salesforce-specific wizard page chain, with login page,
 * schedule page, and summary page.
 *
 * @param <T> The type of entity being configured by this wizard
 *
 */
public abstract class AbstractSalesforceWizardPageChain<T extends IntegrationEntity & SalesforceWizardEntity>
		implements WizardPageChain {

	private final SalesforceWizard<T> wizard;
	private final LoginPage loginPage;
	/**
	 * Null until a supplier from asScheduleAndOptionsPageSupplier first runs, so getSchedule,
	 * getLastPage and the page checks must allow null.
	 */
	private ScheduleAndOptionsPage scheduleAndOptionsPage;
	/**
	 * Null when constructed with withSummaryPage false; the schedule page is then treated as the
	 * last page.
	 */
	private final LastPage<T> summaryPage;
	private AutoMapperConfig autoMapperConfig = AutoMapperConfig.NO_AUTO_MAPPING;

	public AbstractSalesforceWizardPageChain(SalesforceWizard<T> wizard, boolean withSummaryPage) {
		this.wizard = wizard;
		this.loginPage = wizard.getLoginPage();
		if (withSummaryPage) {
			summaryPage = new LastPage<>(wizard, wizard.getItemToConfigure(), wizard.getParent());
		} else {
			summaryPage = null;
		}
	}

	protected SalesforceWizard<T> getWizard() {
		return wizard;
	}

	protected final LoginPage getLoginPage() {
		return loginPage;
	}

	protected final ScheduleAndOptionsPage getScheduleAndOptionsPage() {
		return scheduleAndOptionsPage;
	}

	/**
	 * Supplies the "Schedule" page. Created lazily for the first time this
	 * Supplier is invoked.
	 *
	 */
	protected final Supplier<ScheduleAndOptionsPage> asScheduleAndOptionsPageSupplier() {
		return new Supplier<ScheduleAndOptionsPage>() {
			@Override
			public ScheduleAndOptionsPage get() {
				// Created once per chain, so createOptionsForOptionsPage runs at most once and
				// every supplier returns the same page.
				if (scheduleAndOptionsPage == null) {
					scheduleAndOptionsPage = new ScheduleAndOptionsPage(wizard,
							wizard.getProjectExplorer(),
							new EditorPanel(wizard.getWindow()),
							createOptionsForOptionsPage());
				}
				return scheduleAndOptionsPage;
			}
		};
	}

	protected List<? extends WizardOption> createOptionsForOptionsPage() {
		return Collections.emptyList();
	}

	/**
	 * Only selects the section title in moveToScheduleAndOptionsPage. Keep it consistent with
	 * createOptionsForOptionsPage, which supplies the actual options.
	 */
	protected boolean hasWizardOptions() {
		return false;
	}

	/**
	 * Returns null while the schedule page has not been created yet.
	 */
	protected final Schedule getSchedule() {
		return scheduleAndOptionsPage == null ? null : scheduleAndOptionsPage.getSchedule();
	}

	protected final boolean hasSummaryPage() {
		return summaryPage != null;
	}

	protected final LastPage<T> getSummaryPage() {
		return summaryPage;
	}

	/**
	 * Each call gives the summary page a new choice, built from the config's default and message.
	 * Without a summary page, only the stored default changes.
	 */
	protected final void setAutoMapperConfig(AutoMapperConfig autoMapperConfig) {
		this.autoMapperConfig = autoMapperConfig;
		if (summaryPage != null) {
			AutoMapperChoice choice = new AutoMapperChoice(autoMapperConfig);
			summaryPage.setAutoMapperChoice(choice);
		}
	}

	/**
	 * Get whether or not the AutoMap selection on the summary page is enabled,
	 * and apply that value to this wizard. If there is no summary page in
	 * this wizard, simply use the default value for apply.
	 *
	 */
	protected final void applyAutoMapSetting() {
		// The checkbox is read through UiThreadSupplier. Without a summary page the config's
		// default decides; for NO_AUTO_MAPPING that is false.
		boolean autoMap = UiThreadSupplier.call(new Supplier<Boolean>() {
			@Override
			public Boolean get() {
				if (summaryPage != null) {
					return summaryPage.isAutoMapSelected();
				}
				return autoMapperConfig.getDefaultValue();
			}
		});
		wizard.setAutoMap(autoMap);
	}

	@Override
	public WizardPage getFirstPage() {
		return loginPage;
	}

	@Override
	public final WizardPage getLastPage() {
		// May return null when there is no summary page and the schedule page has not been
		// created.
		return summaryPage != null ? summaryPage : scheduleAndOptionsPage;
	}

	@Override
	public final boolean canFinish(WizardPage page) {
		// A page that cannot continue can never finish. The real last page always can.
		if (!page.canContinue()) {
			return false;
		}

		if (page == (summaryPage != null ? summaryPage : scheduleAndOptionsPage)) {
			return true;
		}

		// After a first completion, the schedule page and any page a subclass marks as last
		// required can also finish.
		if (wizard.hasCompletedAtLeastOnce()) {
			return page == scheduleAndOptionsPage || isLastRequiredPage(page);
		}

		return false;
	}

	/**
	 * Return {@code true} if the passed {@code page} is the last required page
	 * of this wizard.
	 * <p>
	 * Once the wizard has completed at least once, this enables the Finish
	 * button on such a page.
	 *
	 */
	protected boolean isLastRequiredPage(WizardPage page) {
		return false;
	}

	@Override
	public final boolean hasNextPage(WizardPage page) {
		// Every other page is assumed to have a successor. The chain ends at the schedule page, or
		// at the summary page when there is one.
		if (page == summaryPage) {
			return false;
		} else if (page == scheduleAndOptionsPage) {
			return summaryPage != null;
		} else {
			return true;
		}
	}

	@Override
	public final boolean hasPreviousPage(WizardPage page) {
		return page != getFirstPage();
	}

	protected final void setSection(String sectionName) {
		wizard.getDisplayer().setSection(sectionName);
	}

	/**
	 * Moves to the login page.
	 *
	 */
	protected final WizardPage moveToLoginPage() {
		setSection(CommonWizardSections.LOGIN);
		return loginPage;
	}

	/**
	 * Moves to the schedule and options page.
	 *
	 */
	protected final WizardPage moveToScheduleAndOptionsPage() {
		// Changing the section name also needs hasWizardOptions to match the options the page
		// actually shows.
		String section = hasWizardOptions() ?
				CommonWizardSections.SCHEDULE_AND_OPTIONS :
				CommonWizardSections.SCHEDULE;
		setSection(section);
		return asScheduleAndOptionsPageSupplier().get();
	}

	/**
	 * Moves to the final page of the wizard, showing the passed object
	 * summary. Returns {@code null} if this chain doesn't have a
	 * last page.
	 *
	 */
	protected final WizardPage moveToSummaryPage(ObjectSummary<T> objectSummary) {
		if (summaryPage == null) {
			return null;
		}
		// Wizard name and summary are refreshed on every move, not only the first, so they reflect
		// the current item.
		prepareLastPage(objectSummary);
		setSection(CommonWizardSections.FINISH);
		return summaryPage;
	}

	private void prepareLastPage(ObjectSummary<T> objectSummary) {
		summaryPage.setWizardName(wizard.getWizardItemName());
		summaryPage.setObjectSummary(objectSummary);
	}

}
