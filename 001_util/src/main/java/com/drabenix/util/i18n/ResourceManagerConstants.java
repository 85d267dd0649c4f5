package com.drabenix.util.i18n;

/**
 * Constants of the resource manager.
 */
public interface ResourceManagerConstants {
}
