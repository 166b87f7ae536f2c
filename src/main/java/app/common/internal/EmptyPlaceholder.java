package app.common.internal;

/**
 * Empty placeholder
 */
public final class EmptyPlaceholder {}
