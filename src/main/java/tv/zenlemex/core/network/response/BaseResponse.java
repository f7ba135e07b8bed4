package tv.zenlemex.core.network.response;

/**
 * 完整的接口返回：code、msg、message 与 data
 */
public class BaseResponse<T> extends CommonResponse {
    /**
     * RawResponseParser fills this through a TypeToken, with Response as the data type.
     */
    public T data;
}
