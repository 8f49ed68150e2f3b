/*
 * Keeps the process-wide chat connection state in static flags around one shared NetworkClient
 * that the static initializer creates. startConnectThread(0) runs a background loop that tries
 * port 2726, then 2727, sends the client-info handshake, and stores the port that worked in
 * GameCache. startReconnect reuses that stored port, sends an acknowledgement and flushes the
 * message cache. Each loop runs only while connecting is false and its own enabling flag is true,
 * waiting 1500 ms between attempts. The class also builds the identity strings used in the
 * handshake.
 */
package lu.mibenex.lotto;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class ChatActivity extends Activity {
    public static boolean lobbyShown;
    public static boolean stopRequested;
    public static boolean gameActivityAvailable;
    /**
     * The retry loops read these three flags on every attempt. The first connect needs chatActive
     * true, reconnect needs reconnecting true, and both need connecting false. Setting connecting
     * to true from elsewhere is what ends either loop early.
     */
    private static boolean connecting = false;
    private static boolean chatActive = true;
    private static boolean reconnecting = false;
    /**
     * Read once, when the class loads, so Lotto.getContext() must already return a usable context
     * by then. getAccountEmail falls back to this value.
     */
    private static String androidIdValue = Settings.Secure.getString(Lotto.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    private static NetworkClient chatClient;

    static {
        // Connect, reconnect and disconnect all act on this single instance, so a disconnect from
        // any screen drops the connection for every caller.
        Logger.log(" static initialisation -StartChatClient- \n");
        chatClient = new NetworkClient();
    }

    /**
     * Only caseVar 0 is handled. Any other value returns without starting a thread.
     */
    public static void startConnectThread(int caseVar) {

        switch (caseVar) {

            case 0:
                new Thread(new Runnable() {
                    public void run() {
                        Logger.log("  case Core.CONNECT_FLAG  \n");
                        // These resets make the loop condition true on entry. Clearing
                        // reconnecting also makes a running startReconnect loop, which needs that
                        // flag true, exit at its next check.
                        setConnecting(false);
                        setChatActive(true);
                        setReconnecting(false);
                        // Nothing in this loop sets connecting, so a successful start does not by
                        // itself end the retries. They stop when connecting turns true or
                        // chatActive turns false, or after 1000 tries; at 1500 ms each, that is up
                        // to 1500 s, or 25 minutes.
                        for (int i = 0; i < 1000; i++) {
                            if (!isConnecting() && isChatActive()) {
                                Logger.log(i + "  =  try case Core.CONNECT_FLAG_  \n");
                                // port 2726 first, 2727 as fallback
                                try {
                                    // An exception from either start or sendClientInfo sends
                                    // control to the 2727 attempt. A connect that succeeds but
                                    // then fails the handshake is therefore retried on the other
                                    // port.
                                    getChatClient().start(2726);
                                    new MessageSender().sendClientInfo();
                                    // Stores the port that worked; startReconnect() reads it back
                                    // with getPort().
                                    GameCache.setPort(2726);
                                    Logger.log("    case port 1 Core.CONNECT_FLAG  ->      CONNECT finish  ");

                                } catch (Exception e) {
                                    Logger.log("  catch Exception in  case Core.CONNECT_FLAG  ->    ERROR CONNECT to Server    \n \n");
                                    try {
                                        getChatClient().start(2727);
                                        new MessageSender().sendClientInfo();
                                        GameCache.setPort(2727);
                                        Logger.log("    case port 2 Core.CONNECT_FLAG  ->      CONNECT finish  ");

                                    } catch (Exception e1) {
                                        Logger.log("    catch Exception in  case Core.CONNECT_FLAG  ->    ERROR CONNECT to Server ");
                                    }
                                }
                            } else break;

                            try {
                                // The sleep follows every attempt, successful or not. An interrupt
                                // only prints a trace, and the loop carries on.
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();
                break;
        }
    }


    /**
     * Disconnects the shared client first and then finishes the activity. With a null activity, as
     * startReconnect passes, only the disconnect happens.
     */
    public static void closeActivity(Activity activity) {
        disconnectChat();
        finishActivity(activity);
    }



    /**
     * The intent is started from Lotto.getContext() rather than from an Activity.
     * FLAG_ACTIVITY_NEW_TASK lets that start succeed when the context is not an Activity.
     */
    public static void openScreen(Class screen) {
        Intent i = new Intent(Lotto.getContext(), screen);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Lotto.getContext().startActivity(i);
    }


    public static void setConnecting(boolean connecting) {
        ChatActivity.connecting = connecting;
    }

    public static boolean isConnecting() {
        return connecting;
    }

    private static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void setChatActive(boolean chatActive) {
        ChatActivity.chatActive = chatActive;
    }

    public static boolean isChatActive() {
        return chatActive;
    }

    public static void setReconnecting(boolean reconnecting) {
        ChatActivity.reconnecting = reconnecting;
    }

    public static boolean isReconnecting() {
        return reconnecting;
    }

    public static NetworkClient getChatClient() {
        return chatClient;
    }

    /**
     * This method does not set reconnecting, so the caller must set it to true first. Otherwise
     * the loop exits at once, and the check after the loop disconnects the client.
     */
    public static void startReconnect() {
        Logger.log(" START RECONNECT  \n");
        new Thread(new Runnable() {
            public void run() {
                setConnecting(false);
                for (int i = 0; i < 1000; i++) {
                    if (!isConnecting() && isReconnecting()) {
                        Logger.log(i + "  =  try case Core.RECONNECT_FLAG_TO_START_CHAT:  \n");
                        try {
                            // Uses the port stored by the last successful first connect. The 204
                            // ack sent next is never put into the GameCache queue (see
                            // sendPacket), so flushMessages runs after it.
                            getChatClient().start(GameCache.getPort());
                            new MessageSender().sendAck();
                            GameCache.flushMessages();
                            Logger.log("    case port 1 Core.RECONNECT_FLAG_TO_START_CHAT:  ->      CONNECT finish  ");

                        } catch (Exception e) {
                            Logger.log("  catch Exception in  case Core.RECONNECT_FLAG_TO_START_CHAT:  ->    ERROR CONNECT to Server    \n \n");
                        }
                    } else break;

                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                // Reached when the loop breaks or runs out of tries. If connecting is still false,
                // the shared client is disconnected; closeActivity(null) finishes no screen.
                if (!isConnecting()) {
                    closeActivity(null);
                }
            }
        }).start();
    }

    public static String getAccountEmail() {
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager manager = AccountManager.get(Lotto.getContext());
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                possibleEmails.add(possibleEmail);
            }
        }

        // first Google account that looks like an e-mail, else the Android ID
        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            return possibleEmails.get(0);
        } else return androidIdValue;
    }

    public static String getDeviceInfo() {

        // Thirteen values, each followed by '/', so the string ends with a slash. The screen
        // fields stay 0 until they are assigned. The diagonal is formatted in the default locale:
        // 5.5 becomes "5.50", or "5,50" where a comma is the decimal mark.
        String deviceInfo = Build.VERSION.SDK_INT + "/"
                + Build.MANUFACTURER + "/"
                + String.format("%.2f", Constants.screenDiagonal) + "/"
                + Constants.screenHeight + "/"
                + Constants.screenWidth + "/"
                + Build.MODEL + "/"
                + Build.USER + "/"
                + Build.HARDWARE + "/"
                + Build.BOARD + "/"
                + Build.DISPLAY + "/"
                + Build.HOST + "/"
                + Build.PRODUCT + "/"
                + Build.SERIAL + "/";

        return deviceInfo;
    }

    /**
     * Sent as the second field after code 205 in sendClientInfo, following the key.
     */
    public static int getProtocolVersion() {
        return 51;
    }

    private static void disconnectChat() {
        getChatClient().disconnect();
    }

}
