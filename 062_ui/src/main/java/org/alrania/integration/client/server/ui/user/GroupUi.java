/*
 * Exposes the wrapped Group and a refresh hook; TO_NAME maps an entry to its group's raw name.
 */
package org.alrania.integration.client.server.ui.user;

import com.google.common.base.Function;

import org.alrania.integration.user.Group;

public interface GroupUi {

    Group getGroup();

    void update();

    static final Function<GroupUi, String> TO_NAME = new Function<GroupUi, String>() {
        @Override
        public String apply(final GroupUi group) {
            return group.getGroup().getName();
        }
    };
}
