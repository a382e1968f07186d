/*
 * Wraps the IabHelper billing flow in static methods. Their asynchronous results come back only as
 * a shared integer status, which callers read with getStatus. setup must run first: it disposes
 * any earlier helper, builds a new one, and moves the status from NONE to WAIT or ERROR once setup
 * completes. The request methods set a waiting status and post an IabHelper call to the UI thread
 * of the stored activity; a listener later overwrites the status and copies the matched purchase's
 * order id, JSON and signature into static fields for the getLastPurchases getters. Title, price
 * and purchase lookups read a cached Inventory, which is filled synchronously when empty.
 */
package dranono.game.HelloProject_TapLive;

import android.app.Activity;
import android.content.Context;

import com.example.android.trivaldrivesample.util.IabException;
import com.example.android.trivaldrivesample.util.IabHelper;
import com.example.android.trivaldrivesample.util.IabResult;
import com.example.android.trivaldrivesample.util.Inventory;
import com.example.android.trivaldrivesample.util.Purchase;
import com.example.android.trivaldrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * アプリ内課金を行うクラス<br>
 */
public class InAppPurchase extends Activity {

	static final String TAG = "InAppPurchase";

	/**
	 * Non-negative codes track progress and the negative codes from -996 to -999 mark failures;
	 * the gap from 4 to 7 and the jump to 100 separate the start-up check, buy and consume phases.
	 */
	private static final int IN_APP_PURCHASE_STATUS__NONE = 0;	/// 初期状態
	private static final int IN_APP_PURCHASE_STATUS__WAIT = 1;	/// 準備完了
	private static final int IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK = 2;	/// 起動時の未消費商品チェック
	private static final int IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK_FINISH = 3;	/// 起動時の未消費商品チェック終了
	private static final int IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK_RECOVERY = 4;	/// 起動時の消費処理を行っている
	private static final int IN_APP_PURCHASE_STATUS__PRODUCT_ID_BUY_WAIT = 7;	/// ダイアログを表示し購入完了待ち
	private static final int IN_APP_PURCHASE_STATUS__PRODUCT_ID_BUY_FINISH = 8;	/// Google Playから返信がきた
	private static final int IN_APP_PURCHASE_STATUS__TRANSACTION_WAIT = 100;	/// 決済処理待ち
	private static final int IN_APP_PURCHASE_STATUS__TRANSACTION_FINISH = 101;	/// 決済処理が完了した
	/// エラー系
	private static final int IN_APP_PURCHASE_STATUS__ERROR = -999;	/// エラーが発生した
	private static final int IN_APP_PURCHASE_STATUS__PRODUCT_ID_BUY_CANCEL = -998;   /// ユーザが明示的にキャンセルを行なった
	private static final int IN_APP_PURCHASE_STATUS__PRODUCT_ID_BUY_ERROR = -997;	/// 商品ID購入処理でエラーが発生した
	private static final int IN_APP_PURCHASE_STATUS__TRANSACTION_ERROR = -996;	/// 決済処理でエラーが発生した

    /**
     * Passed to launchPurchaseFlow to identify the activity result that carries the purchase.
     */
    private static final int REQUEST_CODE = 826;

    /**
     * Set only by setup; each request method calls runOnUiThread on it, so setup must be called
     * before any request.
     */
    private static Activity me = null;
    private static Context me_context = null;

    /// 自分のアプリのSKUの情報が入っているInventory情報
    private static Inventory me_inventory = null;

    /**
     * Ids registered with setProductId; requestProductDataStart and _updateInventory query them as
     * one batch, and mGotInventoryListener walks them by index. Stays null until the first
     * setProductId call.
     */
    private static List<String> additionalSkuList = null;

	/**
	 * targetProductId is set by setBuyProductId, checkUnconsumedProduct, consumeProduct, or the
	 * first owned id found by mGotInventoryListener; the three fields below receive that
	 * purchase's receipt from the listeners.
	 */
	private static String targetProductId = "";
	private static String targetOrderId = "";
	private static String targetOriginalJson = "";
	private static String targetSignature = "";
	private static Purchase targetPurchase = null;
	

	/**
	 * GoogleのIabHelperのインスタンス<br>
	 */
	public static IabHelper mBillingHelper = null;

