/*
 * Empty class passed as the ignored second argument of the ConnectionHandlerCallback constructor.
 */
package app.common.internal;

public final class EmptyHolder {
}
