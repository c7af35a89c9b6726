/*
 * Shows the service team of the user id passed to openActivity as a list of chat sessions, with
 * one or more rows per team member. A pull-to-refresh, started automatically in initUI, fetches
 * the members through ServiceTeamManager. On success the members are kept in mChatFriends:
 * getChatNotify merges them with stored notification rows, and updateIMAvatar uses them to rewrite
 * avatars on stored received messages. getChatNotify is the one rebuild path, also run by bus
 * events, onRestart and row deletion, and it does nothing until a fetch has succeeded. Stale
 * notification rows that it deletes set isNeedSendNotify, so onDestroy then sends event 1017.
 */
package com.selnovio.doctor.activity.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.ChatNotify;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.manager.BaseMsgManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.view.TeamMsgActivity;
import com.app.library.eventbus.EventBusContent;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.team.adapter.ServiceTeamAdapter;
import com.selnovio.doctor.activity.team.manager.ServiceTeamManager;
import com.netease.nim.uikit.business.session.extension.IMEnum;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceTeamActivity extends BaseActivity {

    private static final String FROM_USER_ID = "FROM_USER_ID";

    /**
     * Passes the user id in the extras under FROM_USER_ID; it becomes the first half of every
     * session id built in getChatNotify and onDelClick.
     */
    public static void openActivity(Context context, String fromUserId) {
        Intent intent = new Intent(context, ServiceTeamActivity.class);
        Bundle      bundle      = new Bundle();
        bundle.putString(FROM_USER_ID,fromUserId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    RefreshLayout mRefreshLayout;
    RecyclerView recyclerView;
    LinearLayout emptyView;
    ImageView    ivNoData;
    TextView     tvNoData;

    private ServiceTeamAdapter mAdapter;
    private List<ChatNotify> mChatNotifyList;
    private String mFromUserId;
    private List<ChatFriend> mChatFriends;
    private boolean isNeedSendNotify;//如果有删除记录,关闭页面时发送消息提示

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        // Reads the id under the same key openActivity writes, falling back to "" when it is
        // absent.
        mFromUserId = savedInstanceState.getString(FROM_USER_ID,"");
    }

    @Override
    protected void onEventComing(EventBusContent eventContent) {
        // Both codes only rebuild the list from the database without a network fetch; 1017 is also
        // the code this screen sends from onDestroy after deleting stale rows.
        switch (eventContent.getEventCode()) {
            case 1012:
            case 1017:
                getChatNotify();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_team;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initUI() {
        setTitle("服务团队");
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used, and every refresh re-fetches the whole member list.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // The empty view is inflated without a parent and handed to the adapter, which shows it
        // while the list has no rows.
        View inflate = LayoutInflater.from(this).inflate(R.layout.comm_no_data, null);
        emptyView = inflate.findViewById(R.id.comm_no_data);
        emptyView.setBackgroundColor(Color.WHITE);
        ivNoData = inflate.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.common_search_no_data);
        tvNoData = inflate.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无服务团队信息");

        // The adapter is built on this same list instance; getChatNotify clears and refills it,
        // then passes it to replaceData.
        mChatNotifyList = new ArrayList<>();
        mAdapter = new ServiceTeamAdapter(mChatNotifyList);
        mAdapter.setEmptyView(inflate);
        mAdapter.setCallBack(new ServiceTeamAdapter.CallBack() {
            @Override
            public void onDelClick(ChatNotify item, int position) {
                // The ids are swapped because a placeholder row built in getChatNotify has toId
                // set to the user and fromId set to the member, while sessions are keyed by
                // createSessionId(user, member); e.g. toId U and fromId M give createSessionId(U,
                // M), the same id getChatNotify used.
                String fromId = item.toId;
                String toId = item.fromId;
                String sessionId = BaseMsgManager.createSessionId(fromId,toId);
                String[] columns = {"sessionId","fromType"};
                Object[] values = {sessionId, 1};
                // Both notification and message rows of that session with fromType 1 are removed,
                // so the stored history goes, not only the list entry.
                DBManager.getInstance().mChatNotifyDao.deleteByColumn(columns,values);
                DBManager.getInstance().mChatMsgDao.deleteByColumn(columns,values);
                //归零未读数
                DBManager.getInstance().mChatNotifyDao.setNoReadNumToZero(1,sessionId);
                InquiryStatusManager.getInstance().getInquiryStatusDao().setNoReadNumToZero(sessionId);
                ChatNotifyEmitter.receiveNewMsgReadNotify();
                // The member stays in mChatFriends, so the rebuild brings the row back as an empty
                // placeholder with no time and no unread count.
                getChatNotify();
            }

            @Override
            public void onItemClick(ChatNotify item, int position) {
                TeamMsgActivity.openActivity(mActivity,item.fromId, item.nickName);
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Triggers onRefresh, and so requestData, once when the screen opens.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void initData() {
        // On first start this returns at once, since mChatFriends stays null until requestData
        // succeeds.
        getChatNotify();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up database changes made while the screen was stopped, using the members already
        // fetched.
        getChatNotify();
    }

    private void requestData() {
        ServiceTeamManager.requestData(mClassName, new ServiceTeamManager.CallBack() {
            @Override
            public void onStart() {
                showRequestMessage();
            }

            @Override
            public void onSuccess(List<ChatFriend> list) {
                // mChatFriends must be set before getChatNotify, which returns early while it is
                // null or empty.
                mChatFriends = list;
                getChatNotify();//获取消息列表
                updateIMAvatar();//更新历史聊天头像
            }

            @Override
            public void onError(String msg) {
                // Marks the pull-to-refresh as failed rather than completed.
                mRefreshLayout.finishRefresh(false);
                showMessage(msg);
            }

            @Override
            public void onFinish() {
                closeRequestMessage();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 更新IM头像
     */
    public void updateIMAvatar() {
        // For each member, every stored received message with fromType 1 from that member gets the
        // member's current avatarUrl, and the batch is saved back.
        if (mChatFriends != null && !mChatFriends.isEmpty()) {
            for(ChatFriend chatFriend : mChatFriends) {
                String[] columns = {"direction","fromType","fromId"};
                Object[] values = {IMEnum.DirectionType.RECEIVE.getCode(), 1,chatFriend.memberId};
                List<ChatMsg> chatMsgList = DBManager.getInstance().mChatMsgDao.queryByColumns(columns,values);
                if(chatMsgList != null && !chatMsgList.isEmpty()) {
                    for(int i = 0,size = chatMsgList.size(); i < size; i++) {
                        chatMsgList.get(i).avatar = chatFriend.avatarUrl;
                    }
                    DBManager.getInstance().mChatMsgDao.saveOrUpdateList(chatMsgList);
                }
            }
        }
    }

    /**
     * 获取消息通知
     */
    private void getChatNotify() {
        // Without fetched members there is nothing to match, so the current rows stay as they are,
        // including when the server returned an empty list.
        if (mChatFriends == null || mChatFriends.isEmpty()) {
            return;
        }
        mChatNotifyList.clear();
        for(ChatFriend chatFriend : mChatFriends) {
            // Session ids put the screen's user id first and the member id second; onDelClick must
            // rebuild the same pair.
            String sessionId = BaseMsgManager.createSessionId(mFromUserId,chatFriend.memberId);
            Map<String,Object> map = new HashMap<>();
            map.put("sessionId",sessionId);
            map.put("fromType",1);
            List<ChatNotify> chatNotifyArrayList = DBManager.getInstance().mChatNotifyDao.queryByColumnsMap(map,"id",false);
            // A member with no stored notifications still gets one row: a read text placeholder
            // with empty text, zero unread and msgTime 0, which sorts last and shows no time.
            if (chatNotifyArrayList == null || chatNotifyArrayList.isEmpty()) {
                ChatNotify chatNotify = new ChatNotify();
                chatNotify.fromType = 1;
                chatNotify.msgType = IMEnum.MsgType.TEXT.code;
                chatNotify.msgTxt = "";
                chatNotify.msgTime = 0L;
                chatNotify.isRead = true;
                chatNotify.toId = mFromUserId;
                chatNotify.fromId = chatFriend.memberId;
                chatNotify.nickName = chatFriend.name;
                chatNotify.avatar = chatFriend.avatarUrl;
                chatNotify.noReadNum = 0;
                chatNotify.sessionId = sessionId;
                mChatNotifyList.add(chatNotify);
            } else {
                // Every stored row of the session is listed, each given the member's current name
                // and avatar in memory only.
                for(int i = 0, len = chatNotifyArrayList.size(); i < len; i++) {
                    ChatNotify chatNotify = chatNotifyArrayList.get(i);
                    chatNotify.nickName = chatFriend.name;
                    chatNotify.avatar = chatFriend.avatarUrl;
                    mChatNotifyList.add(chatNotify);
                }
            }
        }

        // Stored notification rows whose fromId matches no listed row are deleted; e.g. listed
        // fromIds {A, B} and stored rows from A and C delete only C's row.
        List<ChatNotify> list = DBManager.getInstance().mChatNotifyDao.queryAll();
        if (list != null) {
            List<ChatNotify> delList = new ArrayList<>();
            for (int i = 0, size = list.size(); i < size; i++) {
                //使用小循环判断
                for (int j = 0, len = mChatNotifyList.size(); j < len; j++) {
                    if (list.get(i).fromId.equals(mChatNotifyList.get(j).fromId)) {
                        break;
                    }

                    // Reached only when no earlier entry matched, because a match breaks first;
                    // the list is non-empty here since every member added at least one row, so len
                    // - 1 is a valid index.
                    if (j == len - 1) {
                        delList.add(list.get(i));
                    }

                }
            }

            if (!delList.isEmpty()) {
                DBManager.getInstance().mChatNotifyDao.deleteList(delList);
                // Remembered so that onDestroy sends event 1017 once, however many rebuilds
                // deleted rows.
                isNeedSendNotify = true;
            }
        }

        //排序-时间排序
        Collections.sort(mChatNotifyList, new Comparator<ChatNotify>() {
            @Override
            public int compare(ChatNotify item1, ChatNotify item2) {
                // Newest first: a larger msgTime sorts earlier, e.g. 500, 0, 300 becomes 500, 300,
                // 0; Collections.sort is stable, so equal times keep their insertion order.
                if (item1.msgTime < item2.msgTime) {
                    return 1;
                } else if (item1.msgTime > item2.msgTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        mAdapter.replaceData(mChatNotifyList);
        // Load-more is switched off again after each rebuild, leaving pull-down refresh as the
        // only way to load data.
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNeedSendNotify) {
            ChatNotifyEmitter.sendInternetStatus(1017);//如果有删除记录,发送消息提示
        }
    }

}
