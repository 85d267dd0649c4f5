/*
 * Declares an empty interface with no members.
 */
package com.drabenix.util.uuid;

public interface UUIDStore {
}
