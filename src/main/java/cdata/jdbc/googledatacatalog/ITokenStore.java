/*
 * Per-user token storage contract: read and write a token, plus a per-user lock with a timeout in
 * seconds.
 */
package cdata.jdbc.googledatacatalog;

public interface ITokenStore {

    String readToken(String userId) throws Exception;

    void writeToken(String userId, String token) throws Exception;

    void acquireLock(String userId, int timeoutSeconds) throws Exception;

    void releaseLock(String userId) throws Exception;
}
