/*
 * NetworkClient posts to url and sends the other non-null fields as parameters.
 */
package tv.zenlemex.core.network.request;

/**
 * 请求基类：url 为完整地址，其余公开字段作为表单参数发送
 */
public class BaseRequest {
    public String url;
}
