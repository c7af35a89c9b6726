/*
 * One patient in a group, carried between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because Parcel data has no field
 * names. CREATOR wires that constructor in for the platform. hasSelected travels with the parcel,
 * so the receiving side sees the same selection state.
 */
package com.selnovio.doctor.beans.patient;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分组中的一位患者；Parcelable，群发时随 Intent 传递。hasSelected 为本地选中标记
 */
public class PatientGetGroupPatientPageBean implements Parcelable {

    private String memberId;
    private String name;
    private String patientName;
    private String avatarUrl;
    private String birthday;
    private int sex;
    private String tel;
    private String remark;
    private boolean hasSelected;

    public PatientGetGroupPatientPageBean() {
    }

    protected PatientGetGroupPatientPageBean(Parcel in) {
        memberId = in.readString();
        name = in.readString();
        patientName = in.readString();
        avatarUrl = in.readString();
        birthday = in.readString();
        // sex is the only int among the strings, so swapping it with a neighbour in either method
        // would misread every later field.
        sex = in.readInt();
        tel = in.readString();
        remark = in.readString();
        // The boolean is read from a byte, and any non-zero value means true, matching the 1 or 0
        // written in writeToParcel.
        hasSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(name);
        dest.writeString(patientName);
        dest.writeString(avatarUrl);
        dest.writeString(birthday);
        dest.writeInt(sex);
        dest.writeString(tel);
        dest.writeString(remark);
        dest.writeByte((byte) (hasSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<PatientGetGroupPatientPageBean> CREATOR = new Creator<PatientGetGroupPatientPageBean>() {
        @Override
        public PatientGetGroupPatientPageBean createFromParcel(Parcel in) {
            return new PatientGetGroupPatientPageBean(in);
        }

        @Override
        public PatientGetGroupPatientPageBean[] newArray(int size) {
            // Array for the platform to fill; its entries start as null.
            return new PatientGetGroupPatientPageBean[size];
        }
    };

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }

    public String getTel() {
        return tel;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
