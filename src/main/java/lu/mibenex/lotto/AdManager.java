/*
 * Holds the app's banner and interstitial ads as static singletons built when the class first
 * loads, and reports their events to the server through MessageSender. Banners are handed out by
 * loadBanner1 and loadBanner2, which tag them with a place id that the listener reports later. The
 * two interstitials report under the fixed place ids 8 and 9. One adsEnabled flag, set from the
 * server, gates every load request and both show paths. Both interstitial listeners share
 * adEventCount, and its value decides whether a close is reported as shown or as opened.
 */
package lu.mibenex.lotto;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AdManager {

    /**
     * Starts as true so the ads built during class loading get requested. setAdsEnabled can change
     * it later, and that affects only later loads and show calls.
     */
    private static boolean adsEnabled = true;
    private static String adStatus = "";
    private static String banner1UnitId = "ca-app-pub-0000000000000000/0000000001";
    private static String banner2UnitId = "ca-app-pub-0000000000000000/0000000002";
    private static String banner3UnitId = "ca-app-pub-0000000000000000/0000000003";

    private static String interstitialUnitId = "ca-app-pub-0000000000000000/0000000004";


    /**
     * Static fields initialize in source order, so interstitialUnitId must already be set here.
     * The static block must come after these two lines, or it would call loadAd on a null field.
     */
    private static InterstitialAd exitInterstitial = createExitInterstitial();
    private static InterstitialAd interstitial = createInterstitial();

    static {
        loadInterstitial();
        loadExitInterstitial();
    }

    /**
     * Each banner is created and requested once, at class load. Later calls to loadBanner1 and
     * loadBanner2 reuse the same AdView and never build a new one.
     */
    private static AdView banner1 = createBanner(banner1UnitId);
    private static AdView banner2 = createBanner(banner2UnitId);
    private static int bannerWidth = 280;
    private static int bannerHeight = 1200;

    private static int interstitialWidth = 250;
    private static int interstitialHeight = 1200;


    // The ad unit id sent by the server is ignored.
    public static void setAdId(String adId) {
    }


    public static void setAdsEnabled(boolean checkState) {
        adsEnabled = checkState;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Requests a fresh ad only when banner1.isLoading() is false. The tag carries placeId, which
     * the listener casts back to Integer when reporting.
     */
    public static AdView loadBanner1(int placeId) {

        if (!banner1.isLoading()) {
            loadAdRequest(banner1);
        }

        // The tag is replaced on every call. If a view is reused for another place, its next
        // loaded or closed event is reported under the newest placeId.
        banner1.setTag(placeId);
        // setAdListener replaces any earlier listener, so repeated calls leave one listener per
        // banner instead of stacking them.
        attachListener(banner1);
        return banner1;
    }

    /**
     * Works like loadBanner1, for the second banner.
     */
    public static AdView loadBanner2(int placeId) {

        if (!banner2.isLoading()) {
            loadAdRequest(banner2);
        }

        banner2.setTag(placeId);
        attachListener(banner2);
        return banner2;
    }


    /**
     * Banner listeners only read adEventCount for logging and never change it, so banner events do
     * not disturb the interstitial counting. A loaded banner is reported with sendAdShown and a
     * closed one with sendAdOpened, both with the place id from the tag. The Integer cast needs
     * the tag to be set first, and loadBanner1 and loadBanner2 set it before attaching.
     */
    private static void attachListener(final AdView adView) {

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.log("onAdFailedToLoad " + adEventCount + "  " + adView.getAdUnitId());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.log("onAdOpened " + adEventCount + "  " + adView.getAdUnitId());
            }

            @Override
            public void onAdClosed() {
                Logger.log("onAdClosed " + adEventCount + "  " + adView.getAdUnitId());
                new MessageSender().sendAdOpened(adView.getAdUnitId(), (Integer) adView.getTag());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.log("onAdLeftApplication " + adEventCount + "  " + adView.getAdUnitId());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.log("onAdLoaded " + adEventCount + "  " + adView.getAdUnitId());
                new MessageSender().sendAdShown(adView.getAdUnitId(), (Integer) adView.getTag());
            }
        });
    }

    /**
     * MainActivity is always finished. It ends at once when ads are off or no exit ad is loaded.
     * When the ad is shown, the exit listener's close handler ends it.
     */
    public static void showExitAd() {
        if (isAdsEnabled()) {
            if (exitInterstitial.isLoaded()) {
                exitInterstitial.show();
            } else {
                MainActivity.instance.finish();
            }
        } else {
            MainActivity.instance.finish();
        }
    }

    /**
     * Does nothing while ads are disabled. A shown interstitial requests the next one from its
     * close handler, so a later call normally finds one loaded.
     */
    public static void showInterstitial() {
        if (isAdsEnabled()) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            } else {
                loadInterstitial();
                interstitial.show();
            }
        }
    }


    /**
     * The count is reset to 0 on load and rises by one on open, on leaving the application and on
     * close. Failures only log and leave it unchanged. On close, the next ad is requested before
     * the count is checked, and the result is reported under place id 8.
     */
    private static InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(Lotto.getInstance());
        interstitial.setAdUnitId(interstitialUnitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.log("onAdFailedToLoad " + adEventCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.log("onAdOpened " + ++adEventCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdClosed() {
                // Requesting here keeps a new ad loading after each close. The onAdLoaded of that
                // new ad resets the shared count to 0 again.
                loadInterstitial();
                Logger.log("onAdClosed " + ++adEventCount + "  " + interstitialUnitId);

                // adEventCount is shared by both interstitials and reset on each load. Example:
                // loaded 0, opened 1, closed 2 sends shown (250); loaded 0, opened 1, left
                // application 2, closed 3 sends opened (251) instead.
                if (adEventCount == 3) {
                    new MessageSender().sendAdOpened(interstitialUnitId, 8);
                }
                if (adEventCount == 2) {
                    new MessageSender().sendAdShown(interstitialUnitId, 8);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.log("onAdLeftApplication " + ++adEventCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adEventCount = 0;
                Logger.log("onAdLoaded " + adEventCount + "  " + interstitialUnitId);
            }
        });
        return interstitial;
    }

    /**
     * Uses the same counting as createInterstitial but reports under place id 9, and it uses the
     * same interstitialUnitId. Its close handler also finishes MainActivity, which completes the
     * exit that showExitAd started.
     */
    private static InterstitialAd createExitInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(Lotto.getInstance());
        interstitial.setAdUnitId(interstitialUnitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.log("onAdFailedToLoad " + adEventCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.log("onAdOpened " + ++adEventCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdClosed() {
                loadExitInterstitial();
                Logger.log("onAdClosed " + ++adEventCount + "  " + interstitialUnitId);

                if (adEventCount == 3) {
                    new MessageSender().sendAdOpened(interstitialUnitId, 9);
                }

                if (adEventCount == 2) {
                    new MessageSender().sendAdShown(interstitialUnitId, 9);
                }

                // Runs after the report, so the close is sent before the activity ends. Without
                // it, showExitAd would leave the activity open after the ad closes.
                MainActivity.instance.finish();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.log("onAdLeftApplication " + ++adEventCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adEventCount = 0;
                Logger.log("onAdLoaded " + adEventCount + "  " + interstitialUnitId);
            }
        });
        return interstitial;
    }


    /**
     * Every banner gets a fixed 280x80 size and its first ad request at creation. A banner can
     * therefore already be loaded when loadBanner1 or loadBanner2 first returns it.
     */
    private static AdView createBanner(String unitId) {
        AdView adView = new AdView(Lotto.getInstance());
        adView.setAdUnitId(unitId);
        adView.setAdSize(new AdSize(280, 80));
        loadAdRequest(adView);
        return adView;
    }

    private static void loadInterstitial() {
        if (isAdsEnabled()) {
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    private static void loadExitInterstitial() {
        if (isAdsEnabled()) {
            exitInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * All listeners share this value. Only the interstitial listeners change it, and the banner
     * logs print whatever it holds at the time.
     */
    private static int adEventCount = 0;


    /**
     * When ads are disabled the request is skipped without any notice to the caller.
     */
    private static void loadAdRequest(AdView adView) {
        if (isAdsEnabled()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }


}
