package tv.zenlemex.core.network.response;

/**
 * 接口成功返回的数据
 */
public class ResponseWrapper<T> {
    /**
     * Null when the reply's data was null or missing.
     */
    public T data;
}
