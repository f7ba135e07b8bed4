package tv.zenlemex.core.network.response;

/**
 * 接口返回：code 为 0 表示成功，data 为数据
 */
public class ResponseWrapper<T> {
    public int code;
    public String msg;
    public T data;
}
