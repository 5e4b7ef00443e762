package org.alrania.integration.data.entity.link;

import com.google.common.base.Objects;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Default implementation of an {@link EntityLink}.
 * <p>
 * This class can be subclassed to inherit reasonable default behavior when referenced objects are changed/deleted.
 * Alternatively, a custom implementation of {@link EntityLink} can be provided.
 * 
 */
public abstract class AbstractEntityLink implements EntityLink {
	/**
	 * Link endpoints are fixed for the link's lifetime; they are matched by identity in
	 * getOtherObject() and by ID in equals().
	 */
	private final IntegrationEntity main;
	private final IntegrationEntity dependant;
	/**
	 * Set by the first dispose(), so later calls, for example an explicit dispose() after a delete
	 * notification, do not unregister the listener again.
	 */
	private boolean deleted;
	private final PropertyChangeListener itemListener;

	/**
	 * Creates an entity link.
	 * <p>
	 * The object this link depends on is called the <em>main object</em>.
	 * The object depending on the main object is called the <em>dependant object</em>.
	 * 
	 * @param main the main object
	 * @param dependant the dependant object
	 */
	public AbstractEntityLink(final IntegrationEntity main, final IntegrationEntity dependant) {
		this.main = main;
		this.dependant = dependant;
		// One listener serves both entities. The handlers tell them apart by comparing the event
		// source with main by identity.
		this.itemListener = new ItemListener();
		this.main.addPropertyChangeListener(itemListener);
		this.dependant.addPropertyChangeListener(itemListener);
	}

	public IntegrationEntity getDependantObject() {
		return dependant;
	}

	public IntegrationEntity getMainObject() {
		return main;
	}

	/**
	 * Compared by identity, not equals(): an equal but distinct entity instance is rejected with
	 * IllegalArgumentException.
	 */
	public final IntegrationEntity getOtherObject(final IntegrationEntity entity) {
		if (entity == main) {
			return dependant;
		} else if (entity == dependant) {
			return main;
		} else {
			throw new IllegalArgumentException(String.format("e [%s] is not part of this [%s] link", entity, this));
		}
	}

	public void dispose() {
		if (!deleted) {
            this.main.removePropertyChangeListener(itemListener);
            dependant.removePropertyChangeListener(itemListener);
	
			this.deleted = true;
		}
	}

    private class ItemListener implements PropertyChangeListener {
        public final void propertyChange(final PropertyChangeEvent event) {
            final Object source = event.getSource();
            // Only the exact property name "Deleted" counts as a deletion. Every other event,
            // including one with a null name, is treated as a change.
            if ("Deleted".equals(event.getPropertyName())) {
                handleDelete(source);
            } else { // item changed
                handleNonDelete(source, event);
            }
        }

        private void handleDelete(final Object source) {
            // Any source other than main is taken to be the dependant, since the listener is
            // registered only on these two objects.
            if (source == main) {
                mainObjectDeleted();
            } else {
                dependantObjectDeleted();
            }
        }

        private void handleNonDelete(final Object source, final PropertyChangeEvent event) {
            if (source == main) {
                mainObjectChanged(event);
            } else {
                dependantObjectChanged(event);
            }
        }
    }

    /**
     * Notification that the main object, part of the link, has changed.
     * <p>
     * By default, does nothing. May be redefined by subclasses.
     * 
     * @param event the event describing the change
     */
    protected void mainObjectChanged(final PropertyChangeEvent event) {
    }

    /**
     * Notification that the main object, part of the link, has been deleted.
     * <p>
     * Does the following:
     * <ul>
     * <li>If the link is strong, deletes the dependant object</li>
     * <li>Disposes of the link</li>
     * </ul>
     * 
     * This method can be redefined by subclasses, who may call super in the following way:
     * 
     * <pre>
     * protected void mainObjectDeleted() {
     *   super.mainObjectDeleted();
     *   // perform actions in a post-deletion context
     * }
     * </pre>
     */
    protected void mainObjectDeleted() {
        // The dependant is deleted before dispose(), while this link is still registered on it.
        if (isStrong()) {
            dependant.delete();
        }

        dispose();
    }

    /**
     * Notification that the dependant object, part of the link, has changed.
     * <p>
     * By default, does nothing. May be redefined by subclasses.
     * 
     * @param event the event describing the change
     */
    protected void dependantObjectChanged(final PropertyChangeEvent event) {
    }

    /**
     * Notification that the dependant object, part of the link, has been deleted.
     * <p>
     * By default, disposes of the link. May be redefined by subclasses.
     * 
     */
    protected void dependantObjectDeleted() {
        dispose();
    }

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof AbstractEntityLink)) {
			return false;
		}

		AbstractEntityLink link = (AbstractEntityLink) o;
		// Only the two IDs decide equality, not the link class or strength. A strong and a weak
		// link over the same pair are equal, but swapping main and dependant gives a different
		// link.
		return main.getID().equals(link.main.getID())
				&& dependant.getID().equals(link.dependant.getID());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(main.getID(), dependant.getID());
	}

    @Override
    public String toString() {
        return main + " --> " + dependant;
    }
}
