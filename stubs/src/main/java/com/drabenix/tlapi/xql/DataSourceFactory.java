/*
 * Stand-in for the client API of the XML database server, which can't be had:
 * it keeps each server's store in a folder (see Statement).
 */
package com.drabenix.tlapi.xql;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class DataSourceFactory {

    /** The system property naming the folder that holds the stores. */
    public static final String STORE_PROPERTY = "xql.store";

    /**
     * A data source for an uri of the form xql:rdtaxql://user@password:host:port;
     * each host and port has its own store.
     */
    public static DataSource getDataSource(String uri, Properties properties) throws IOException {
        int at = uri.lastIndexOf('@');
        String[] address = uri.substring(at + 1).split(":");
        if (!uri.startsWith("xql:rdtaxql://") || at < 0 || address.length != 3) {
            throw new IOException("Malformed data source uri: " + uri);
        }
        String root = System.getProperty(STORE_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "xql-store").getPath());
        return new DataSource(new File(root, address[1] + "_" + address[2]));
    }
}
