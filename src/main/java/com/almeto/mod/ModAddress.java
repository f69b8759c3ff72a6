/*
 * Holds a string map, app_v30, and a string list, base, exposed through getters and setters. Only
 * base is written to a Parcel and read back, in matching order. An object rebuilt through CREATOR
 * therefore has its base list but a null app_v30.
 */
package com.almeto.mod;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class ModAddress implements Parcelable {
    private HashMap<String, String> app_v30;
    private ArrayList<String> base;

    /**
     * This must read exactly what writeToParcel writes, in the same order; today that is a single
     * string list.
     */
    protected ModAddress(Parcel in) {
        base = in.createStringArrayList();
    }

    public static final Creator<ModAddress> CREATOR = new Creator<ModAddress>() {
        @Override
        public ModAddress createFromParcel(Parcel in) {
            return new ModAddress(in);
        }

        @Override
        public ModAddress[] newArray(int size) {
            return new ModAddress[size];
        }
    };

    public HashMap<String, String> getApp_v30() {
        return app_v30;
    }

    public ArrayList<String> getBase() {
        return base;
    }

    public void setApp_v30(HashMap<String, String> app_v30) {
        this.app_v30 = app_v30;
    }

    public void setBase(ArrayList<String> base) {
        this.base = base;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(base);
    }
}
