/*
 * Finds the Salesforce wizard items in a project that are implemented by a given operation,
 * request transformation or response transformation. The constructor resolves the given entity's
 * project once. findAllWizards filters that project's entities down to wizard items that pass the
 * wizard filter, then keeps those for which the subclass's isMatch accepts a WizardItemBrowser of
 * the wizard. The three factory methods choose the rule, and each rule compares entities by
 * reference identity. findWizard and findConnector use the first match in the order the project
 * returns its entities.
 */
package org.alrania.integration.data.entity.sfdc;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Predicates.instanceOf;
import static com.google.common.collect.FluentIterable.from;
import static org.alrania.collections.Iterables2.empty;
import static org.alrania.functors.function.KongaFunctions.cast;
import static org.alrania.integration.data.project.ProjectUtils.getProject;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;

public abstract class WizardLookup {

    private final IntegrationEntity implementingObject;
    private final IntegrationProject project;

    /**
     * The filter is read when findAllWizards builds its chain, so setting it afterwards does not
     * affect an iterable already returned.
     */
    private EntityFilter wizardFilter = EntityFilters.ACCEPTS_ALL;

    protected WizardLookup(IntegrationEntity implementingObject) {
        this.implementingObject = implementingObject;
        project = getProject(implementingObject);
    }

    public final void setWizardFilter(EntityFilter filter) {
        wizardFilter = filter;
    }

    /**
     * The filtering is lazy: each iteration rescans the project and builds a new browser per
     * wizard, which looks up its operation again.
     */
    public final FluentIterable<SalesforceWizardEntity> findAllWizards() {
        return findAllWizardsInProject()
            .filter(new Predicate<SalesforceWizardEntity>() {
                @Override
                public boolean apply(SalesforceWizardEntity wizard) {
                    WizardItemBrowser browser = new WizardItemBrowser(wizard);
                    return isMatch(browser, implementingObject);
                }
            });
    }

    public final Optional<SalesforceWizardEntity> findWizard() {
        return findAllWizards().first();
    }

    protected abstract boolean isMatch(WizardItemBrowser browser,
        IntegrationEntity entity);

    private FluentIterable<SalesforceWizardEntity> findAllWizardsInProject() {
        // An entity that belongs to no project yields an empty result rather than a failure.
        if (project == null) {
            return empty();
        }
        return from(project.getAllEntities())
            .filter(instanceOf(SalesforceWizardEntity.class))
            .filter((Predicate) wizardFilter)
            .transform(cast(SalesforceWizardEntity.class));
    }

    /**
     * Absent when no wizard matches or when the project's item lookup finds no connector for the
     * wizard's id; project is non-null past the first check, since a null project produces no
     * wizards.
     */
    public final Optional<SalesforceConnector> findConnector() {
        Optional<SalesforceWizardEntity> result = findWizard();
        if (!result.isPresent()) {
            return absent();
        }
        SalesforceWizardEntity wizard = result.get();
        SalesforceConnectorId id = wizard.getConnectorId();
        return fromNullable(project.getItemLookup()
            .getEntity(id, SalesforceConnector.class));
    }

    public static WizardLookup fromOperation(Operation op) {
        return new FromOperation(op);
    }

    public static WizardLookup fromRequest(Transformation request) {
        return new FromRequest(request);
    }

    public static WizardLookup fromResponse(Transformation response) {
        return new FromResponse(response);
    }

    private static class FromOperation extends WizardLookup {

        public FromOperation(Operation op) {
            super(op);
        }

        @Override
        protected boolean isMatch(WizardItemBrowser browser,
                IntegrationEntity entity) {
            // Matches only the same operation instance; an equal but distinct object does not
            // count.
            return browser.getImplementingOperation() == entity;
        }
    }

    private static class FromRequest extends WizardLookup {

        public FromRequest(Transformation request) {
            super(request);
        }

        @Override
        protected boolean isMatch(WizardItemBrowser wizard,
                IntegrationEntity entity) {
            // Matches by reference against the wizard's request transformation, which is null
            // unless its pipeline is a web service call.
            return wizard.getRequestTransformation() == entity;
        }
    }

    private static class FromResponse extends WizardLookup {

        public FromResponse(Transformation response) {
            super(response);
        }

        @Override
        protected boolean isMatch(WizardItemBrowser wizard,
                IntegrationEntity entity) {
            return wizard.getResponseTransformation() == entity;
        }
    }
}
