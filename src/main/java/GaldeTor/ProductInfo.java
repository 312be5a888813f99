/*
 * Loads product.properties from the classpath once, on the first lookup and under a lock, then
 * answers lookups from it. A missing resource leaves the properties empty, so every name gives
 * null.
 */
package GaldeTor;

import java.io.*;
import java.util.Properties;

/** Product facts (Build, SKU, HelpURL) from the jar's product.properties. */
public final class ProductInfo {
	private static Properties properties;

	public static synchronized String getProperty(String name) {
		if (properties == null) {
			Properties p = new Properties();
			try (InputStream in = ProductInfo.class.getResourceAsStream("/GaldeTor/product.properties")) {
				if (in != null) p.load(in);
			} catch (IOException ex) { throw new UncheckedIOException(ex); }
			properties = p;
		}
		return properties.getProperty(name);
	}
}
