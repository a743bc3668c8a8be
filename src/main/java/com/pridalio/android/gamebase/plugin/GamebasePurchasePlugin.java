/*
 * Bridges purchase requests from a game engine to the Gamebase purchase API. The constructor
 * registers each handler with DelegateManager under a scheme string. An incoming request arrives
 * as a JSON handle that is parsed into an EngineMessage, whose jsonData carries the arguments.
 * Async handlers call Gamebase.Purchase with the current activity and send a NativeMessage back
 * through the listener, echoing the request's scheme and handle. Several handlers convert receipts
 * to EnginePurchasableReceipt before Gson serializes them, and the two sync handlers return their
 * result string directly.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The handlers are reachable only through the delegates that this constructor registers.
 * Constructing a second instance registers the same schemes again, and DelegateManager decides the
 * outcome.
 */
public class GamebasePurchasePlugin {
	/**
	 * Domain string passed into every error NativeMessage built by makeErrorMessage. It is derived
	 * from this class's simple name.
	 */
	private final String domain = GamebasePluginUtil.makeDomain(GamebasePurchasePlugin.class
			.getSimpleName());
	/**
	 * Prefix that makeMessage puts before every warning this class logs.
	 */
	private final String prefix = GamebasePluginUtil.makePrefix(GamebasePurchasePlugin.class
			.getSimpleName());

