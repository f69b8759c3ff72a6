/*
 * Pairs an integer image id with a student name and can be passed between components as a
 * Parcelable. writeToParcel writes the int and then the string. The Parcel constructor that
 * CREATOR calls reads them back in that same order.
 */
package com.almeto.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class ModStudentManageItem implements Parcelable{

    private int imgId;
    private String stuName;

    public ModStudentManageItem(int imgId, String stuName) {
        this.imgId = imgId;
        this.stuName = stuName;
    }

    public int getImgId() {
        return imgId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public static final Creator<ModStudentManageItem> CREATOR = new Creator<ModStudentManageItem>() {
        @Override
        public ModStudentManageItem createFromParcel(Parcel in) {
            return new ModStudentManageItem(in);
        }

        @Override
        public ModStudentManageItem[] newArray(int size) {
            return new ModStudentManageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imgId);
        dest.writeString(stuName);
    }

    /**
     * The reads must mirror writeToParcel's order. Reading the string before the int would decode
     * the wrong bytes for both fields.
     */
    protected ModStudentManageItem(Parcel in) {
        imgId = in.readInt();
        stuName = in.readString();
    }
}
