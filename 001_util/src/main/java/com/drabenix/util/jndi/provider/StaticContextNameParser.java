/*
 * A JNDI name parser whose parse method returns null for every input string.
 */
package com.drabenix.util.jndi.provider;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class StaticContextNameParser implements NameParser {

    public Name parse(String name) throws NamingException {
        return null;
    }
}
