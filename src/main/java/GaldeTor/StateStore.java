package GaldeTor;

import java.util.Hashtable;

/** Values a connector keeps between the records of a request. */
public class StateStore extends Hashtable<String, Object> {
}
