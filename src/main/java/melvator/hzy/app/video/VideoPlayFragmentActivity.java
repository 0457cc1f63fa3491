package melvator.hzy.app.video;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.base.BaseActivity;
import hzy.app.networklibrary.base.BaseFragment;
import hzy.app.networklibrary.util.EventBusUtil;
import melvator.hzy.app.R;
import melvator.hzy.app.base.AppBaseActivity;
import melvator.hzy.app.main.ChuliTougaoVideoFragment;

/**
 * Plays a list of videos full screen. The list and its context travel as a sticky
 * VodRequestParamsEvent, which the page's fragment takes when its entryType matches.
 */
public class VideoPlayFragmentActivity extends AppBaseActivity {

    /** Page type: the common player page */
    public static final int PAGE_TYPE_VIDEO = 0;
    /** Page type: the submission player page (review a submission, submission details) */
    public static final int PAGE_TYPE_CHULI_TOUGAO = 1;

    public static void newInstance(BaseActivity mContext, int entryType, VodRequestParamsEvent event) {
        newInstance(mContext, entryType, event, PAGE_TYPE_VIDEO);
    }

    /**
     * @param entryType the fragment's entry type; the event is given the same one
     * @param pageType  PAGE_TYPE_VIDEO or PAGE_TYPE_CHULI_TOUGAO
     */
    public static void newInstance(BaseActivity mContext, int entryType, VodRequestParamsEvent event, int pageType) {
        event.setEntryType(entryType);
        EventBusUtil.INSTANCE.postSticky(event);
        mContext.startActivity(new Intent(mContext, VideoPlayFragmentActivity.class)
                .putExtra("entryType", entryType)
                .putExtra("pageType", pageType));
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_activity_video_play;
    }

    @Override
    public View getEmptyLayout() {
        return null;
    }

    @Override
    public void initView() {
        int entryType = getIntent().getIntExtra("entryType", TxVideoPlayFragment.ENTRY_TYPE_NORMAL);
        BaseFragment fragment;
        if (getIntent().getIntExtra("pageType", PAGE_TYPE_VIDEO) == PAGE_TYPE_CHULI_TOUGAO) {
            fragment = ChuliTougaoVideoFragment.Companion.newInstance(entryType, true, 0);
        } else {
            fragment = TxVideoPlayFragment.Companion.newInstance(entryType, true, 0);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.video_play_container, fragment).commit();
    }

    /**
     * What the player page shows: a list of videos and where to start, or one video by id; the
     * owner's profile when opened from a profile; whether the videos are local.
     */
    public static class VodRequestParamsEvent {
        private ArrayList<DataInfoBean> listInfo;
        private int entryType;
        private int userId;
        private PersonInfoBean userInfo;
        /** The profile's entry type (1 gift handling, 8 submission handling, 10 invitation gift handling) */
        private int entryTypeUser;
        private boolean localVod;
        private String eventType = "";
        private int vodId;
        private int positionInfo;

        public ArrayList<DataInfoBean> getListInfo() {
            return listInfo;
        }

        public void setListInfo(ArrayList<DataInfoBean> listInfo) {
            this.listInfo = listInfo;
        }

        public int getEntryType() {
            return entryType;
        }

        public void setEntryType(int entryType) {
            this.entryType = entryType;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public PersonInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(PersonInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public int getEntryTypeUser() {
            return entryTypeUser;
        }

        public void setEntryTypeUser(int entryTypeUser) {
            this.entryTypeUser = entryTypeUser;
        }

        public boolean isLocalVod() {
            return localVod;
        }

        public boolean getLocalVod() {
            return localVod;
        }

        public void setLocalVod(boolean localVod) {
            this.localVod = localVod;
        }

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public int getVodId() {
            return vodId;
        }

        public void setVodId(int vodId) {
            this.vodId = vodId;
        }

        public int getPositionInfo() {
            return positionInfo;
        }

        public void setPositionInfo(int positionInfo) {
            this.positionInfo = positionInfo;
        }
    }
}
