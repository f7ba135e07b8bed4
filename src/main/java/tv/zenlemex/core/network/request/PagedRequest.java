/*
 * Adds page number and page size parameters to a request.
 */
package tv.zenlemex.core.network.request;

/**
 * 分页请求，pager 从 0 开始
 */
public class PagedRequest extends BaseRequest {
    public int pager;
    public int pagerSize;
}
