/*
 * Describes one picked image by path and list position, and can travel in an Intent in either
 * form. Identity depends on the path alone, compared without regard to case.
 */
package com.app.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片信息（可放进 Intent：Serializable 或 Parcelable）
 */
public class ImageItem implements Serializable, Parcelable {

    public String path;//图片的路径
    public int index;//图片在列表中的位置

    public ImageItem() {
    }

    /**
     * Reads in the same order writeToParcel writes, path then index; changing one order without
     * the other mixes up the fields.
     */
    protected ImageItem(Parcel in) {
        path = in.readString();
        index = in.readInt();
    }

    /**
     * 路径相同就是同一张图片
     */
    @Override
    public boolean equals(Object o) {
        // Index is ignored, so the same file at another position still matches; this lets contains
        // and remove in the grid match items rebuilt from the IMAGES extra.
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return path != null && path.equalsIgnoreCase(item.path);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Lower-casing keeps hash codes equal for paths that equals treats as equal, e.g. /A.jpg
        // and /a.jpg.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(index);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
