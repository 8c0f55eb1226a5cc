package org.jetbrains.annotations;

/**
 * Stand-in for the maker's annotation: the value is never null.
 */
public @interface NotNull {
}
