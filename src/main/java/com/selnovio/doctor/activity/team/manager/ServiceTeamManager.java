/*
 * Syncs the service team into the local chat-contact table. requestData fetches the team list,
 * merges each member into an existing or new ChatFriend found by getFriendInfo, saves the batch,
 * and hands the saved list to the CallBack.
 */
package com.selnovio.doctor.activity.team.manager;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.selnovio.doctor.activity.team.bean.ServiceTeamBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServiceTeamManager {

    /**
     * Returns the stored ChatFriend for this member id, taking the first match from queryForFirst
     * on the id column; requestData treats null as having no local contact.
     */
    public static ChatFriend getFriendInfo(String memberId) {
        Map<String, Object> where = new HashMap<>();
        where.put("memberId", memberId);
        return DBManager.getInstance().mChatFriendDao.queryForFirst(where, "id", true);
    }

    public static void requestData(String tag, CallBack callBack) {
        OkGo.<LzyResponse<List<ServiceTeamBean>>>get("https://gateway.clinic.example/ms/api/yunying/app/doctor/getServiceTeam")
                .tag(tag)
                .execute(new JsonCallback<LzyResponse<List<ServiceTeamBean>>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ServiceTeamBean>>> response) {

                        List<ServiceTeamBean> dataList = response.body().result;
                        // A null or empty team list returns here, so nothing is saved and
                        // callBack.onSuccess is not called.
                        if (dataList == null || dataList.size() == 0) return;

                        List<ChatFriend> list = new LinkedList<>();
                        String memberId;
                        for (ServiceTeamBean item : dataList) {
                            memberId = item.memberId;

                            ChatFriend chatFriend = getFriendInfo(memberId);

                            if (chatFriend == null) { // 本地没有此联系人
                                chatFriend = new ChatFriend();
                            }
                            // Server fields overwrite name, avatar, member id and phone, while any
                            // other fields of an existing contact stay as stored.
                            chatFriend.name = item.name;
                            chatFriend.avatarUrl = item.headImg;
                            chatFriend.memberId = memberId;
                            chatFriend.tel = item.phone;

                            list.add(chatFriend);
                        }

                        if (!list.isEmpty()) {
                            // All contacts are written in one saveOrUpdateList call before the
                            // callback sees them.
                            DBManager.getInstance().mChatFriendDao.saveOrUpdateList(list);
                        }

                        if (callBack == null) return;
                        // The callback receives the same ChatFriend objects that were saved.
                        callBack.onSuccess(list);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ServiceTeamBean>>> response) {
                        super.onError(response);
                        if (callBack == null) return;
                        callBack.onError(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callBack == null) return;
                        callBack.onFinish();
                    }
                });
    }

    /**
     * Mirrors the request lifecycle for callers; onSuccess gets the merged ChatFriend list.
     */
    public interface CallBack {
        void onStart();

        void onSuccess(List<ChatFriend> result);

        void onError(String msg);

        void onFinish();
    }
}
