/*
 * Empty interface in the translators package; it declares no constants and no methods.
 */
package com.drabenix.util.config.translators;

public interface TranslatorConstants
{
}
