/*
 * Tests the static InAppPurchase API against the in-memory IabHelper it holds after the activity
 * launches, checking the status code each call leaves. Each test starts from a fresh launch with
 * GEM and COIN on sale and GEM requested. A purchase goes through only after payNextPurchase,
 * which buyPaid wraps.
 */
package dranono.game.HelloProject_TapLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.example.android.trivaldrivesample.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

//ゲームのネイティブ側と同じくstaticに呼び出す
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    /**
     * NOT_ON_SALE is never added to the catalogue, so listing or buying it hits the absent-product
     * case.
     */
    private static final String GEM = "gem";
    private static final String COIN = "coin";
    private static final String NOT_ON_SALE = "not_on_sale";

    private IabHelper store;

    @Before
    public void launch() {
        Robolectric.buildActivity(HelloProject_TapLive.class).setup();
        store = InAppPurchase.mBillingHelper;
        store.addProductOnSale(GEM, "Gem", "¥120", "100 gems");
        store.addProductOnSale(COIN, "Coin", "¥240", "500 coins");
        // Emptying the requested list before adding GEM gives each test exactly one requested
        // product, at index 0.
        InAppPurchase.resetRequestProductId();
        InAppPurchase.setProductId(GEM);
    }

    /**
     * The store answers its listener at once, so status 8 is already set when startBuyProduct
     * returns.
     */
    private void buyPaid(String productId) {
        store.payNextPurchase();
        InAppPurchase.setBuyProductId(productId);
        InAppPurchase.startBuyProduct("payload-" + productId);
        assertEquals(8, InAppPurchase.getStatus());
    }

    @Test
    public void setupThenDisposeThenCallAfterDispose() {
        assertEquals(1, InAppPurchase.getStatus());
        InAppPurchase.dispose();
        assertEquals(0, InAppPurchase.getStatus());
        InAppPurchase.checkUnconsumedProduct(GEM);
        assertEquals(-999, InAppPurchase.getStatus());
    }

    @Test
    public void requestProductDataAsksForTheProductList() {
        // setProductId appends: GEM from launch is index 0, COIN index 1, count 2.
        InAppPurchase.setProductId(COIN);
        assertEquals(2, InAppPurchase.getProductNum());
        assertEquals(COIN, InAppPurchase.getProductID(1));

        InAppPurchase.requestProductDataStart();
        assertEquals(3, InAppPurchase.getStatus());
        buyPaid(COIN);
        InAppPurchase.requestProductDataStart();
        assertEquals(4, InAppPurchase.getStatus());

        InAppPurchase.resetRequestProductId();
        assertEquals(0, InAppPurchase.getProductNum());
    }

    @Test
    public void productDetailsOfListedProducts() {
        // The helper's inventory includes details only for catalogued skus, so NOT_ON_SALE gets an
        // empty title and counts as not purchased.
        InAppPurchase.setProductId(NOT_ON_SALE);
        InAppPurchase.requestProductDataStart();
        assertEquals("Gem", InAppPurchase.getProductTitle(GEM));
        assertEquals("¥120", InAppPurchase.getProductPrice(GEM));
        assertEquals("100 gems", InAppPurchase.getProductDescription(GEM));
        assertEquals(0, InAppPurchase.isProductPurchased(GEM));
        assertEquals("", InAppPurchase.getProductTitle(NOT_ON_SALE));
        assertEquals(0, InAppPurchase.isProductPurchased(NOT_ON_SALE));

        buyPaid(GEM);
        InAppPurchase.requestProductDataStart();
        assertEquals(1, InAppPurchase.isProductPurchased(GEM));
    }

    @Test
    public void buyingIsUnpaidUnlessTheTestPays() {
        // Without payNextPurchase the helper answers user-cancelled and owns nothing, which leaves
        // -998; the following check finds no GEM purchase and leaves 3.
        InAppPurchase.setBuyProductId(GEM);
        InAppPurchase.startBuyProduct("payload-gem");
        assertEquals(-998, InAppPurchase.getStatus());
        InAppPurchase.checkUnconsumedProduct(GEM);
        assertEquals(3, InAppPurchase.getStatus());

        // Paid but not in the catalogue, the helper answers item-unavailable, leaving -997; the
        // paid flag is cleared either way.
        store.payNextPurchase();
        InAppPurchase.setBuyProductId(NOT_ON_SALE);
        InAppPurchase.startBuyProduct("payload");
        assertEquals(-997, InAppPurchase.getStatus());

        // The helper builds order ids as "order." plus a static counter, and the JSON holds
        // productId, orderId and developerPayload.
        buyPaid(GEM);
        String orderId = InAppPurchase.getLastPurchasesResultOrderId();
        assertNotEquals("", orderId);
        String json = InAppPurchase.getLastPurchasesResultJson();
        assertTrue(json, json.contains(orderId) && json.contains("payload-gem") && json.contains(GEM));
    }

    @Test
    public void unconsumedPurchaseIsRecoveredWithItsValues() {
        InAppPurchase.checkUnconsumedProduct(GEM);
        assertEquals(3, InAppPurchase.getStatus());
        assertEquals("", InAppPurchase.getPurchaseOrderId(GEM));

        // COIN is bought after GEM, so the last-result fields hold COIN's order until
        // checkUnconsumedProduct(GEM) finds GEM owned and replaces them with GEM's order, JSON and
        // signature; for example GEM as order.5 and COIN as order.6 leave order.5.
        buyPaid(GEM);
        String gemOrderId = InAppPurchase.getLastPurchasesResultOrderId();
        String gemJson = InAppPurchase.getLastPurchasesResultJson();
        buyPaid(COIN);
        InAppPurchase.checkUnconsumedProduct(GEM);
        assertEquals(4, InAppPurchase.getStatus());
        assertEquals(gemOrderId, InAppPurchase.getLastPurchasesResultOrderId());
        assertEquals(gemJson, InAppPurchase.getLastPurchasesResultJson());
        assertEquals(gemOrderId, InAppPurchase.getPurchaseOrderId(GEM));
        assertEquals(gemJson, InAppPurchase.getPurchaseJson(GEM));
        assertEquals(InAppPurchase.getLastPurchasesSignature(), InAppPurchase.getPurchaseSignature(GEM));
    }

    @Test
    public void finishTransactionConsumesThePaidPurchase() {
        InAppPurchase.requestProductDataStart();
        buyPaid(GEM);
        // finishTransaction with no argument consumes the purchase just bought, so the later check
        // finds no GEM and leaves 3.
        InAppPurchase.finishTransaction();
        assertEquals(101, InAppPurchase.getStatus());
        InAppPurchase.checkUnconsumedProduct(GEM);
        assertEquals(3, InAppPurchase.getStatus());

        InAppPurchase.finishTransaction(GEM);
        assertEquals(101, InAppPurchase.getStatus());
    }

    @Test
    public void consumeProductRemovesThePurchase() {
        buyPaid(GEM);
        // consumeAsync removes GEM from the helper's owned map and answers OK, giving 101.
        InAppPurchase.consumeProduct(GEM);
        assertEquals(101, InAppPurchase.getStatus());
        InAppPurchase.checkUnconsumedProduct(GEM);
        assertEquals(3, InAppPurchase.getStatus());

        //持っていない商品は無条件に完了する
        InAppPurchase.consumeProduct(GEM);
        assertEquals(101, InAppPurchase.getStatus());
    }
}
