/*
 * A data holder for a video. videoUrl starts as "", and duration, type, objectType and objectId
 * are plain ints that start at 0. This class stores and returns these values without interpreting
 * or checking them.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/** A video sent with a profile: url, length and what it answers. */
public class VideoInfoJson extends BaseDataBean {
    private String videoUrl = "";
    private int duration;
    private int type;
    private int objectType;
    private int objectId;

    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getObjectType() { return objectType; }
    public void setObjectType(int objectType) { this.objectType = objectType; }
    public int getObjectId() { return objectId; }
    public void setObjectId(int objectId) { this.objectId = objectId; }
}
