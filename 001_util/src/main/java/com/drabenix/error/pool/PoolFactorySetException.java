/*
 * PoolException subtype with no cause, told apart only by its type.
 */
package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

public class PoolFactorySetException extends PoolException {
}