	/**
	 * Registers nine async and two sync delegates. A handler method whose scheme is not registered
	 * here is never dispatched to.
	 */
	public GamebasePurchasePlugin() {
		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_PURCHASE_SEQ, this::requestPurchaseSeq);
		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_PURCHASE_PRODUCT_ID, this::requestPurchaseProductId);
		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_PURCHASE_PRODUCT_ID_WITH_PAYLOAD, this::requestPurchaseProductIdWithPayload);

		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED, this::requestItemListOfNotConsumed);
		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_RETRY_TRANSACTION, this::requestRetryTransaction);
		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE, this::requestItemListPurchasable);

		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE, this::requestItemListAtIAPConsole);
		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_ACTIVATED_PURCHASES, this::requestActivatedPurchases);

		// Sync delegates hand their String result straight back to the caller instead of replying
		// through the listener.
		DelegateManager.addSyncDelegate(Scheme.PURCHASE_API_SET_STORE_CODE, this::setStoreCode);
		DelegateManager.addSyncDelegate(Scheme.PURCHASE_API_GET_STORE_CODE, this::getStoreCode);

		DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_SUBSCRIPTIONS_STATUS, this::requestSubscriptionsStatus);
	}

	/**
	 * Buys an item by its numeric sequence, in two stages with different error codes. If reading
	 * jsonData fails, the handler replies with code 4 and returns before any purchase starts. If
	 * starting the purchase throws, it replies with code 12001. Otherwise the callback replies
	 * with the error and the serialized receipt.
	 */
	private void requestPurchaseSeq(final String asyncHandle, final GamebaseListener listener) {
		// This parse sits outside any try, so malformed handle JSON throws out of this method
		// without any reply being sent.
		final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);

		// optLong yields 0 when the key is absent or not numeric. For example, {"itemSeq":"12"}
		// gives 12, while {} gives 0, so the purchase proceeds with item 0 instead of failing.
		long itemSeq = 0;
		try {
			JSONObject jsonData = new JSONObject(engineMessage.jsonData);
			itemSeq = jsonData.optLong("itemSeq");
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
			return;
		}

		try {
			// The catch below covers only exceptions thrown while this call runs. Anything thrown
			// later inside the callback is not caught by it.
			Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), itemSeq, (receipt, error) -> {
				// When no receipt comes back, the reply carries an empty string rather than null.
				String jsonData = "";
				if (receipt != null) {
					// Wrapping the receipt adds the isTestPurchase and isPromotion flags derived
					// from purchaseType before Gson serializes the public fields.
					EnginePurchasableReceipt engineReceipt = new EnginePurchasableReceipt(receipt);
					jsonData = new Gson().toJson(engineReceipt);
				}
				// The request's scheme and handle are copied into the reply so that it names the
				// request it answers.
				NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
				listener.onSendMessage(asyncHandle, nativeMessage);
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
		}
	}

    /**
     * Follows the same two-stage flow as requestPurchaseSeq but is keyed by gamebaseProductId. The
     * receipt is serialized with its own toJsonString rather than through
     * EnginePurchasableReceipt, so PurchasableReceipt decides the reply's shape.
     */
    private void requestPurchaseProductId(final String asyncHandle, final GamebaseListener listener) {
	    final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);

        // This initial value never reaches a purchase, because a parse failure returns early.
        String productId = "";
        try {
            // new JSONObject throws JSONException on malformed text, and the catch turns that into
            // a code-4 reply.
            JSONObject jsonData = new JSONObject(engineMessage.jsonData);
            productId = GamebaseJsonUtil.optString(jsonData, "gamebaseProductId");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
                    .makeMessage(prefix, e.toString()));
            NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
            listener.onSendMessage(asyncHandle, nativeMessage);
            return;
        }

        try {
            Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), productId, (receipt, error) -> {
                String jsonData = "";
                if (receipt != null) {
                    jsonData = receipt.toJsonString();
                }
                NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
                listener.onSendMessage(asyncHandle, nativeMessage);
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
                    .makeMessage(prefix, e.toString()));
            NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(asyncHandle, nativeMessage);
        }
    }

	/**
	 * Works like requestPurchaseProductId but also forwards an arbitrary payload string with the
	 * purchase. The receipt is wrapped in EnginePurchasableReceipt, so the reply includes the
	 * derived purchase-type flags.
	 */
	private void requestPurchaseProductIdWithPayload(final String asyncHandle, final GamebaseListener listener) {
		final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);

		String productId = "";
		String payload = "";
		try {
			JSONObject jsonData = new JSONObject(engineMessage.jsonData);
			productId = GamebaseJsonUtil.optString(jsonData, "gamebaseProductId");
			payload = GamebaseJsonUtil.optString(jsonData, "payload");
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
			return;
		}

		try {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "gamebaseProductId : " + productId));
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "payload : " + payload));
			// The payload goes into the purchase call alongside the product ID.
			// EnginePurchasableReceipt copies receipt.payload back out, so it appears in the
			// reply.
			Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), productId, payload, (receipt, error) -> {
				String jsonData = "";
				if (receipt != null) {
					EnginePurchasableReceipt enginePurchasableReceipt = new EnginePurchasableReceipt(receipt);
                    jsonData = new Gson().toJson(enginePurchasableReceipt);
				}
				NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
				listener.onSendMessage(asyncHandle, nativeMessage);
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
		}
	}

	/**
	 * Lists purchases not yet consumed. jsonData is deserialized straight into
	 * PurchasableConfiguration by Gson, so its keys must match that class's field names, and a
	 * Gson failure replies with code 4.
	 */
	private void requestItemListOfNotConsumed(final String asyncHandle, final GamebaseListener listener) {
		final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);

		PurchasableConfiguration configuration;
		try {
			// Gson ignores unknown JSON keys and leaves missing ones at their Java defaults. Only
			// malformed JSON or a type mismatch reaches the catch.
			configuration = new Gson().fromJson(engineMessage.jsonData, PurchasableConfiguration.class);
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			listener.onSendMessage(asyncHandle, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
			return;
		}
		try {
			Gamebase.Purchase.requestItemListOfNotConsumed(GamebaseEngine.getCurrentActivity(), configuration, (list, error) -> {
				String jsonData = "";
				// Each receipt is wrapped on its own, so the reply is a JSON array of engine
				// receipts. For example, two receipts give a two-element array and an empty list
				// gives [].
				if (list != null) {
					List<EnginePurchasableReceipt> engineList = new ArrayList<>();
					for (PurchasableReceipt receipt : list) {
						engineList.add(new EnginePurchasableReceipt(receipt));
					}

					jsonData = new Gson().toJson(engineList);
				}
				NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
				listener.onSendMessage(asyncHandle, nativeMessage);
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
		}
	}

	/**
	 * Reads nothing from jsonData, so unlike the purchase handlers it has no code-4 stage. The
	 * result is serialized with its own toJsonString.
	 */
	private void requestRetryTransaction(final String asyncHandle, final GamebaseListener listener) {
		final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);

		try {
			Gamebase.Purchase.requestRetryTransaction(GamebaseEngine.getCurrentActivity(), (result, error) -> {
				String jsonData = "";
				if (result != null) {
					jsonData = result.toJsonString();
				}
				NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
				listener.onSendMessage(asyncHandle, nativeMessage);
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
		}
	}

	/**
	 * Serializes the returned list with Gson exactly as its elements are, with no wrapping.
	 */
	private void requestItemListPurchasable(final String asyncHandle, final GamebaseListener listener) {
		final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);
		try {
			Gamebase.Purchase.requestItemListPurchasable(GamebaseEngine.getCurrentActivity(), (list, error) -> {
				String jsonData = "";
				if (list != null) {
					jsonData = new Gson().toJson(list);
				}
				NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
				listener.onSendMessage(asyncHandle, nativeMessage);
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
		}
	}

	/**
	 * Same shape as requestItemListPurchasable but calls the IAP console listing. The elements are
	 * serialized by Gson as given.
	 */
	private void requestItemListAtIAPConsole(final String asyncHandle, final GamebaseListener listener) {
		final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);

		try {
			Gamebase.Purchase.requestItemListAtIAPConsole(GamebaseEngine.getCurrentActivity(), (list, error) -> {
				String jsonData = "";
				if (list != null) {
					jsonData = new Gson().toJson(list);
				}
				NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
				listener.onSendMessage(asyncHandle, nativeMessage);
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
		}
	}

	/**
	 * Mirrors requestItemListOfNotConsumed. It reads the configuration from jsonData, replies with
	 * code 4 on a parse failure and 12001 if the call throws, and wraps each receipt in
	 * EnginePurchasableReceipt before serializing.
	 */
	private void requestActivatedPurchases(final String asyncHandle, final GamebaseListener listener) {
		final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);

		PurchasableConfiguration configuration;
		try {
			configuration = new Gson().fromJson(engineMessage.jsonData, PurchasableConfiguration.class);
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
			return;
		}

		try {
			Gamebase.Purchase.requestActivatedPurchases(GamebaseEngine.getCurrentActivity(), configuration, (list, error) -> {
				String jsonData = "";
				if (list != null) {
					List<EnginePurchasableReceipt> engineList = new ArrayList<>();
					for (PurchasableReceipt receipt : list) {
						engineList.add(new EnginePurchasableReceipt(receipt));
					}

					jsonData = new Gson().toJson(engineList);
				}
				NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
				listener.onSendMessage(asyncHandle, nativeMessage);
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
		}
	}

	/**
	 * The whole jsonData string becomes the store code verbatim, with no JSON parsing. An empty
	 * string is returned because there is nothing to report back.
	 */
	private String setStoreCode(final String syncHandle, final GamebaseListener listener) {
		// This parse is not wrapped in a try, so a malformed handle throws to the caller.
		final EngineMessage engineMessage = new Gson().fromJson(syncHandle, EngineMessage.class);
		Gamebase.Purchase.setStoreCode(engineMessage.jsonData);
		return "";
	}

	/**
	 * Ignores the handle and returns the current store code straight from Gamebase.Purchase.
	 */
	private String getStoreCode(final String syncHandle, final GamebaseListener listener) {
		return Gamebase.Purchase.getStoreCode();
	}

	/**
	 * Queries subscription status, with the same configuration parsing and error codes as
	 * requestActivatedPurchases. The returned list is serialized as is, without
	 * EnginePurchasableReceipt wrapping.
	 */
	private void requestSubscriptionsStatus(final String asyncHandle, final GamebaseListener listener) {
		final EngineMessage engineMessage = new Gson().fromJson(asyncHandle, EngineMessage.class);

		PurchasableConfiguration configuration;
		try {
			configuration = new Gson().fromJson(engineMessage.jsonData, PurchasableConfiguration.class);
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
			return;
		}

		try {
			Gamebase.Purchase.requestSubscriptionsStatus(GamebaseEngine.getCurrentActivity(), configuration, (list, error) -> {
				String jsonData = "";
				if (list != null) {
					jsonData = new Gson().toJson(list);
				}

				NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, jsonData, null);
				listener.onSendMessage(asyncHandle, nativeMessage);
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil
					.makeMessage(prefix, e.toString()));
			NativeMessage nativeMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
			listener.onSendMessage(asyncHandle, nativeMessage);
		}
	}
	
	/**
	 * Flattened copy of a PurchasableReceipt for sending to the engine. Gson writes every public
	 * field, and purchaseType is replaced by two booleans.
	 */
	public static class EnginePurchasableReceipt {
		public long itemSeq;                 /**< 상품 고유 번호 */
		public float price;                   /**< 구매 가격 */
		public String currency;               /**< 구매 시 통화 기호 (ex. KRW) */
		public String paymentSeq;             /**< 결제 내역 고유 번호 */
		public String purchaseToken;          /**< 영수증 토큰 */
		public String marketItemId;           /**< 마켓 아이템 아이디 */
		public String productType;            /**< 상품 타입 (ex. Consumable, Non-Consumable, Subscription) */
		public String userId;                 /**< 사용자 아이디 */
		public String paymentId;              /**< 결제 아이디 */
		public String originalPaymentId;      /**< 최초 결제 아이디 */
		public String payload;                /**< 임의의 문자열 */
		public long purchaseTime;    /**< 구매 유효 시작 시간 */
		public long expiryTime;      /**< 구매 유효 마지막 시간 */
		public String gamebaseProductId; /**< Gamebase 상품 ID */
		public String storeCode;         /**< Gamebase 스토어 코드 */
		public boolean isTestPurchase;   /**< purchaseType 이 "Test" 인 경우 true */
		public boolean isPromotion;      /**< purchaseType 이 "Promo" 인 경우 true */

		/**
		 * Copies fields one by one, so a field added to PurchasableReceipt does not reach the
		 * engine until it is also copied here. A null receipt throws on the first field access.
		 */
		public EnginePurchasableReceipt(PurchasableReceipt receipt) {
			this.itemSeq = receipt.itemSeq;
			this.price = receipt.price;
			this.currency = receipt.currency;
			this.paymentSeq = receipt.paymentSeq;
			this.purchaseToken = receipt.purchaseToken;
			this.marketItemId = receipt.marketItemId;
			this.productType = receipt.productType;
			this.userId = receipt.userId;
			this.paymentId = receipt.paymentId;
			this.originalPaymentId = receipt.originalPaymentId;
			this.payload = receipt.payload;
			this.purchaseTime = receipt.purchaseTime;
			this.expiryTime = receipt.expiryTime;
			this.gamebaseProductId = receipt.gamebaseProductId;
			this.storeCode = receipt.storeCode;

			// The null check is needed because a Java switch on a null String throws
			// NullPointerException. Matching is case-sensitive: "Test" gives isTestPurchase true
			// and isPromotion false, and "Promo" gives false and true. Null or any other string
			// gives false for both.
			String purchaseType = receipt.purchaseType;
			if (purchaseType == null) {
				isTestPurchase = false;
				isPromotion = false;
			} else {
				switch (purchaseType) {
					case "Test":
						isTestPurchase = true;
						isPromotion = false;
						break;
					case "Promo":
						isTestPurchase = false;
						isPromotion = true;
						break;
					default:
						isTestPurchase = false;
						isPromotion = false;
						break;
				}
			}
		}
	}

	/**
	 * The constructor registers each handler under one of these strings, pairing each string with
	 * exactly one method. The engine must send the same string for its request to be dispatched to
	 * that handler.
	 */
	private static class Scheme {
		public static final String PURCHASE_API_REQUEST_PURCHASE_SEQ = "gamebase://requestPurchaseSeq";
		public static final String PURCHASE_API_REQUEST_PURCHASE_PRODUCT_ID = "gamebase://requestPurchaseProductId";
		public static final String PURCHASE_API_REQUEST_PURCHASE_PRODUCT_ID_WITH_PAYLOAD = "gamebase://requestPurchaseProductIdWithPayload";
		public static final String PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED = "gamebase://requestItemListOfNotConsumed";
		public static final String PURCHASE_API_REQUEST_RETRY_TRANSACTION = "gamebase://requestRetryTransaction";
		public static final String PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE = "gamebase://requestItemListPurchasable";
		public static final String PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE = "gamebase://requestItemListAtIAPConsole";
		public static final String PURCHASE_API_REQUEST_ACTIVATED_PURCHASES = "gamebase://requestActivatedPurchases";
		public static final String PURCHASE_API_SET_STORE_CODE = "gamebase://setStoreCode";
		public static final String PURCHASE_API_GET_STORE_CODE = "gamebase://getStoreCode";
		public static final String PURCHASE_API_REQUEST_SUBSCRIPTIONS_STATUS = "gamebase://requestSubscriptionsStatus";
	}
}
