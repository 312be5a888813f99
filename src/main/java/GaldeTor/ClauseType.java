/*
 * Which clause an unsupported condition was taken from.
 */
package GaldeTor;

public enum ClauseType { Where, OrderBy }
