/*
 * Reads the device's phone contacts on a new thread and hands a number-to-name map to the caller's
 * callback. getPhoneContacts queries the contacts provider, normalises each number and keeps it
 * only if checkPhone accepts it.
 */
package com.app.library.widget.sortList.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsUtil {
    public interface Callback{
        void callback(Map<String, String> phoneContacts);
    }
    @SuppressLint("Range")
    public static void getPhoneContacts(final Context context, final Callback callback){
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                Map<String, String> phoneContacts = new HashMap<>();
                // 联系人的Uri
                Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                // 指定获取display_name和号码两列数据，display_name即为姓名
                String[] projection = new String[] {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                };
                // 根据Uri查询相应的ContentProvider，cursor为获取到的数据集
                Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Spaces and dashes are stripped, so "138-1234 5678" becomes "13812345678"
                        // and differently formatted copies of one number share a key.
                        phoneNumber = phoneNumber.replace(" ", "").trim();
                        phoneNumber = phoneNumber.replace("-", "").trim();
                        if(TextUtils.isEmpty(phoneNumber)) continue;
                        String contactName= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        if(!checkPhone(phoneNumber)) continue;
                        // Keyed by number, so a number stored under two names keeps the name from
                        // the later row.
                        phoneContacts.put(phoneNumber,contactName);
                    }
                    cursor.close();
                }
                if(callback!=null) callback.callback(phoneContacts);
            }
        };
        Thread thread=new Thread(runnable);
        thread.start();
    }

    /**
     * Accepts 11 digits split 3-3-5 or 3-4-4, with the first three digits optionally in
     * parentheses and each break an optional space or dash. Plain "13812345678" passes both
     * patterns, while 10 or 12 digits fail both.
     */
    public static boolean checkPhone(Object input) {
        String num = "" + input;
        // 11位号码，可带括号、空格或横线分隔
        String regex = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(num);
        String regex2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        Pattern p2 = Pattern.compile(regex2);
        Matcher m2 = p2.matcher(num);
        return m.matches() || m2.matches();
    }
}
