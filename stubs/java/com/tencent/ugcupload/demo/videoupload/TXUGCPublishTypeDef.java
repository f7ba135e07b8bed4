/*
 * Stand-in for the cloud vendor's demo upload source (TXUGCPublishTypeDef): the publish
 * parameters, the result and the listener that TXUGCPublish reports to.
 */
package com.tencent.ugcupload.demo.videoupload;

public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public boolean enableResume;
    }

    /** retCode 0: uploaded; videoId, videoURL and coverURL name the stored video. */
    public static class TXPublishResult {
        public int retCode;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
