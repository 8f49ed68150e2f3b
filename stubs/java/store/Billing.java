/*
 * The marks live in one static set shared by every caller, so a mark stays until a purchase of
 * that product uses it up, and marking a product twice before buying still pays only once;
 * purchase calls the listener on the caller's own thread before it returns.
 */
package store;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app store's billing service (there is no store here). Every purchase answers
 * unpaid, unless a test has marked that product paid with setPaid; one mark pays one purchase,
 * which then gets a fresh purchase token.
 */
public final class Billing {

    public interface PurchaseListener {
        void onPurchased(String productId, String purchaseToken);

        void onPurchaseFailed(String productId);
    }

    private static final Set<String> paidProducts = new HashSet<String>();

    private Billing() {
    }

    /**
     * For tests only: the next purchase of this product is paid.
     */
    public static synchronized void setPaid(String productId) {
        paidProducts.add(productId);
    }

    public static void purchase(String productId, PurchaseListener listener) {
        boolean paid;
        synchronized (Billing.class) {
            paid = paidProducts.remove(productId);
        }
        if (paid) {
            listener.onPurchased(productId, UUID.randomUUID().toString());
        } else {
            listener.onPurchaseFailed(productId);
        }
    }
}
