/*
 * Paged request naming, in userId, the user whose album is listed.
 */
package com.zenlemex.chatapp.match.model;

import tv.zenlemex.core.network.request.PagedRequest;

/**
 * 某个用户的相册，分页
 */
public class AlbumListRequest extends PagedRequest {
    public String userId;
}
