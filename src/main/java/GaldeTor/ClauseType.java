package GaldeTor;

/** The clause a condition came from. */
public enum ClauseType { Where, OrderBy }
