package GaldeTor;

public final class ErrorDetails {
	/** The message of the error followed by the messages of its causes that differ from it. */
	public static String describe(Throwable e) {
		StringBuilder sb = new StringBuilder(StringUtils.describe(e));
		for (Throwable t = e.getCause(); t != null && t != t.getCause(); t = t.getCause())
			if (t.getMessage() != null && sb.indexOf(t.getMessage()) < 0) sb.append(": ").append(t.getMessage());
		return sb.toString();
	}
}
