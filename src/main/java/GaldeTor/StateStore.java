package GaldeTor;

/** Values a connector keeps between the records of a request. */
public class StateStore extends java.util.Hashtable<String, Object> { }
