package GaldeTor;

/**
 * A Hashtable from names to values, so null keys and values are rejected.
 */
public class StateStore extends java.util.Hashtable<String, Object> { }
