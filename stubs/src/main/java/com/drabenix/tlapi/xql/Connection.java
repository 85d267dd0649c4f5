/*
 * Stand-in for the client API of the XML database server, which can't be had:
 * a connection to the store folder of one server.
 */
package com.drabenix.tlapi.xql;

import java.io.File;

public class Connection {

    private final File store;

    Connection(File store) {
        this.store = store;
    }

    public Statement createStatement() {
        return new Statement(store);
    }

    public void logoff() {
    }

    public void close() {
    }
}
