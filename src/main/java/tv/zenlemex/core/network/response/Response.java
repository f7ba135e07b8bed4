package tv.zenlemex.core.network.response;

/**
 * 接口返回的 code 与 msg
 */
public class Response extends SaveResult {
    /**
     * ApiException carries this text when code isn't 0.
     */
    public String msg;
}
