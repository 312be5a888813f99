/*
 * Factory contract that returns a token store for a connection string.
 */
package cdata.jdbc.googledatacatalog;

public interface ITokenStoreFactory {

    ITokenStore getStore(String connectionString) throws Exception;
}