	/**
	 * 購入状態<br>
	 * 支払い系の処理ステータスを入れる<br>
	 * 非同期な処理が多いので本来なら、poll呼び出しで定期チェックしなければならないが、<br>
	 * 処理状態を呼び出し側(c++)に戻すために使う
	 */
	public static int mPurchaseStatus = IN_APP_PURCHASE_STATUS__NONE;

	// Callback for when a purchase is finished
	private static IabHelper.OnIabPurchaseFinishedListener  mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Response -1005 is tested before isFailure, so a user cancel is reported as BUY_CANCEL
		// rather than BUY_ERROR. On success only the receipt fields are stored; the item is not
		// consumed here.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			/// -1005: ユーザによるキャンセル
			if (-1005 == result.getResponse()){
				setStatus( IN_APP_PURCHASE_STATUS__PRODUCT_ID_BUY_CANCEL );
			} else if (result.isFailure()) {
				setStatus( IN_APP_PURCHASE_STATUS__PRODUCT_ID_BUY_ERROR );
				return;
			} else {
				/// 商品ID購入処理終わったので次へ
				targetOrderId = purchase.getOrderId();
				targetOriginalJson = purchase.getOriginalJson();
				targetSignature = purchase.getSignature();
				setStatus( IN_APP_PURCHASE_STATUS__PRODUCT_ID_BUY_FINISH );
			}

		}
	};
	/**
	 * 所持している商品が存在するときは、最初に見つかった商品を消費する
	 */
	private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Result of finishTransaction. The walk covers every registered id in order, not just
		// targetProductId, and consumes only the first owned one: with B and C owned, only B is
		// consumed and targetProductId becomes B. The consume result arrives in
		// mConsumeFinishedListener.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				setStatus( IN_APP_PURCHASE_STATUS__ERROR );
				return;
			}
			else {
				// dispose may have cleared the helper while the query was pending.
				if(null != mBillingHelper){
					me_inventory = inventory;

					for( int i = 0; i < getProductNum(); i++ ){
						String productId = getProductID( i );
				        if( true == inventory.hasPurchase( productId )){
						    targetProductId = productId;
				            targetPurchase = me_inventory.getPurchase( targetProductId );
				            mBillingHelper.consumeAsync(targetPurchase, mConsumeFinishedListener);
				            return;
				        }
					}
				}
				else {
					setStatus( IN_APP_PURCHASE_STATUS__ERROR );
					return;
				}
			}
		}
	};
	/**
	 * Maps the consume started by mGotInventoryListener straight to TRANSACTION_FINISH or
	 * TRANSACTION_ERROR; the purchase argument is not read.
	 */
	private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
	            setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_FINISH );

			} else {
	            setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_ERROR );
			}
		}
	};

	/// 問い合わせ用Listener
    private static IabHelper.QueryInventoryFinishedListener m_RequestProductDataInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Result of requestProductDataStart: caches the inventory with details for all registered
        // ids, then reports CHECK_RECOVERY on the first owned id and CHECK_FINISH when none is
        // owned, without recording which id matched.
        public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
            if (result.isFailure()) {
            	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
                return;
            }
            else {
                me_inventory = inventory;

				for( int i = 0; i < additionalSkuList.size(); i++ ){
					String productID = additionalSkuList.get(i);
			        if( true == inventory.hasPurchase( productID ) ){
		    			setStatus( IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK_RECOVERY );
			            return;
			        }
				}
            	setStatus( IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK_FINISH );
            }
    	}
    };
    /// 未消費商品ID情報取得用Listener
    private static IabHelper.QueryInventoryFinishedListener m_CheckUnconsumedProductInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Result of checkUnconsumedProduct: when targetProductId is owned, its receipt is loaded
        // for the getLastPurchases getters and the status becomes CHECK_RECOVERY; otherwise it
        // becomes CHECK_FINISH. Nothing is consumed here.
        public void onQueryInventoryFinished(IabResult result,
                								Inventory inventory) {
            if (result.isFailure()) {
            	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
                return;
            }
            else {
            	me_inventory = inventory;

 		        if(true == inventory.hasPurchase( targetProductId )){
			        targetPurchase = inventory.getPurchase( targetProductId );
			        if(null != targetPurchase) {
				        targetOrderId = targetPurchase.getOrderId();
				        targetOriginalJson = targetPurchase.getOriginalJson();
				        targetSignature = targetPurchase.getSignature();
		    			setStatus( IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK_RECOVERY );
					    return;
			        }
			    }
				setStatus( IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK_FINISH );
            }
    	}
    };

    /// 消費処理用Listener
    private static IabHelper.QueryInventoryFinishedListener m_ConsumeProductInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Result of consumeProduct. finishFlag stays true unless a consume was started or the
        // helper was missing, and the check at the end uses it to choose between waiting for
        // m_ConsumeFinishedListener and finishing at once.
        public void onQueryInventoryFinished(IabResult result,
                								Inventory inventory) {
            if (result.isFailure()) {
            	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
                return;
            }
            else {
            	boolean finishFlag = true;

            	me_inventory = inventory;
 		        if(true == inventory.hasPurchase( targetProductId )){
			        targetPurchase = inventory.getPurchase( targetProductId );

			        if(null != targetPurchase) {
				        targetOrderId = targetPurchase.getOrderId();
				        targetOriginalJson = targetPurchase.getOriginalJson();
				        targetSignature = targetPurchase.getSignature();

				        // finishFlag is cleared in this branch too, so the ERROR set here is not
				        // overwritten by the FINISH below.
				        if( null == mBillingHelper ){
				        	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
				        }
				        else {
				            mBillingHelper.consumeAsync(targetPurchase, m_ConsumeFinishedListener);
				        }
				        finishFlag = false;
			        }
			    }
		        else {
		        	/// targetProductIdの商品IDを持っていない場合は無条件にトランザクションを完了させる
		        	setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_ERROR );
		        }
		        // A product that is not owned first gets TRANSACTION_ERROR above, which this line
		        // then overwrites, so the caller sees TRANSACTION_FINISH.
		        if( true == finishFlag ){
		        	/// すでに消費されていた(マネーは用意されていた)ので成功とする
			        setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_FINISH );
		        }
            }
    	}
    };
	/// consumeProductでの消費処理完了時のListener
	private static IabHelper.OnConsumeFinishedListener m_ConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Consume result for consumeProduct, with the same success/error mapping as
		// mConsumeFinishedListener.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
	            setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_FINISH );

			} else {
	            setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_ERROR );
			}
		}
	};

    public static int getStatus(){
        return mPurchaseStatus;
    }
    /**
     * Every listener reports through this one field, so a later result overwrites an earlier one
     * the caller has not read yet.
     */
    public static void setStatus( int status ){
        mPurchaseStatus = status;
    }

	/**
	 * 初期化<br>
	 * 先にステータスをクリアする
	 *
	 * @param activity
	 * @param ct
	 * @param initializeString
	 */
    public static void setup(final Activity activity, final Context ct, String initializeString ){
        // Cleared first so a stale WAIT or ERROR from an earlier setup is not read while the new
        // setup runs.
        setStatus( IN_APP_PURCHASE_STATUS__NONE );

        me = activity;
        me_context = ct;

        /// 既存のインスタンスを破棄する
        dispose();

        // dispose always leaves the helper null, so a new IabHelper is built from initializeString
        // on every setup call.
        if( null == mBillingHelper ) {
	        mBillingHelper = new IabHelper( me, initializeString );
	        mBillingHelper.enableDebugLogging( false );
        }

        if( null != mBillingHelper ){
	        // Setup finishes asynchronously; the request methods check only that the helper is
	        // non-null, not that the status has reached WAIT.
	        mBillingHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
		            if (result.isFailure()) {
		            	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
		                return;
		            }
		            else {
		                setStatus( IN_APP_PURCHASE_STATUS__WAIT );
		            }
		        }
		    });
        }
        else {
        	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
        }
    }


	/**
	 * インスタンスの解放を行う<br>
	 */
	public static void dispose() {
		/*
		 * dispose of helper
		 */
	    if( null != mBillingHelper ) {
	    	mBillingHelper.dispose();
	    	mBillingHelper = null;

	    	// Reset only when a helper existed, so a second dispose call has no effect.
	    	mPurchaseStatus = IN_APP_PURCHASE_STATUS__NONE;
	    }
	}

	/**
	 * 商品ID 購入処理開始<br>
	 * 対象: targetProductIdのアイテム<br>
	 */
	public static void startBuyProduct( final String developerPayload ){
		// BUY_WAIT is set on the calling thread before the flow is posted, so a poll right after
		// this call does not see the previous status. The product comes from targetProductId, so
		// setBuyProductId must run first.
		setStatus( IN_APP_PURCHASE_STATUS__PRODUCT_ID_BUY_WAIT );

       me.runOnUiThread(new Runnable() {
            public void run() {
            	// Requesting the purchase
                // Make a call to IabHelper.launchPurchaseFlow(). When it's complete
                // it will invoke the purchase finished listener you provide.
		        if( null == mBillingHelper ) {
		        	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
		        }
		        else {
					// The outcome is delivered to mPurchaseFinishedListener; developerPayload is
					// handed to the purchase flow.
					mBillingHelper.launchPurchaseFlow(me, targetProductId, REQUEST_CODE, mPurchaseFinishedListener, developerPayload);
		        }
            }
        });
	}

	/**
	 * 決済の実行<br>
	 * ※購入ボタンを押して実際のマーケットで購入した内容を処理する<br>
	 */
	public static void finishTransaction() {
		// Proceeds only if the cached inventory has details for targetProductId, as after
		// requestProductDataStart; otherwise it returns with the status unchanged.
		if( true == me_inventory.hasDetails(targetProductId) ) {
			setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_WAIT );
		}
		else {
			return;
		}
		
		/*
		 * ここで問い合わせ処理を行う
		 */
		me.runOnUiThread(new Runnable() {
            public void run() {
            	List<String> skuList = new ArrayList<String> ();

		        skuList.add(targetProductId);
		        if( null == mBillingHelper ) {
		        	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
		        }
		        else {
		        	// Asks for details on the single target id; the listener then consumes the
		        	// first owned registered id.
		        	mBillingHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
		        }
            }
        });
	}

	/**
	 * Selects the product for startBuyProduct and finishTransaction; other requests may overwrite
	 * it later.
	 */
	public static void setBuyProductId(final String productIdStr ) {
		targetProductId = productIdStr;
	}

	/**
	 * Appends without checking for duplicates, so an id registered twice appears twice in the
	 * query list.
	 */
	public static void setProductId(String SKU_ID) {
		if(null == additionalSkuList) {
			additionalSkuList = new ArrayList<String>();
		}
		additionalSkuList.add(SKU_ID);
	}

	/**
	 * Keeps the empty list instance, so getProductNum returns 0 through size rather than through
	 * the null branch.
	 */
	public static void resetRequestProductId() {
		if(null != additionalSkuList) {
			additionalSkuList.clear();
		}
	}

	public static int getProductNum(){
		return null == additionalSkuList ? 0 : additionalSkuList.size();
	}

	/**
	 * The index is not range-checked; anything outside 0 to getProductNum()-1 throws from
	 * List.get.
	 */
	public static String getProductID( int index ){
		return null == additionalSkuList ? null : additionalSkuList.get(index);
	}

	/**
	 * The query result goes to m_RequestProductDataInventoryListener and also refreshes the cache
	 * read by the title, price and description getters.
	 */
	public static void requestProductDataStart(){
 		setStatus( IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK );

        me.runOnUiThread(new Runnable() {
            public void run() {
		        if( null == mBillingHelper ) {
		        	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
		        }
		        else {
			        mBillingHelper.queryInventoryAsync(true, additionalSkuList, m_RequestProductDataInventoryListener);
		        }
            }
       });
	}
	/**
	 * targetProductId is assigned inside the runnable, so it changes only once the UI thread runs
	 * it, not when this method returns.
	 */
	public static void checkUnconsumedProduct( final String productId ){
 		setStatus( IN_APP_PURCHASE_STATUS__INIT_PRODUCT_ID_CHECK );
 		
        me.runOnUiThread(new Runnable() {
            public void run() {
	            List<String> skuList = new ArrayList<String> ();
	            targetProductId = productId;
	            skuList.add(targetProductId);
		        if( null == mBillingHelper ) {
		        	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
		        }
		        else {
			        mBillingHelper.queryInventoryAsync(true, skuList, m_CheckUnconsumedProductInventoryListener);
		        }
            }
       });
	}
	/**
	 * Queries a fresh inventory for productId first, so the consume is done with the Purchase from
	 * that query.
	 */
	public static void consumeProduct( final String productId ){
 		setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_WAIT );
        me.runOnUiThread(new Runnable() {
            public void run() {
            	List<String> skuList = new ArrayList<String> ();
	            targetProductId = productId;
	            skuList.add(targetProductId);
		        if( null == mBillingHelper ) {
		        	setStatus( IN_APP_PURCHASE_STATUS__ERROR );
		        }
		        else {
		    	    mBillingHelper.queryInventoryAsync(true, skuList, m_ConsumeProductInventoryListener);
		        }
            }
       });

	}
	
	/**
	 * These three getters read the cached inventory and return an empty string when it holds no
	 * purchase for productID.
	 */
	public static String getPurchaseOrderId( String productID ){
        Purchase premiumPurchase = _getPurchase(productID);
        return null == premiumPurchase ? "" : premiumPurchase.getOrderId(); 
	}
	public static String getPurchaseJson( String productID ){
        Purchase premiumPurchase = _getPurchase(productID);
        return null == premiumPurchase ? "" : premiumPurchase.getOriginalJson(); 
	}
	public static String getPurchaseSignature( String productID ){
        Purchase premiumPurchase = _getPurchase(productID);
        return null == premiumPurchase ? "" : premiumPurchase.getSignature(); 
	}
	
	/**
	 * Ignores productId and only marks the transaction finished, without querying or consuming
	 * anything.
	 */
	public static void finishTransaction(final String productId) {
		setStatus( IN_APP_PURCHASE_STATUS__TRANSACTION_FINISH );
	}

	
	/**
	 * Fills the cache with a blocking query only when it is empty; after any listener stores an
	 * inventory, later calls return that one unchanged.
	 */
	private static Inventory _getInventory(){
		if( null == me_inventory ) {
			_updateInventory();
		}
		return me_inventory;
	}
	private static void _updateInventory() {
		try{
			if( null != mBillingHelper ){
				// On IabException the error is only printed and me_inventory stays as it was, so
				// the getters fall back to their empty results.
				me_inventory = mBillingHelper.queryInventory( true, additionalSkuList);
			}
		}catch( IabException e ){
			e.printStackTrace();
		}
	}
	/**
	 * SKUの詳細情報を取得する<br>
	 * @param SKU_ID
	 * @return 詳細情報がない場合はnull
	 */
	private static SkuDetails _getDetails( String SKU_ID ){
		// Null when the inventory could not be loaded or holds no details for SKU_ID, for example
		// an id that was never queried.
		Inventory inventory = _getInventory();
		SkuDetails ret = null;
		if( inventory != null ) {
			if (inventory.hasDetails(SKU_ID)) {
				ret = inventory.getSkuDetails(SKU_ID);
			}
		}
		return ret;
	}
	/**
	 * SKUの購入情報を取得する<br>
	 * @param SKU_ID
	 * @return 購入情報がない場合はnull
	 */
	private static Purchase _getPurchase( String SKU_ID ){
		Purchase ret = null;
		// Null when the inventory could not be loaded or has no purchase for SKU_ID.
		Inventory inventory = _getInventory();
		if( inventory != null ){
			if( inventory.hasPurchase(SKU_ID) ){
				ret = inventory.getPurchase(SKU_ID);
			}
		}
		return ret;
	}
	/**
	 * Title, price and description return an empty string instead of null when no details exist.
	 */
	public static String getProductTitle(String SKU_ID ){
		SkuDetails details = _getDetails(SKU_ID);
		return null == details ? "" : details.getTitle(); 
	}
	public static String getProductPrice(String SKU_ID ){
		SkuDetails details = _getDetails(SKU_ID);
		return null == details ? "" : details.getPrice(); 
	}
	public static String getProductDescription(String SKU_ID ){
		SkuDetails details = _getDetails(SKU_ID);
		return null == details ? "" : details.getDescription(); 
	}
	//ＳＫＵＩＤの詳細情報を持っていなければ0を返す
	public static int isProductPurchased(String SKU_ID ){
		Inventory inventory = _getInventory();
		// 1 only when the cache exists and holds both details and a purchase for SKU_ID; an owned
		// product whose details were never queried still gives 0.
		return ( null == inventory || !inventory.hasDetails(SKU_ID) || !inventory.hasPurchase(SKU_ID) ) ? 0 : 1; 
	}
	/**
	 * These fields are never cleared, so after a failed request they still hold the receipt of the
	 * last product that set them.
	 */
	public static String getLastPurchasesResultProductId(){
		return targetProductId;
	}
	public static String getLastPurchasesResultOrderId(){
		return targetOrderId;
	}
	public static String getLastPurchasesResultJson(){
		return targetOriginalJson;
	}
	public static String getLastPurchasesSignature(){
		return targetSignature;
	}

}
