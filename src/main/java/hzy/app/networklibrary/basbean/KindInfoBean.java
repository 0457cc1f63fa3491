/*
 * Holds one selectable item as plain fields with getters and setters and no logic between them.
 * Text fields start as empty strings and numbers at zero, so a freshly built item reads as blank
 * rather than null. Besides the data it keeps client-side state that a screen can set on the item
 * it shows: a decoded Bitmap and two boolean flags.
 */
package hzy.app.networklibrary.basbean;

import android.graphics.Bitmap;

/** A kind, gift, banner or option item. */
public class KindInfoBean extends BaseDataBean {
    private int id;
    private String name = "";
    private String url = "";
    private String thumbnailUrl = "";
    private int type;
    private int num;
    /**
     * price and sellPrice are stored apart; nothing here derives one from the other or checks how
     * they compare.
     */
    private double price;
    private double sellPrice;
    private int sendMsg;
    private int option;
    private int isAdvert;
    private int isContainVod;
    private int isCollect;
    private int collectNum;
    /**
     * Plain ints with no checks; because int fields default to 0, a zero here means nothing was
     * set.
     */
    private int imgResources;
    private int imgResourcesBg;
    /**
     * The transient modifier keeps the bitmap out of Java serialization, so an item rebuilt from a
     * serialized form comes back with a null bitmap and the image must be set again.
     */
    private transient Bitmap bitmap;
    /**
     * Both start false. Their accessors drop the field's is prefix (isSelectBase()/setSelectBase,
     * isVideo()/setVideo), so bean tools see them as the properties selectBase and video.
     */
    private boolean isSelectBase;
    private boolean isVideo;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getSellPrice() { return sellPrice; }
    public void setSellPrice(double sellPrice) { this.sellPrice = sellPrice; }
    public int getSendMsg() { return sendMsg; }
    public void setSendMsg(int sendMsg) { this.sendMsg = sendMsg; }
    public int getOption() { return option; }
    public void setOption(int option) { this.option = option; }
    public int getIsAdvert() { return isAdvert; }
    public void setIsAdvert(int isAdvert) { this.isAdvert = isAdvert; }
    public int getIsContainVod() { return isContainVod; }
    public void setIsContainVod(int isContainVod) { this.isContainVod = isContainVod; }
    public int getIsCollect() { return isCollect; }
    public void setIsCollect(int isCollect) { this.isCollect = isCollect; }
    public int getCollectNum() { return collectNum; }
    public void setCollectNum(int collectNum) { this.collectNum = collectNum; }
    public int getImgResources() { return imgResources; }
    public void setImgResources(int imgResources) { this.imgResources = imgResources; }
    public int getImgResourcesBg() { return imgResourcesBg; }
    public void setImgResourcesBg(int imgResourcesBg) { this.imgResourcesBg = imgResourcesBg; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public boolean isSelectBase() { return isSelectBase; }
    public void setSelectBase(boolean isSelectBase) { this.isSelectBase = isSelectBase; }
    public boolean isVideo() { return isVideo; }
    public void setVideo(boolean isVideo) { this.isVideo = isVideo; }
}
