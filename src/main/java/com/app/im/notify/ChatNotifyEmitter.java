/*
 * Broadcasts app-wide UI and chat events on an event bus so screens can react without direct
 * references to each other. Most methods post an EventBusContent whose integer code identifies the
 * event, sometimes with a small map payload under fixed keys. Subscribers match on those same
 * codes and keys, so a changed number or key here no longer matches the handler that expects it.
 * Two methods forward a caller-built EventBusContent unchanged, and one overload posts a raw Drug
 * object straight to the default EventBus.
 */
package com.app.im.notify;

import com.app.im.db.model.drug.Drug;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatNotifyEmitter {

    public static void sendInternetStatus(int status) {
        // The status value itself becomes the event code, so a caller has to pass a value that
        // some subscriber listens for.
        EventBusHelper.getInstance().post(new EventBusContent<Integer>(status));
    }


    public static void checkVersionUpdate() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1003));
    }

    public static void resetUI() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1005));
    }

    /**
     * The caller's content is posted as is, so its code and payload come entirely from the caller.
     * receiveNewMsgNotify behaves the same way.
     */
    public static void sendNewMsgNotify(EventBusContent content) {
        EventBusHelper.getInstance().post(content);
    }

    public static void sendNameChangeNotify(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        // Subscribers read the new name from the map under the key name. The map is posted as a
        // raw Map, so subscribers must cast the values themselves.
        EventBusHelper.getInstance().post(new EventBusContent<Map>(1011, map));
    }


    public static void receiveNewMsgNotify(EventBusContent content) {
        EventBusHelper.getInstance().post(content);

    }

    public static void receiveNewMsgReadNotify() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1017));
    }

    public static void refreshNoReadMsgNum(int num) {
        Map<String, Integer> map = new HashMap<>();
        map.put("num", num);
        // The count is boxed into the map under num, and a zero count is posted like any other
        // value.
        EventBusHelper.getInstance().post(new EventBusContent<Map>(1018, map));
    }


    public static void refreshMsgStatus() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1013));
    }

    public static void reloadMediaFile() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1014));
    }

    public static void receiveSysMsgNotify() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1015));
    }

    public static void refreshSysMsgNoReadNum() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1016));
    }

    public static void controlBottomBar(int hide) {
        // As with sendInternetStatus, the argument becomes the event code, so hide has to be a
        // code that some subscriber handles.
        EventBusHelper.getInstance().post(new EventBusContent<Object>(hide));
    }

    public static void scanRequest() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1021));
    }

    public static void cardPickScanRequest() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(2006));
    }

    public static void refreshPatientInfo() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1024));
    }

    public static void refreshPatientList() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1025));
    }

    public static void nicknameModifyNotice() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1019));
    }


    public static void scanComplete(String scanResult) {
        Map<String, String> map = new HashMap<>();
        map.put("scanResult", scanResult);
        // Scan requests and results use separate codes, and the card-pick flow has its own pair,
        // so the two flows can be told apart by code alone.
        EventBusHelper.getInstance().post(new EventBusContent<Map>(1022, map));
    }

    public static void cardPickScanComplete(String scanResult) {
        Map<String, String> map = new HashMap<>();
        map.put("scanResult", scanResult);
        EventBusHelper.getInstance().post(new EventBusContent<Map>(2008, map));
    }

    public static void refreshCabinet(int type) {
        Map<String, Integer> map = new HashMap<>();
        map.put("type", type);
        EventBusHelper.getInstance().post(new EventBusContent<Map>(1029, map));
    }

    public static void refreshRecipe() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1030));
    }

    public static void favoriteSalesman(boolean isSuccess, String result) {
        Map<String, Object> map = new HashMap<>();
        map.put("isSuccess", isSuccess);
        map.put("result", result);
        // The map mixes a Boolean and a String, hence Map<String, Object>. Subscribers read
        // isSuccess and result from it.
        EventBusHelper.getInstance().post(new EventBusContent<Map>(1026, map));
    }

    public static void cancelFavoriteBusiness(boolean results) {
        Map<String, Boolean> map = new HashMap<>();
        map.put("results", results);
        EventBusHelper.getInstance().post(new EventBusContent<Map>(1028, map));
    }

    public static void refreshAccountBalance() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1031));
    }

    public static void refreshRevertList() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1032));
    }

    public static void refreshMeFragment() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1033));
    }

    public static void refreshDoctorInfo() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1034));
    }

    public static void doctorInfoUpdateComplete() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>(1035));
    }

    public static void refreshLatestNews() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>
                (2001));
    }

    public static void refreshPrescriptionNews() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>
                (2005));
    }

    public static void refreshDoctorChangeInfo(boolean isChange) {
        Map<String, Object> map = new HashMap<>();
        map.put("isChange", isChange);
        EventBusHelper.getInstance().post(new EventBusContent<Map>
                (1036, map));
    }

    /**
     * This overload bypasses EventBusHelper and posts the Drug itself. Only subscribers whose
     * event parameter accepts a Drug receive it; handlers matching on EventBusContent codes do
     * not.
     */
    public static void refreshCabinet(Drug drug) {
        EventBus.getDefault().post(drug);
    }


    public static void refreshDoctorOrderModel() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>
                (2003));
    }

    public static void refreshDoctorOrderModelUI() {
        EventBusHelper.getInstance().post(new EventBusContent<Object>
                (2004));
    }


}
