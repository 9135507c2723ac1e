/*
 * Parcelable carrier for a single package name, so a list of picked apps can travel between
 * activities in an intent.
 */
package fensazo.wxdkjl.home.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择应用界面返回的应用（只带包名）
 */
public class AppInfoLite implements Parcelable {
    public String packageName;

    public AppInfoLite(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads back the one string writeToParcel writes; the two must keep the same field order if
     * fields are added.
     */
    protected AppInfoLite(Parcel in) {
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special contents are reported.
        return 0;
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in);
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
