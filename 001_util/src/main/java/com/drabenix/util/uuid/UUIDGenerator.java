/*
 * Generator contract: update fills a UUID's longs and reports whether they changed.
 */
package com.drabenix.util.uuid;

interface UUIDGenerator {

  int getVersion();

  boolean update(UUID uuid, Object context);

}
