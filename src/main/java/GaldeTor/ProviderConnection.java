package GaldeTor;

/** What a provider reads of its connection: the settings. */
public interface ProviderConnection {
    String getSetting(String name);
}
