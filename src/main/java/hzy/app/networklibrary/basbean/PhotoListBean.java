package hzy.app.networklibrary.basbean;

/** A photo picked or uploaded: a local path, or the stored name once uploaded. */
public class PhotoListBean extends BaseDataBean {
    private String photoPath = "";

    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
}
