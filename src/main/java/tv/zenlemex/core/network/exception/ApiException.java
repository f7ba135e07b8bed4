/*
 * Carries the nonzero code of a response body with its msg text.
 */
package tv.zenlemex.core.network.exception;

/**
 * 接口返回的错误码
 */
public class ApiException extends RuntimeException {

    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
