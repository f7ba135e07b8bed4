package com.zenlemex.chatapp.friends.otheruser.activity

/**
 * 通话权限申请的各个回调经由它回到相册页
 */
class PermissionCallbacks(val fragment: VideoAndImageDisplayFragment)
