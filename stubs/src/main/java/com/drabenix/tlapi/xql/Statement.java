/*
 * Stand-in for the client API of the XML database server, which can't be had.
 * It carries out the tig: calls that the deploy task sends, on a store folder:
 *   procedures/NAME.xq        stored procedures (the text of input 1)
 *   functions/NAME.xml        Java function sets (the document read from their URL)
 *   databases/DB/COLL/DOC     databases and collections are folders, documents files
 *   databases/DB/COLL.validation   a collection's xsd and version
 * A form it doesn't know, or a request the store can't carry out, is answered with
 * an IOException, as the server would answer with an error.
 */
package com.drabenix.tlapi.xql;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;

public class Statement {

    private static final String NAME = "\\s*'([^']+)'\\s*";
    private static final Pattern CREATE_PROCEDURE = Pattern.compile(
            ".*else tig:create-stored-procedure\\(" + NAME + ",\\s*fn:input\\(\\s*1,\\s*'text/plain'\\)\\)\\s*");
    private static final Pattern DROP_PROCEDURE = Pattern.compile("tig:drop-stored-procedure\\(" + NAME + "\\)\\s*");
    private static final Pattern REGISTER = Pattern.compile(
            "tig:register-java-functions\\(" + NAME + ",\\s*doc\\(" + NAME + "\\)\\s*\\)\\s*");
    private static final Pattern UNREGISTER = Pattern.compile("tig:unregister-java-functions\\(" + NAME + "\\)\\s*");
    private static final Pattern CREATE_DATABASE = Pattern.compile("tig:create-database\\(" + NAME + ",\\s*\\(\\s*\\)\\)\\s*");
    private static final Pattern CREATE_COLLECTION = Pattern.compile(
            "tig:create-collection\\(\\s*'root'\\s*," + NAME + "," + NAME + ",\\s*\\(\\s*\\),\\s*\\(\\s*\\)\\)\\s*");
    private static final Pattern SET_VALIDATION = Pattern.compile(
            "tig:set-validation-xsd\\(\\s*'tig:///([^/']+)/([^/']+)'\\s*," + NAME + ",\\s*(\\(\\)|[^ )]+)\\s*\\)\\s*");
    private static final Pattern INSERT = Pattern.compile(
            "(declare validation-version [^;]+;)?tig:insert-document\\(\\s*'tig:///([^/']+)/([^/']+)/([^/']+)'\\s*,\\s*"
            + "(\\$1|input\\(\\s*1,\\s*'binary'\\s*\\))\\)\\s*");

    private final File store;

    Statement(File store) {
        this.store = store;
    }

    public int executeUpdate(String query) throws IOException {
        return executeUpdate(query, null);
    }

    /**
     * Carries out one call; input is the stream bound to input 1.
     *
     * @return the number of items stored or removed
     */
    public int executeUpdate(String query, InputStream input) throws IOException {
        Matcher m;
        if ((m = CREATE_PROCEDURE.matcher(query)).matches()) {
            create(new File(store, "procedures/" + m.group(1) + ".xq"), read(input));
        } else if ((m = DROP_PROCEDURE.matcher(query)).matches()) {
            remove(new File(store, "procedures/" + m.group(1) + ".xq"));
        } else if ((m = REGISTER.matcher(query)).matches()) {
            byte[] document;
            try (InputStream in = url(m.group(2)).openStream()) {
                document = in.readAllBytes();
            }
            parse(document);
            create(new File(store, "functions/" + m.group(1) + ".xml"), document);
        } else if ((m = UNREGISTER.matcher(query)).matches()) {
            remove(new File(store, "functions/" + m.group(1) + ".xml"));
        } else if ((m = CREATE_DATABASE.matcher(query)).matches()) {
            folder(new File(store, "databases/" + m.group(1)));
        } else if ((m = CREATE_COLLECTION.matcher(query)).matches()) {
            existing(new File(store, "databases/" + m.group(2)));
            folder(new File(store, "databases/" + m.group(2) + "/" + m.group(1)));
        } else if ((m = SET_VALIDATION.matcher(query)).matches()) {
            File collection = existing(new File(store, "databases/" + m.group(1) + "/" + m.group(2)));
            String version = m.group(4).equals("()") ? "" : m.group(4);
            Files.write(new File(collection.getPath() + ".validation").toPath(),
                    ("xsd=" + m.group(3) + "\nversion=" + version + "\n").getBytes(StandardCharsets.UTF_8));
        } else if ((m = INSERT.matcher(query)).matches()) {
            File collection = existing(new File(store, "databases/" + m.group(2) + "/" + m.group(3)));
            byte[] document = read(input);
            if (m.group(5).equals("$1")) {
                parse(document);
            }
            create(new File(collection, m.group(4)), document);
        } else {
            throw new IOException("Unknown statement: " + query);
        }
        return 1;
    }

    public void close() {
    }

    private static byte[] read(InputStream input) throws IOException {
        if (input == null) {
            throw new IOException("Input 1 is not bound");
        }
        return input.readAllBytes();
    }

    private static URL url(String location) throws IOException {
        try {
            return new URL(location);
        } catch (java.net.MalformedURLException e) {
            return new File(location).toURI().toURL();
        }
    }

    private static void parse(byte[] document) throws IOException {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(document));
        } catch (Exception e) {
            throw new IOException("Malformed document: " + e.getMessage());
        }
    }

    private static File existing(File folder) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("No such database or collection: " + folder.getName());
        }
        return folder;
    }

    private static void folder(File folder) throws IOException {
        if (folder.exists()) {
            throw new IOException(folder.getName() + " already exists");
        }
        if (!folder.mkdirs()) {
            throw new IOException("Unable to create " + folder.getName());
        }
    }

    private static void create(File file, byte[] content) throws IOException {
        if (file.exists()) {
            throw new IOException(file.getName() + " already exists");
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private static void remove(File file) throws IOException {
        if (!file.delete()) {
            throw new IOException("No such name: " + file.getName());
        }
    }
}
