/*
 * Parses a JSON update description into an Update object.
 */
package fensazo.wxdkjl.zalmedor.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToJson {
    /**
     * Expects a "version" object with content, downloadurl, updatetime, versioncode and
     * versionshow; a missing key throws JSONException, and each value is stored as text, so
     * versioncode 12 becomes "12".
     */
    public static Update jsonToUpdate(String jsonString) throws JSONException {
        JSONObject json=new JSONObject(jsonString);
        Update update=new Update();
        JSONObject version=json.getJSONObject("version");
        update.setContent(version.get("content").toString());
        update.setDownloadurl(version.get("downloadurl").toString());
        update.setUpdatetime(version.get("updatetime").toString());
        update.setVersioncode(version.get("versioncode").toString());
        update.setVersionshow(version.get("versionshow").toString());
        return update;
    }
}
