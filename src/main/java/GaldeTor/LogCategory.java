package GaldeTor;

/** What a log line is about. */
public enum LogCategory { DRIVER, SQL, HTTP }
