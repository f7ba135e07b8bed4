/*
 * Adds a message text to the code and msg of Response.
 */
package tv.zenlemex.core.network.response;

/**
 * 接口返回的提示信息 message
 */
public class CommonResponse extends Response {
    public String message;
}
