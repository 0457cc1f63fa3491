/*
 * Models one user record as a large set of plain fields with getters and setters. It also holds
 * nested objects of its own type for the wallet, the single and matchmaker profiles, the
 * recommender and the real-person check, plus DataInfoBean items and lists. Strings start empty
 * and numbers at zero. Every getter for a nested object or list creates and stores an empty one
 * when the field is null, so callers can chain calls such as getWalletInfo().getGoldCoins()
 * without null checks. The only computed value is constellation, which parses birthday and maps
 * its month and day to a sign name.
 */
package hzy.app.networklibrary.basbean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A user as the server sends it, with the single and matchmaker profiles, the wallet and the items pending between the
 * viewer and this user. The nested profiles and wallet are PersonInfoBeans too.
 */
public class PersonInfoBean extends BaseDataBean {
    /**
     * id and userId are separate fields; nothing in this class copies one into the other, so read
     * the one the caller filled.
     */
    private int id;
    private int userId;
    /**
     * The five name fields (username, userName, nickname, nickName, nname) are independent: Java
     * treats username and userName as different fields, each has its own getter and setter, and
     * setting one leaves the others as empty strings.
     */
    private String username = "";
    private String userName = "";
    private String nickname = "";
    private String nickName = "";
    private String nname = "";
    /**
     * headIcon and photo are separate image strings; neither getter falls back to the other.
     */
    private String headIcon = "";
    private String photo = "";
    private String phone = "";
    private String phoneTips = "";
    private String wxCode = "";
    private String wxCodeTips = "";
    private String payPassword = "";
    private String payParameter = "";
    private String sign = "";
    private String video = "";
    private int videoCount;
    private int videoStatus;
    private int vipStatus;
    private int status;
    private String reason = "";
    /**
     * sex and age are raw ints stored exactly as set.
     */
    private int sex;
    private int age;
    /**
     * A text date read by constellation in yyyy-MM-dd form; an empty value makes constellation
     * return its fallback.
     */
    private String birthday = "";
    private String intention = "";
    private String education = "";
    /**
     * height and monthIncome are strings rather than numbers, so they hold whatever text was set
     * and need parsing before any arithmetic.
     */
    private String height = "";
    private String maritalStatus = "";
    private String occupation = "";
    private String monthIncome = "";
    private String permanentAddr = "";
    private String nativePlace = "";
    private String introduce = "";
    private String requirement = "";
    private String city = "";
    private String county = "";
    /**
     * lat and lon default to 0.0, so by value alone an unset position cannot be told apart from
     * the point at zero latitude and longitude.
     */
    private double lat;
    private double lon;
    private int isOnline;
    /**
     * offlineTime, logoutTime, createTime, bonusTime and commissionPlusTime are longs, while time,
     * bindingTime and unBindingTime are strings. The class converts none of them, so each keeps
     * the unit or format it was set with.
     */
    private long offlineTime;
    private long logoutTime;
    private long createTime;
    private String time = "";
    private String bindingTime = "";
    private String unBindingTime = "";
    private long bonusTime;
    private long commissionPlusTime;
    /**
     * Flags held as ints rather than booleans, each starting at 0; the class attaches no meaning
     * to particular values and only stores them.
     */
    private int isPrivate;
    private int isInvisible;
    private int isReceiveGift;
    private int isNotice;
    private int isReceiveMsg;
    private int isShield;
    /**
     * isShield and heShieldMe are separate ints, and nothing here keeps them in step.
     */
    private int heShieldMe;
    private int isCare;
    private int isPraise;
    /**
     * praiseNum, collectNum and forwardNum are counts stored beside the isPraise and isCollect
     * flags. Changing a flag through its setter does not change the matching count, so callers
     * must update both.
     */
    private int praiseNum;
    private int isCollect;
    private int collectNum;
    private int forwardNum;
    private int isRealName;
    private int isSubmitPay;
    private int hasBind;
    private int joinGroup;
    private int recommendId;
    private int perfectSingleInfo;
    private int perfectMatchmakerInfo;
    private int updHeadCount;
    /**
     * Real booleans, unlike the int flags above. Their accessors drop the field's is prefix
     * (isMatchmaker()/setMatchmaker), and authentication alone uses a get-style getter.
     */
    private boolean isMatchmaker;
    private boolean isNickNameStatus;
    private boolean isPhoneIsHide;
    private boolean isWxCodeDim;
    private boolean isView;
    private boolean authentication;
    /**
     * recommendUserNum is kept as a string, unlike the numeric counters around it.
     */
    private String recommendUserNum = "";
    /**
     * Money and point balances are doubles starting at 0.0. The class does no rounding and no
     * checks between related values such as goldCoins and frozenGoldCoins, or canWithdraw and
     * canWithdraw2.
     */
    private double showCoinNum;
    private double singleInfoSubmitCost;
    private double proportion;
    private double shareProportion;
    private double matchmakerIncome;
    private double pointsPais;
    private double earnings;
    private double topUp;
    private double canWithdraw;
    private double canWithdraw2;
    private double maleEarningsIntegral;
    private double girlEarningsIntegral;
    private double goldCoins;
    private double frozenGoldCoins;
    private double integral;
    private double withdrawableIntegral;
    private double frozenIntegral;
    /**
     * These are nested records of this same class. When one is read through its getter, a null
     * field is replaced by an empty PersonInfoBean, so each nesting level comes into being only
     * when it is first read.
     */
    private PersonInfoBean walletInfo;
    private PersonInfoBean singleInfo;
    private PersonInfoBean matchmakerInfo;
    private PersonInfoBean recommendUserInfo;
    private PersonInfoBean recommendMatcMakerInfo;
    private PersonInfoBean realPeopleAuthInfo;
    /**
     * Typed as the nested IntimacyLevel class at the end of this class.
     */
    private IntimacyLevel intimacyLevel;
    private DataInfoBean issueInvitation;
    private DataInfoBean solicitation;
    private DataInfoBean giftInfo;
    private DataInfoBean joinInvitationInfo;
    private DataInfoBean investment;
    /**
     * Both lists may be null until first read; their getters then store a new ArrayList.
     */
    private List<DataInfoBean> informationList;
    private List<DataInfoBean> downloadList;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getNname() { return nname; }
    public void setNname(String nname) { this.nname = nname; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhoneTips() { return phoneTips; }
    public void setPhoneTips(String phoneTips) { this.phoneTips = phoneTips; }
    public String getWxCode() { return wxCode; }
    public void setWxCode(String wxCode) { this.wxCode = wxCode; }
    public String getWxCodeTips() { return wxCodeTips; }
    public void setWxCodeTips(String wxCodeTips) { this.wxCodeTips = wxCodeTips; }
    public String getPayPassword() { return payPassword; }
    public void setPayPassword(String payPassword) { this.payPassword = payPassword; }
    public String getPayParameter() { return payParameter; }
    public void setPayParameter(String payParameter) { this.payParameter = payParameter; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getVideo() { return video; }
    public void setVideo(String video) { this.video = video; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
    public int getVideoStatus() { return videoStatus; }
    public void setVideoStatus(int videoStatus) { this.videoStatus = videoStatus; }
    public int getVipStatus() { return vipStatus; }
    public void setVipStatus(int vipStatus) { this.vipStatus = vipStatus; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getIntention() { return intention; }
    public void setIntention(String intention) { this.intention = intention; }
    public String getEducation() { return education; }
    public void setEducation(String education) { this.education = education; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getMaritalStatus() { return maritalStatus; }
    public void setMaritalStatus(String maritalStatus) { this.maritalStatus = maritalStatus; }
    public String getOccupation() { return occupation; }
    public void setOccupation(String occupation) { this.occupation = occupation; }
    public String getMonthIncome() { return monthIncome; }
    public void setMonthIncome(String monthIncome) { this.monthIncome = monthIncome; }
    public String getPermanentAddr() { return permanentAddr; }
    public void setPermanentAddr(String permanentAddr) { this.permanentAddr = permanentAddr; }
    public String getNativePlace() { return nativePlace; }
    public void setNativePlace(String nativePlace) { this.nativePlace = nativePlace; }
    public String getIntroduce() { return introduce; }
    public void setIntroduce(String introduce) { this.introduce = introduce; }
    public String getRequirement() { return requirement; }
    public void setRequirement(String requirement) { this.requirement = requirement; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public int getIsOnline() { return isOnline; }
    public void setIsOnline(int isOnline) { this.isOnline = isOnline; }
    public long getOfflineTime() { return offlineTime; }
    public void setOfflineTime(long offlineTime) { this.offlineTime = offlineTime; }
    public long getLogoutTime() { return logoutTime; }
    public void setLogoutTime(long logoutTime) { this.logoutTime = logoutTime; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getBindingTime() { return bindingTime; }
    public void setBindingTime(String bindingTime) { this.bindingTime = bindingTime; }
    public String getUnBindingTime() { return unBindingTime; }
    public void setUnBindingTime(String unBindingTime) { this.unBindingTime = unBindingTime; }
    public long getBonusTime() { return bonusTime; }
    public void setBonusTime(long bonusTime) { this.bonusTime = bonusTime; }
    public long getCommissionPlusTime() { return commissionPlusTime; }
    public void setCommissionPlusTime(long commissionPlusTime) { this.commissionPlusTime = commissionPlusTime; }
    public int getIsPrivate() { return isPrivate; }
    public void setIsPrivate(int isPrivate) { this.isPrivate = isPrivate; }
    public int getIsInvisible() { return isInvisible; }
    public void setIsInvisible(int isInvisible) { this.isInvisible = isInvisible; }
    public int getIsReceiveGift() { return isReceiveGift; }
    public void setIsReceiveGift(int isReceiveGift) { this.isReceiveGift = isReceiveGift; }
    public int getIsNotice() { return isNotice; }
    public void setIsNotice(int isNotice) { this.isNotice = isNotice; }
    public int getIsReceiveMsg() { return isReceiveMsg; }
    public void setIsReceiveMsg(int isReceiveMsg) { this.isReceiveMsg = isReceiveMsg; }
    public int getIsShield() { return isShield; }
    public void setIsShield(int isShield) { this.isShield = isShield; }
    public int getHeShieldMe() { return heShieldMe; }
    public void setHeShieldMe(int heShieldMe) { this.heShieldMe = heShieldMe; }
    public int getIsCare() { return isCare; }
    public void setIsCare(int isCare) { this.isCare = isCare; }
    public int getIsPraise() { return isPraise; }
    public void setIsPraise(int isPraise) { this.isPraise = isPraise; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public int getIsCollect() { return isCollect; }
    public void setIsCollect(int isCollect) { this.isCollect = isCollect; }
    public int getCollectNum() { return collectNum; }
    public void setCollectNum(int collectNum) { this.collectNum = collectNum; }
    public int getForwardNum() { return forwardNum; }
    public void setForwardNum(int forwardNum) { this.forwardNum = forwardNum; }
    public int getIsRealName() { return isRealName; }
    public void setIsRealName(int isRealName) { this.isRealName = isRealName; }
    public int getIsSubmitPay() { return isSubmitPay; }
    public void setIsSubmitPay(int isSubmitPay) { this.isSubmitPay = isSubmitPay; }
    public int getHasBind() { return hasBind; }
    public void setHasBind(int hasBind) { this.hasBind = hasBind; }
    public int getJoinGroup() { return joinGroup; }
    public void setJoinGroup(int joinGroup) { this.joinGroup = joinGroup; }
    public int getRecommendId() { return recommendId; }
    public void setRecommendId(int recommendId) { this.recommendId = recommendId; }
    public int getPerfectSingleInfo() { return perfectSingleInfo; }
    public void setPerfectSingleInfo(int perfectSingleInfo) { this.perfectSingleInfo = perfectSingleInfo; }
    public int getPerfectMatchmakerInfo() { return perfectMatchmakerInfo; }
    public void setPerfectMatchmakerInfo(int perfectMatchmakerInfo) {
        this.perfectMatchmakerInfo = perfectMatchmakerInfo;
    }
    public int getUpdHeadCount() { return updHeadCount; }
    public void setUpdHeadCount(int updHeadCount) { this.updHeadCount = updHeadCount; }
    public boolean isMatchmaker() { return isMatchmaker; }
    public void setMatchmaker(boolean isMatchmaker) { this.isMatchmaker = isMatchmaker; }
    public boolean isNickNameStatus() { return isNickNameStatus; }
    public void setNickNameStatus(boolean isNickNameStatus) { this.isNickNameStatus = isNickNameStatus; }
    public boolean isPhoneIsHide() { return isPhoneIsHide; }
    public void setPhoneIsHide(boolean isPhoneIsHide) { this.isPhoneIsHide = isPhoneIsHide; }
    public boolean isWxCodeDim() { return isWxCodeDim; }
    public void setWxCodeDim(boolean isWxCodeDim) { this.isWxCodeDim = isWxCodeDim; }
    public boolean isView() { return isView; }
    public void setView(boolean isView) { this.isView = isView; }
    public boolean getAuthentication() { return authentication; }
    public void setAuthentication(boolean authentication) { this.authentication = authentication; }
    public String getRecommendUserNum() { return recommendUserNum; }
    public void setRecommendUserNum(String recommendUserNum) { this.recommendUserNum = recommendUserNum; }
    public double getShowCoinNum() { return showCoinNum; }
    public void setShowCoinNum(double showCoinNum) { this.showCoinNum = showCoinNum; }
    public double getSingleInfoSubmitCost() { return singleInfoSubmitCost; }
    public void setSingleInfoSubmitCost(double singleInfoSubmitCost) {
        this.singleInfoSubmitCost = singleInfoSubmitCost;
    }
    public double getProportion() { return proportion; }
    public void setProportion(double proportion) { this.proportion = proportion; }
    public double getShareProportion() { return shareProportion; }
    public void setShareProportion(double shareProportion) { this.shareProportion = shareProportion; }
    public double getMatchmakerIncome() { return matchmakerIncome; }
    public void setMatchmakerIncome(double matchmakerIncome) { this.matchmakerIncome = matchmakerIncome; }
    public double getPointsPais() { return pointsPais; }
    public void setPointsPais(double pointsPais) { this.pointsPais = pointsPais; }
    public double getEarnings() { return earnings; }
    public void setEarnings(double earnings) { this.earnings = earnings; }
    public double getTopUp() { return topUp; }
    public void setTopUp(double topUp) { this.topUp = topUp; }
    public double getCanWithdraw() { return canWithdraw; }
    public void setCanWithdraw(double canWithdraw) { this.canWithdraw = canWithdraw; }
    public double getCanWithdraw2() { return canWithdraw2; }
    public void setCanWithdraw2(double canWithdraw2) { this.canWithdraw2 = canWithdraw2; }
    public double getMaleEarningsIntegral() { return maleEarningsIntegral; }
    public void setMaleEarningsIntegral(double maleEarningsIntegral) {
        this.maleEarningsIntegral = maleEarningsIntegral;
    }
    public double getGirlEarningsIntegral() { return girlEarningsIntegral; }
    public void setGirlEarningsIntegral(double girlEarningsIntegral) {
        this.girlEarningsIntegral = girlEarningsIntegral;
    }
    public double getGoldCoins() { return goldCoins; }
    public void setGoldCoins(double goldCoins) { this.goldCoins = goldCoins; }
    public double getFrozenGoldCoins() { return frozenGoldCoins; }
    public void setFrozenGoldCoins(double frozenGoldCoins) { this.frozenGoldCoins = frozenGoldCoins; }
    public double getIntegral() { return integral; }
    public void setIntegral(double integral) { this.integral = integral; }
    public double getWithdrawableIntegral() { return withdrawableIntegral; }
    public void setWithdrawableIntegral(double withdrawableIntegral) {
        this.withdrawableIntegral = withdrawableIntegral;
    }
    public double getFrozenIntegral() { return frozenIntegral; }
    public void setFrozenIntegral(double frozenIntegral) { this.frozenIntegral = frozenIntegral; }
    /**
     * The assignment inside the conditional both stores the new empty bean and yields it, so a
     * second call returns the same object and changes made to it stay on this bean. For example,
     * on a bean built without a wallet, getWalletInfo().setGoldCoins(5) leaves 5 for the next
     * getWalletInfo().getGoldCoins().
     */
    public PersonInfoBean getWalletInfo() {
        return walletInfo == null ? walletInfo = new PersonInfoBean() : walletInfo;
    }
    /**
     * Passing null here does not stick for readers: the next getWalletInfo() call creates and
     * stores a fresh empty bean.
     */
    public void setWalletInfo(PersonInfoBean walletInfo) { this.walletInfo = walletInfo; }
    public PersonInfoBean getSingleInfo() {
        return singleInfo == null ? singleInfo = new PersonInfoBean() : singleInfo;
    }
    public void setSingleInfo(PersonInfoBean singleInfo) { this.singleInfo = singleInfo; }
    public PersonInfoBean getMatchmakerInfo() {
        return matchmakerInfo == null ? matchmakerInfo = new PersonInfoBean() : matchmakerInfo;
    }
    public void setMatchmakerInfo(PersonInfoBean matchmakerInfo) { this.matchmakerInfo = matchmakerInfo; }
    public PersonInfoBean getRecommendUserInfo() {
        return recommendUserInfo == null ? recommendUserInfo = new PersonInfoBean() : recommendUserInfo;
    }
    public void setRecommendUserInfo(PersonInfoBean recommendUserInfo) { this.recommendUserInfo = recommendUserInfo; }
    public PersonInfoBean getRecommendMatcMakerInfo() {
        return recommendMatcMakerInfo == null ? recommendMatcMakerInfo = new PersonInfoBean() : recommendMatcMakerInfo;
    }
    public void setRecommendMatcMakerInfo(PersonInfoBean recommendMatcMakerInfo) {
        this.recommendMatcMakerInfo = recommendMatcMakerInfo;
    }
    public PersonInfoBean getRealPeopleAuthInfo() {
        return realPeopleAuthInfo == null ? realPeopleAuthInfo = new PersonInfoBean() : realPeopleAuthInfo;
    }
    public void setRealPeopleAuthInfo(PersonInfoBean realPeopleAuthInfo) {
        this.realPeopleAuthInfo = realPeopleAuthInfo;
    }
    /**
     * Same lazy pattern; it builds an empty IntimacyLevel whose image reads 0.
     */
    public IntimacyLevel getIntimacyLevel() {
        return intimacyLevel == null ? intimacyLevel = new IntimacyLevel() : intimacyLevel;
    }
    public void setIntimacyLevel(IntimacyLevel intimacyLevel) { this.intimacyLevel = intimacyLevel; }
    public DataInfoBean getIssueInvitation() {
        return issueInvitation == null ? issueInvitation = new DataInfoBean() : issueInvitation;
    }
    public void setIssueInvitation(DataInfoBean issueInvitation) { this.issueInvitation = issueInvitation; }
    public DataInfoBean getSolicitation() {
        return solicitation == null ? solicitation = new DataInfoBean() : solicitation;
    }
    public void setSolicitation(DataInfoBean solicitation) { this.solicitation = solicitation; }
    public DataInfoBean getGiftInfo() { return giftInfo == null ? giftInfo = new DataInfoBean() : giftInfo; }
    public void setGiftInfo(DataInfoBean giftInfo) { this.giftInfo = giftInfo; }
    public DataInfoBean getJoinInvitationInfo() {
        return joinInvitationInfo == null ? joinInvitationInfo = new DataInfoBean() : joinInvitationInfo;
    }
    public void setJoinInvitationInfo(DataInfoBean joinInvitationInfo) { this.joinInvitationInfo = joinInvitationInfo; }
    public DataInfoBean getInvestment() { return investment == null ? investment = new DataInfoBean() : investment; }
    public void setInvestment(DataInfoBean investment) { this.investment = investment; }
    /**
     * Returns the stored list itself, not a copy, so adding to the returned list changes this
     * bean.
     */
    public List<DataInfoBean> getInformationList() {
        return informationList == null ? informationList = new ArrayList<>() : informationList;
    }
    public void setInformationList(List<DataInfoBean> informationList) { this.informationList = informationList; }
    /**
     * As with informationList, the returned list is the live field, created empty on the first
     * read if it was null.
     */
    public List<DataInfoBean> getDownloadList() {
        return downloadList == null ? downloadList = new ArrayList<>() : downloadList;
    }
    public void setDownloadList(List<DataInfoBean> downloadList) { this.downloadList = downloadList; }

    /**
     * Returns the stored age field, the same value as getAge(); it does not derive age from
     * birthday, so the two can disagree.
     */
    public int age() {
        return age;
    }

    /** The star sign of the birthday (yyyy-MM-dd), or unknown when there is no birthday. */
    public String constellation(String unknown) {
        // Calendar.getInstance() uses the default time zone. The SimpleDateFormat below also
        // parses in the default time zone, so the parsed midnight falls on the same calendar day.
        Calendar calendar = Calendar.getInstance();
        try {
            // Parsing needs the text to start with a yyyy-MM-dd date, and an empty birthday throws
            // ParseException and takes the fallback. SimpleDateFormat is lenient by default, so an
            // out-of-range value such as month 13 rolls into the next year instead of failing.
            // Text after the date is ignored.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
        } catch (ParseException e) {
            // The fallback text comes from the caller, so this method holds no wording of its own
            // for the unknown case.
            return unknown;
        }
        // Calendar.MONTH is zero-based, running from 0 for January to 11 for December, and it
        // indexes both arrays below.
        int month = calendar.get(Calendar.MONTH);
        // For each month, this is the first day that belongs to the next sign; earlier days keep
        // the sign at the month's own index.
        int[] firstDayOfSecondSign = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        // There are thirteen names: index i is the sign that ends in month i. The last entry
        // repeats the first, so late December, at index 12, maps to the same sign as early
        // January.
        String[] signs = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // Worked examples: 1990-03-25 gives month 2 and threshold 21; 25 is not below 21, so the
        // index is 3. 1990-01-10 gives month 0 and 10 < 20, so the index is 0. 1990-12-25 gives
        // month 11 and threshold 22, so the index is 12, the same name as index 0.
        return signs[calendar.get(Calendar.DAY_OF_MONTH) < firstDayOfSecondSign[month] ? month : month + 1];
    }

    /** A level of closeness; image is the price it allows. */
    public static class IntimacyLevel extends BaseDataBean {
        /**
         * Starts at 0, which is what an IntimacyLevel created by getIntimacyLevel() on a bean
         * without one reads.
         */
        private int image;

        public int getImage() { return image; }
        public void setImage(int image) { this.image = image; }
    }
}
