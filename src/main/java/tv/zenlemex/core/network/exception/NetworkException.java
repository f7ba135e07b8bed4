/*
 * A checked exception that wraps the cause of a failed request.
 */
package tv.zenlemex.core.network.exception;

/**
 * 网络不可用或请求失败
 */
public class NetworkException extends Exception {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
