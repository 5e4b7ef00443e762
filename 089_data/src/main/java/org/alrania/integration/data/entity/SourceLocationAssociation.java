/*
 * Link between a source and its location, released through dispose before the location is
 * replaced.
 */
package org.alrania.integration.data.entity;

import org.alrania.system.Disposable;

interface SourceLocationAssociation extends Disposable {

    @Override
    void dispose();
}
