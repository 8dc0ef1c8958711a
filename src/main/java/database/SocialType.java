/*
 * Holds one Social table row, whose integer type is the primary key, plus six named int constants.
 */
package database;

public class SocialType {
    public static final int FACEBOOK_APP_KEY = 100;
    public static final int PRODUCT_SHARE_TEXT = 101;
    public static final int ARTICLE_SHARE_TEXT = 102;
    public static final int APP_SHARE_TEXT = 103;
    public static final int ANDROID_MARKET_URL = 104;
    public static final int ITUNE_URL = 105;

    public int type;
    public String data;
}
