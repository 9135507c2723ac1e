/*
 * Holds a request code and string constants meant as keys for intent extras and tags; there is no
 * behaviour here.
 */
package fensazo.wxdkjl;

public class VCommends {

    public static final int REQUEST_SELECT_APP = 0x5;

    public static final String EXTRA_APP_INFO_LIST = "va.extra.APP_INFO_LIST";
    public static final String TAG_ASK_INSTALL_GMS = "va.extra.ASK_INSTALL_GMS";
    public static final String TAG_NEW_VERSION = "First launch new Version";
    public static final String TAG_SHOW_ADD_APP_GUIDE = "Should show add app guide";
}
