package org.jetbrains.annotations;

/**
 * Stand-in for the maker's annotation: the value may be null.
 */
public @interface Nullable {
}
