package GaldeTor;

/** How JsonBuilder writes a value: as a string, a number, or JSON text as it is. */
public enum JsonValueType { STRING, NUMBER, RAW }
