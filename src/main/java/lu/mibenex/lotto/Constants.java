/*
 * Holds shared static values: text sizes and spacings that other classes read when drawing, screen
 * metrics filled in at runtime, the color palette, and the delimiter strings used by the chat
 * protocol. The size fields are mutable, so a change takes effect the next time a view is bound.
 * GameListAdapter, for example, reapplies textSize on every row.
 */
package lu.mibenex.lotto;

import android.graphics.Color;
import android.os.Build;

public abstract class Constants {
    /**
     * These are 0 until assigned elsewhere. getDeviceInfo reports them as they stand.
     */
    static public int screenHeight;
    static public int screenWidth;
    static public double screenDiagonal;
    static public double referenceHeight = 1280;
    static public int sizeSmall = 30;
    static public int sizeMedium = 69;
    static public int sizeRegular = 46;
    static public int sizeLarge = 15;
    static public int playerListTextSize = 12;
    static public int countdownTextSize = 33;
    static public int leaveDialogTextSize = 23;
    static public int dialogTextSize = 23;
    static public int nameTextSize = 30;
    static public int statsTextSize = 20;
    static public int textSize = 14;
    static public int betLabelTextSize = 28;
    static public int stakeTextSize = 24;
    /**
     * Thirteen amounts in ascending order, kept as strings.
     */
    public static final String[] prizeAmounts = new String[]{"100", "250", "500", "1000", "2500", "5000", "10000", "25000", "50000", "100000", "250000", "500000", "1000000"};
    /**
     * Parsed when the class loads. A malformed color string would make Color.parseColor throw, and
     * the class would then fail to initialize.
     */
    public static final int colorBackground = Color.parseColor("#eceff1");
    public static final int colorAccent = Color.parseColor("#4db6ac");
    public static final int colorError = Color.parseColor("#dd2c00");
    public static final int colorLight = Color.parseColor("#cfd8dc");
    public static final int colorGrayLight = Color.parseColor("#b0bec5");
    public static final int colorGray = Color.parseColor("#90a4ae");
    public static final int colorDarkGray = Color.parseColor("#455a64");
    public static final int colorDark = Color.parseColor("#263238");
    public static final int colorCardBackground = Color.parseColor("#78909c");
    public static final int WHITE = Color.WHITE;
    /**
     * This is the same int as colorGrayLight, not a separate color.
     */
    public static final int colorDefault = colorGrayLight;
    /**
     * The markers are each built from three char escapes.
     */
    public static final String markerOne = new StringBuilder().append('\u00B9').append('\u00B1').append('\u00B2').toString();
    public static final String markerTwo = new StringBuilder().append('\u00B2').append('\u00B1').append('\u00B3').toString();
    public static final String markerThree = new StringBuilder().append('\u00B3').append('\u00B1').append('\u00B9').toString();
    /**
     * Joins every field of every MessageSender packet, and of the name prefix too. The receiving
     * side has to split on this exact three-character string.
     */
    public static final String fieldSeparator = new StringBuilder().append('\u00de').append('\u00D7').append('\u00B6').toString();
    /**
     * The int 333 is appended as the three digits "333" and then CR LF.
     */
    public static final String lineTerminator = new StringBuilder().append(333).append("\r\n").toString();
    static public int gapSmall = 10;
    static public int backgroundSdkLevel = Build.VERSION_CODES.JELLY_BEAN;
    static public int gapLarge = 10;

    /**
     * The returned string travels as the first field after code 205 in sendClientInfo.
     */
    public static String getSecretKey(){
        return "YOUR_CLIENT_KEY";
    }
}
