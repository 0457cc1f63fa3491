/*
 * One bean stands for many kinds of server items. Strings start empty, id starts as "0", numbers
 * start at 0 and flags start false, so a field the server omits reads as blank rather than null.
 * Every nested bean, page and list field stays null until its getter first runs. The getter then
 * stores a new empty instance, so reads can be chained off getUserInfo() or getNotice() without
 * null checks. Nested DataInfoBean fields let one item carry related items of the same shape.
 */
package hzy.app.networklibrary.basbean;

import android.content.Context;
import android.text.format.DateUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of the server's lists: invitation, gift record, notice, solicitation, submission, video, bill row and the
 * like. The id is a string; an absent item has id "0".
 */
public class DataInfoBean extends BaseDataBean {
    /**
     * The lazily created bean keeps this default. Example: getNotice().getId() on an item sent
     * without a notice returns "0".
     */
    private String id = "0";
    /**
     * userId and the other int ids differ in type from the string id. Example: infoId 12 matches
     * id "12" only after String.valueOf or Integer.parseInt.
     */
    private int userId;
    /**
     * type and status have no named constants here, and 0 is also what they read when the server
     * omits them.
     */
    private int type;
    private int status;
    /**
     * The text fields default to "", so a missing value can go straight into a TextView or a
     * concatenation.
     */
    private String title = "";
    private String content = "";
    private String htmlContent = "";
    private String description = "";
    private String reason = "";
    private String result = "";
    private String infoFront = "";
    private String explainUrl = "";
    private String time = "";
    private String url = "";
    private String photo = "";
    private String headIcon = "";
    private String username = "";
    private String name = "";
    /**
     * Prices and amounts that may carry fractions are doubles, while counts such as giftNum and
     * integralNum are ints.
     */
    private double sellPrice;
    private int giftNum;
    private int inviteId;
    private double coinNum;
    private int integralNum;
    private double money;
    private String ageGroup = "";
    private List<String> cateGoryNames;
    private String appointmentAddr = "";
    private long appointmentTime;
    private int waitTime;
    /**
     * The long time fields default to 0. createTime(Context) below reads createTime as epoch
     * milliseconds.
     */
    private long createTime;
    private long updateTime;
    private long offlineTime;
    private long bindTime;
    private long unBindingTime;
    private int duration;
    /**
     * Both sizes are 0 when absent, and an int division by imgWidth then throws
     * ArithmeticException.
     */
    private int imgWidth;
    private int imgHeight;
    private int objectType;
    private int objectUserId;
    private String categoryName = "";
    private int entityId;
    private int entityType;
    private int infoId;
    private int commentId;
    private int solicitationId;
    private int pendingCount;
    /**
     * This is the item's own pageNum, separate from the pageNum inside any BasePageInfoBean it
     * holds.
     */
    private int pageNum;
    /**
     * The is* and has* flags are ints rather than booleans, so callers compare them with a number.
     * Each reads 0 when absent.
     */
    private int isDel;
    private int isTop;
    private int isShield;
    private int isCare;
    private int isPraise;
    /**
     * Some counters come in two spellings: praiseNum and countPraise, collectNum and collectCount,
     * notRead and unReadNum. Each is separate storage, so setting one leaves its partner
     * unchanged.
     */
    private int praiseNum;
    private int countPraise;
    private int isCollect;
    private int collectNum;
    private int collectCount;
    private int commentNum;
    private int forwardNum;
    private int notRead;
    private int unReadNum;
    /**
     * Nothing here ties itemType to a RecyclerView view type. BaseRecyclerAdapter switches layouts
     * only on what getItemViewType returns.
     */
    private int itemType;
    private int joinGroup;
    private int showFuheTip;
    private int isEnhance;
    private int isHasMore;
    private int isAccessOpenSettings;
    private int hasHeadIcon;
    private int hasSingleInfo;
    private int hasIssueInvitation;
    private int hasMatchInfo;
    private int hasMoreInfo;
    private int updHeadCount;
    private int upice;
    /**
     * Both are ints that default to 0. Example: progress 30 of maxProgress 120 divided as ints
     * gives 0, while 30 * 100 / 120 gives 25; a maxProgress of 0 throws on int division.
     */
    private int progress;
    private int maxProgress;
    /**
     * These booleans default to false. The getters keep the is prefix (isLoading) while the
     * setters drop it (setLoading).
     */
    private boolean isLoading;
    private boolean isSelectBase;
    /**
     * These are doubles, so a whole value such as 3 prints as "3.0" through String.valueOf.
     */
    private double bindCount;
    private double notInGroup;
    private double earningsCount;
    private double contribution;
    /**
     * Sums of these double totals carry binary rounding. Example: 0.1 + 0.2 gives
     * 0.30000000000000004, so values shown to users need fixed-decimal formatting.
     */
    private double totalIncome;
    private double totalTopUpGoldNum;
    private double totalRevenueMatchmaker;
    private double totalContributionMatchmaker;
    private double totalRevenueSingle;
    private double totalContributionSingle;
    /**
     * Each person bean stays null until its getter creates an empty PersonInfoBean.
     */
    private PersonInfoBean userInfo;
    private PersonInfoBean singleInfo;
    private PersonInfoBean matchmakerInfo;
    private PersonInfoBean replyUserInfo;
    private List<PersonInfoBean> atInfo;
    private KindInfoBean gift;
    private KindInfoBean singleGoodsInfo;
    /**
     * These are nested items of this same class. Example:
     * getInvestmentInfo().getNotice().getTitle() returns "" rather than throwing when the server
     * sent none of them.
     */
    private DataInfoBean giftInfo;
    private DataInfoBean issueInvitation;
    private DataInfoBean informationInfo;
    private DataInfoBean mdownloadInfo;
    private DataInfoBean solicitationInfo;
    private DataInfoBean investmentInfo;
    private DataInfoBean investmentDto;
    private DataInfoBean notice;
    /**
     * An absent page reads as an empty BasePageInfoBean whose list is empty, isIsLastPage is false
     * and total is 0.
     */
    private BasePageInfoBean<DataInfoBean> giftInfoList;
    private BasePageInfoBean<DataInfoBean> investmentDtoList;
    private BasePageInfoBean<DataInfoBean> pageInfo;
    /**
     * historyInvestment is declared as List and commentList as ArrayList, so setCommentList
     * accepts only an ArrayList.
     */
    private List<DataInfoBean> historyInvestment;
    private ArrayList<DataInfoBean> commentList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getHtmlContent() { return htmlContent; }
    public void setHtmlContent(String htmlContent) { this.htmlContent = htmlContent; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getInfoFront() { return infoFront; }
    public void setInfoFront(String infoFront) { this.infoFront = infoFront; }
    public String getExplainUrl() { return explainUrl; }
    public void setExplainUrl(String explainUrl) { this.explainUrl = explainUrl; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getSellPrice() { return sellPrice; }
    public void setSellPrice(double sellPrice) { this.sellPrice = sellPrice; }
    public int getGiftNum() { return giftNum; }
    public void setGiftNum(int giftNum) { this.giftNum = giftNum; }
    public int getInviteId() { return inviteId; }
    public void setInviteId(int inviteId) { this.inviteId = inviteId; }
    public double getCoinNum() { return coinNum; }
    public void setCoinNum(double coinNum) { this.coinNum = coinNum; }
    public int getIntegralNum() { return integralNum; }
    public void setIntegralNum(int integralNum) { this.integralNum = integralNum; }
    public double getMoney() { return money; }
    public void setMoney(double money) { this.money = money; }
    public String getAgeGroup() { return ageGroup; }
    public void setAgeGroup(String ageGroup) { this.ageGroup = ageGroup; }
    /**
     * Creates and stores an empty list on first read, so items added to the returned list stay on
     * this bean.
     */
    public List<String> getCateGoryNames() {
        return cateGoryNames == null ? cateGoryNames = new ArrayList<>() : cateGoryNames;
    }
    public void setCateGoryNames(List<String> cateGoryNames) { this.cateGoryNames = cateGoryNames; }
    public String getAppointmentAddr() { return appointmentAddr; }
    public void setAppointmentAddr(String appointmentAddr) { this.appointmentAddr = appointmentAddr; }
    public long getAppointmentTime() { return appointmentTime; }
    public void setAppointmentTime(long appointmentTime) { this.appointmentTime = appointmentTime; }
    public int getWaitTime() { return waitTime; }
    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public long getOfflineTime() { return offlineTime; }
    public void setOfflineTime(long offlineTime) { this.offlineTime = offlineTime; }
    public long getBindTime() { return bindTime; }
    public void setBindTime(long bindTime) { this.bindTime = bindTime; }
    public long getUnBindingTime() { return unBindingTime; }
    public void setUnBindingTime(long unBindingTime) { this.unBindingTime = unBindingTime; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getImgWidth() { return imgWidth; }
    public void setImgWidth(int imgWidth) { this.imgWidth = imgWidth; }
    public int getImgHeight() { return imgHeight; }
    public void setImgHeight(int imgHeight) { this.imgHeight = imgHeight; }
    public int getObjectType() { return objectType; }
    public void setObjectType(int objectType) { this.objectType = objectType; }
    public int getObjectUserId() { return objectUserId; }
    public void setObjectUserId(int objectUserId) { this.objectUserId = objectUserId; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public int getEntityId() { return entityId; }
    public void setEntityId(int entityId) { this.entityId = entityId; }
    public int getEntityType() { return entityType; }
    public void setEntityType(int entityType) { this.entityType = entityType; }
    public int getInfoId() { return infoId; }
    public void setInfoId(int infoId) { this.infoId = infoId; }
    public int getCommentId() { return commentId; }
    public void setCommentId(int commentId) { this.commentId = commentId; }
    public int getSolicitationId() { return solicitationId; }
    public void setSolicitationId(int solicitationId) { this.solicitationId = solicitationId; }
    public int getPendingCount() { return pendingCount; }
    public void setPendingCount(int pendingCount) { this.pendingCount = pendingCount; }
    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public int getIsDel() { return isDel; }
    public void setIsDel(int isDel) { this.isDel = isDel; }
    public int getIsTop() { return isTop; }
    public void setIsTop(int isTop) { this.isTop = isTop; }
    public int getIsShield() { return isShield; }
    public void setIsShield(int isShield) { this.isShield = isShield; }
    public int getIsCare() { return isCare; }
    public void setIsCare(int isCare) { this.isCare = isCare; }
    public int getIsPraise() { return isPraise; }
    public void setIsPraise(int isPraise) { this.isPraise = isPraise; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public int getCountPraise() { return countPraise; }
    public void setCountPraise(int countPraise) { this.countPraise = countPraise; }
    public int getIsCollect() { return isCollect; }
    public void setIsCollect(int isCollect) { this.isCollect = isCollect; }
    public int getCollectNum() { return collectNum; }
    public void setCollectNum(int collectNum) { this.collectNum = collectNum; }
    public int getCollectCount() { return collectCount; }
    public void setCollectCount(int collectCount) { this.collectCount = collectCount; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public int getForwardNum() { return forwardNum; }
    public void setForwardNum(int forwardNum) { this.forwardNum = forwardNum; }
    public int getNotRead() { return notRead; }
    public void setNotRead(int notRead) { this.notRead = notRead; }
    public int getUnReadNum() { return unReadNum; }
    public void setUnReadNum(int unReadNum) { this.unReadNum = unReadNum; }
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public int getJoinGroup() { return joinGroup; }
    public void setJoinGroup(int joinGroup) { this.joinGroup = joinGroup; }
    public int getShowFuheTip() { return showFuheTip; }
    public void setShowFuheTip(int showFuheTip) { this.showFuheTip = showFuheTip; }
    public int getIsEnhance() { return isEnhance; }
    public void setIsEnhance(int isEnhance) { this.isEnhance = isEnhance; }
    public int getIsHasMore() { return isHasMore; }
    public void setIsHasMore(int isHasMore) { this.isHasMore = isHasMore; }
    public int getIsAccessOpenSettings() { return isAccessOpenSettings; }
    public void setIsAccessOpenSettings(int isAccessOpenSettings) { this.isAccessOpenSettings = isAccessOpenSettings; }
    public int getHasHeadIcon() { return hasHeadIcon; }
    public void setHasHeadIcon(int hasHeadIcon) { this.hasHeadIcon = hasHeadIcon; }
    public int getHasSingleInfo() { return hasSingleInfo; }
    public void setHasSingleInfo(int hasSingleInfo) { this.hasSingleInfo = hasSingleInfo; }
    public int getHasIssueInvitation() { return hasIssueInvitation; }
    public void setHasIssueInvitation(int hasIssueInvitation) { this.hasIssueInvitation = hasIssueInvitation; }
    public int getHasMatchInfo() { return hasMatchInfo; }
    public void setHasMatchInfo(int hasMatchInfo) { this.hasMatchInfo = hasMatchInfo; }
    public int getHasMoreInfo() { return hasMoreInfo; }
    public void setHasMoreInfo(int hasMoreInfo) { this.hasMoreInfo = hasMoreInfo; }
    public int getUpdHeadCount() { return updHeadCount; }
    public void setUpdHeadCount(int updHeadCount) { this.updHeadCount = updHeadCount; }
    public int getUpice() { return upice; }
    public void setUpice(int upice) { this.upice = upice; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getMaxProgress() { return maxProgress; }
    public void setMaxProgress(int maxProgress) { this.maxProgress = maxProgress; }
    /**
     * Accessor names differ from the field: isLoading for reading and setLoading for writing.
     */
    public boolean isLoading() { return isLoading; }
    public void setLoading(boolean isLoading) { this.isLoading = isLoading; }
    public boolean isSelectBase() { return isSelectBase; }
    public void setSelectBase(boolean isSelectBase) { this.isSelectBase = isSelectBase; }
    public double getBindCount() { return bindCount; }
    public void setBindCount(double bindCount) { this.bindCount = bindCount; }
    public double getNotInGroup() { return notInGroup; }
    public void setNotInGroup(double notInGroup) { this.notInGroup = notInGroup; }
    public double getEarningsCount() { return earningsCount; }
    public void setEarningsCount(double earningsCount) { this.earningsCount = earningsCount; }
    public double getContribution() { return contribution; }
    public void setContribution(double contribution) { this.contribution = contribution; }
    public double getTotalIncome() { return totalIncome; }
    public void setTotalIncome(double totalIncome) { this.totalIncome = totalIncome; }
    public double getTotalTopUpGoldNum() { return totalTopUpGoldNum; }
    public void setTotalTopUpGoldNum(double totalTopUpGoldNum) { this.totalTopUpGoldNum = totalTopUpGoldNum; }
    public double getTotalRevenueMatchmaker() { return totalRevenueMatchmaker; }
    public void setTotalRevenueMatchmaker(double totalRevenueMatchmaker) {
        this.totalRevenueMatchmaker = totalRevenueMatchmaker;
    }
    public double getTotalContributionMatchmaker() { return totalContributionMatchmaker; }
    public void setTotalContributionMatchmaker(double totalContributionMatchmaker) {
        this.totalContributionMatchmaker = totalContributionMatchmaker;
    }
    public double getTotalRevenueSingle() { return totalRevenueSingle; }
    public void setTotalRevenueSingle(double totalRevenueSingle) { this.totalRevenueSingle = totalRevenueSingle; }
    public double getTotalContributionSingle() { return totalContributionSingle; }
    public void setTotalContributionSingle(double totalContributionSingle) {
        this.totalContributionSingle = totalContributionSingle;
    }
    /**
     * After a read, the field holds a new empty bean instead of null, so a later Gson
     * serialization writes it out as an empty object.
     */
    public PersonInfoBean getUserInfo() { return userInfo == null ? userInfo = new PersonInfoBean() : userInfo; }
    /**
     * Setting null clears the field. The next getUserInfo() then creates a fresh empty bean, so
     * null is never read back.
     */
    public void setUserInfo(PersonInfoBean userInfo) { this.userInfo = userInfo; }
    public PersonInfoBean getSingleInfo() {
        return singleInfo == null ? singleInfo = new PersonInfoBean() : singleInfo;
    }
    public void setSingleInfo(PersonInfoBean singleInfo) { this.singleInfo = singleInfo; }
    public PersonInfoBean getMatchmakerInfo() {
        return matchmakerInfo == null ? matchmakerInfo = new PersonInfoBean() : matchmakerInfo;
    }
    public void setMatchmakerInfo(PersonInfoBean matchmakerInfo) { this.matchmakerInfo = matchmakerInfo; }
    public PersonInfoBean getReplyUserInfo() {
        return replyUserInfo == null ? replyUserInfo = new PersonInfoBean() : replyUserInfo;
    }
    public void setReplyUserInfo(PersonInfoBean replyUserInfo) { this.replyUserInfo = replyUserInfo; }
    /**
     * Returns the stored list itself, so changes through it stay on this bean.
     */
    public List<PersonInfoBean> getAtInfo() { return atInfo == null ? atInfo = new ArrayList<>() : atInfo; }
    public void setAtInfo(List<PersonInfoBean> atInfo) { this.atInfo = atInfo; }
    public KindInfoBean getGift() { return gift == null ? gift = new KindInfoBean() : gift; }
    public void setGift(KindInfoBean gift) { this.gift = gift; }
    public KindInfoBean getSingleGoodsInfo() {
        return singleGoodsInfo == null ? singleGoodsInfo = new KindInfoBean() : singleGoodsInfo;
    }
    public void setSingleGoodsInfo(KindInfoBean singleGoodsInfo) { this.singleGoodsInfo = singleGoodsInfo; }
    /**
     * On an item without a gift, the first call creates one empty DataInfoBean whose id reads "0",
     * and later calls return that same instance.
     */
    public DataInfoBean getGiftInfo() { return giftInfo == null ? giftInfo = new DataInfoBean() : giftInfo; }
    public void setGiftInfo(DataInfoBean giftInfo) { this.giftInfo = giftInfo; }
    public DataInfoBean getIssueInvitation() {
        return issueInvitation == null ? issueInvitation = new DataInfoBean() : issueInvitation;
    }
    public void setIssueInvitation(DataInfoBean issueInvitation) { this.issueInvitation = issueInvitation; }
    public DataInfoBean getInformationInfo() {
        return informationInfo == null ? informationInfo = new DataInfoBean() : informationInfo;
    }
    public void setInformationInfo(DataInfoBean informationInfo) { this.informationInfo = informationInfo; }
    public DataInfoBean getMdownloadInfo() {
        return mdownloadInfo == null ? mdownloadInfo = new DataInfoBean() : mdownloadInfo;
    }
    public void setMdownloadInfo(DataInfoBean mdownloadInfo) { this.mdownloadInfo = mdownloadInfo; }
    public DataInfoBean getSolicitationInfo() {
        return solicitationInfo == null ? solicitationInfo = new DataInfoBean() : solicitationInfo;
    }
    public void setSolicitationInfo(DataInfoBean solicitationInfo) { this.solicitationInfo = solicitationInfo; }
    public DataInfoBean getInvestmentInfo() {
        return investmentInfo == null ? investmentInfo = new DataInfoBean() : investmentInfo;
    }
    public void setInvestmentInfo(DataInfoBean investmentInfo) { this.investmentInfo = investmentInfo; }
    public DataInfoBean getInvestmentDto() {
        return investmentDto == null ? investmentDto = new DataInfoBean() : investmentDto;
    }
    public void setInvestmentDto(DataInfoBean investmentDto) { this.investmentDto = investmentDto; }
    public DataInfoBean getNotice() { return notice == null ? notice = new DataInfoBean() : notice; }
    public void setNotice(DataInfoBean notice) { this.notice = notice; }
    public BasePageInfoBean<DataInfoBean> getGiftInfoList() {
        return giftInfoList == null ? giftInfoList = new BasePageInfoBean<>() : giftInfoList;
    }
    public void setGiftInfoList(BasePageInfoBean<DataInfoBean> giftInfoList) { this.giftInfoList = giftInfoList; }
    public BasePageInfoBean<DataInfoBean> getInvestmentDtoList() {
        return investmentDtoList == null ? investmentDtoList = new BasePageInfoBean<>() : investmentDtoList;
    }
    public void setInvestmentDtoList(BasePageInfoBean<DataInfoBean> investmentDtoList) {
        this.investmentDtoList = investmentDtoList;
    }
    /**
     * The lazily created page starts with an empty list, pageNum 0 and total 0.
     */
    public BasePageInfoBean<DataInfoBean> getPageInfo() {
        return pageInfo == null ? pageInfo = new BasePageInfoBean<>() : pageInfo;
    }
    public void setPageInfo(BasePageInfoBean<DataInfoBean> pageInfo) { this.pageInfo = pageInfo; }
    public List<DataInfoBean> getHistoryInvestment() {
        return historyInvestment == null ? historyInvestment = new ArrayList<>() : historyInvestment;
    }
    public void setHistoryInvestment(List<DataInfoBean> historyInvestment) {
        this.historyInvestment = historyInvestment;
    }
    /**
     * Returns the live ArrayList, so adding an item through this getter changes the bean directly.
     */
    public ArrayList<DataInfoBean> getCommentList() {
        return commentList == null ? commentList = new ArrayList<>() : commentList;
    }
    /**
     * The given list is kept as is. Setting null makes the next read create an empty one.
     */
    public void setCommentList(ArrayList<DataInfoBean> commentList) { this.commentList = commentList; }

    /** Whether the video fills its frame (1) or fits in it (0). */
    private int isCenterCrop;

    /**
     * Both getters read the one field, so callers may use either name, and setCenterCrop writes
     * it. It is 0 when absent.
     */
    public int isCenterCrop() { return isCenterCrop; }
    public int getCenterCrop() { return isCenterCrop; }
    public void setCenterCrop(int isCenterCrop) { this.isCenterCrop = isCenterCrop; }

    /** The creation date and time, as the device's locale writes them. */
    public String createTime(Context context) {
        // DateUtils.formatDateTime takes createTime as epoch milliseconds in the device's time
        // zone. With the default 0 it still prints the epoch instant rather than an empty string.
        return DateUtils.formatDateTime(context, createTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
