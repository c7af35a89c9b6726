/*
 * Holds a contact's user name and nickname and lets it be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the two strings in the same
 * order.
 */
package com.app.library.widget.sortList.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseContact  implements Parcelable{
    /**
     * Both names start as empty strings rather than null, so a freshly built contact reports no
     * name without null checks.
     */
    protected String userName = "";
    protected String nickName = "";

    protected BaseContact() {
    }

    protected BaseContact(Parcel in) {
        // Reads in the order writeToParcel wrote them, userName then nickName; swapping either
        // side would exchange the two values.
        userName = in.readString();
        nickName = in.readString();
    }

    public static final Creator<BaseContact> CREATOR = new Creator<BaseContact>() {
        @Override
        public BaseContact createFromParcel(Parcel in) {
            return new BaseContact(in);
        }

        @Override
        public BaseContact[] newArray(int size) {
            return new BaseContact[size];
        }
    };

    @Override
    public String toString() {
        return "<contact , " + "userName:" + userName + '>';
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(nickName);
    }
}
