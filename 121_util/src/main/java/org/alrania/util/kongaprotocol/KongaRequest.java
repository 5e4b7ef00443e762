/*
 * Mutable list of commands addressed to a module, with the user's credentials. The public
 * constructor gives a fresh random UUID as the request ID. The package constructor takes the ID
 * read from the stream by KongaPacket. The order commands are added is the order they are sent,
 * run and answered.
 */
package org.alrania.util.kongaprotocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Commands sent to the module of the given name, on behalf of a user.
 */
public final class KongaRequest extends KongaPacket implements Iterable<KongaCommand> {

    private final String moduleName;
    private final String username;
    private final String password;
    /**
     * Iterated by writeRequest and by the listener; addCommand during an iteration fails the
     * iterator.
     */
    private final List<KongaCommand> commands = new ArrayList<>();

    /**
     * A request with a new, unique request ID.
     */
    public KongaRequest(String moduleName, String username, String password) {
        this(UUID.randomUUID().toString(), moduleName, username, password);
    }

    KongaRequest(String globalRequestID, String moduleName, String username, String password) {
        super(globalRequestID);
        this.moduleName = moduleName;
        this.username = username;
        this.password = password;
    }

    public void addCommand(KongaCommand command) {
        commands.add(command);
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Package-private, so only this package's packet writer and listener read the password.
     */
    String getPassword() {
        return password;
    }

    public int getNumberOfCommands() {
        return commands.size();
    }

    @Override
    public Iterator<KongaCommand> iterator() {
        return commands.iterator();
    }
}
