/*
 * Data holder for one home-screen tile, used both for apps and for recommended items with an
 * image, title and link. Equality compares type, name, package, title and url, and ignores the
 * icon, packResource and big_image. hashCode is built from the same five values, so equal beans
 * hash alike. VApp's list removal of the add icon relies on this equality.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.graphics.drawable.Drawable;

/**
 * 首页的一个图标：appType 0 为应用（名称为空时是添加图标），1 为推荐应用
 */
public class AppInfoBean {
    String name;
    String packageName;
    String packResource;
    Drawable icon;
    int appType;
    String big_image;
    String title;
    String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackResource(String packResource) {
        this.packResource = packResource;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getBig_image() {
        return big_image;
    }

    public void setBig_image(String big_image) {
        this.big_image = big_image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfoBean)) {
            return false;
        }
        AppInfoBean other = (AppInfoBean) o;
        return appType == other.appType && same(name, other.name) && same(packageName, other.packageName)
                && same(title, other.title) && same(url, other.url);
    }

    @Override
    public int hashCode() {
        // Joining the five values with "|", where a missing value becomes "null", gives equal
        // beans the same string and so the same hash.
        return (appType + "|" + name + "|" + packageName + "|" + title + "|" + url).hashCode();
    }

    private static boolean same(String a, String b) {
        // Two nulls count as the same, and null against a value counts as different.
        return a == null ? b == null : a.equals(b);
    }
}
