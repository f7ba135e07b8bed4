package tv.zenlemex.core.network.response;

/**
 * 保存类接口的返回：code 为 0 表示成功
 */
public class SaveResult {
    /**
     * The parsers throw ApiException whenever this is not 0.
     */
    public int code;
}
