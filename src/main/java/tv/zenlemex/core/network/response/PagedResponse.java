package tv.zenlemex.core.network.response;

import java.util.List;

/**
 * 列表接口返回
 */
public class PagedResponse<T> {
    /**
     * Never null when produced by ListResponseParser.
     */
    public List<T> data;
}
