package GaldeTor;

import java.text.MessageFormat;

/** No translation tables; {0}-style arguments are filled in, and with none the text is left as is. */
public final class Messages {
	public static String translate(String text, Object... args) {
		return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
