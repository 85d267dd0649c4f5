/*
 * Stand-in for the client API of the XML database server, which can't be had:
 * a data source is the store folder of one server.
 */
package com.drabenix.tlapi.xql;

import java.io.File;
import java.io.IOException;

public class DataSource {

    private final File store;

    DataSource(File store) {
        this.store = store;
    }

    public Connection getConnection() throws IOException {
        if (!store.isDirectory() && !store.mkdirs()) {
            throw new IOException("Unable to open the store " + store);
        }
        return new Connection(store);
    }

    public void close() {
    }
}
