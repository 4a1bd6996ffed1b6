// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.common.AppConstants;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Games area: the games the rooms' menus offer (/social/gameList) and paying a game's order with
 * coins (/recharge/coinPay: parameter params = the order's query string, AES encrypted with the
 * coin-pay key as the app does; the order's "coin" is taken from the signed-in user's balance, once
 * per "orderId"); and the recharge orders the H5 pages start (Alipay by pay id or money, UnionPay
 * by money: each stored unpaid with its own number, answered with the string the payment SDK takes;
 * so are WeChat by order number or money, Yunzhi by money, QQ wallet by order number and the Alipay
 * certification of an authorization result; /recharge/alipayConfig answers the Alipay authorization
 * string for the signed-in user). /app/redeemCode (code) adds a stored code's coins to the
 * signed-in user's balance, once.
 */
final class Games {
    /** Refusal when the balance doesn't cover the order. */
    static final int NOT_ENOUGH_COIN = 101;

    private final List<Map<String, Object>> games = new ArrayList<>();
    /** Paid order id -> payer id. */
    private final Map<String, String> paidOrders = new ConcurrentHashMap<>();
    /** Recharge order number -> its order (uid, channel, payId or money, paid). */
    final Map<String, Map<String, Object>> rechargeOrders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(1);

    static void register(Backend b) {
        Games area = new Games();
        area.add(b, "1", "Dragon", 0f, 2);
        area.add(b, "2", "Fishing", 0.75f, 1);
        b.route("/social/gameList", call -> area.games);
        b.route("/recharge/coinPay", area::coinPay);
        b.route(ApiUrls.ALIPAY_PAY_ID, call -> Collections.singletonMap("orderInfo",
                area.recharge(call, "alipay", "payId", call.required("payId"))));
        b.route(ApiUrls.ALIPAY_MONEY, call -> Collections.singletonMap("orderInfo",
                area.recharge(call, "alipay", "money", call.required("money"))));
        b.route("/recharge/getUnionPayParam", call -> Collections.singletonMap("tn",
                area.recharge(call, "unionpay", "money", call.required("money"))));
        b.route(ApiUrls.ALIPAY_CERTIFY, call -> area.order(call, "alipayCertify", "content"));
        b.route(ApiUrls.WECHAT_PREPAID_ORDER, call -> area.order(call, "wechat", "onumber"));
        b.route(ApiUrls.WECHAT_PREPAID_MONEY, call -> area.order(call, "wechat", "money"));
        b.route(ApiUrls.YUNZHI_PAY, call -> area.order(call, "yunzhi", "money"));
        b.route(ApiUrls.QQ_PREPAID, call -> area.order(call, "qq", "onumber"));
        b.route("/app/redeemCode", call -> {
            State.User me = call.me();
            Long coin = call.backend.state.redeemCodes.remove(call.required("code"));
            if (coin == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such code");
            }
            synchronized (me) {
                me.coin += coin;
            }
            return Collections.singletonMap("coin", me.coin);
        });
        b.route(ApiUrls.ALIPAY_CONFIG, call -> Collections.singletonMap("authInfo",
                "apiname=com.alipay.account.auth&target_id=" + call.me().id));
    }

    private void add(Backend b, String id, String name, float widthHeight, int direction) {
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", id);
        game.put("name", name);
        game.put("icon", b.baseUrl() + "/h5/game/icon/" + id);
        game.put("url", b.baseUrl() + "/h5/game/" + id);
        game.put("referer", b.baseUrl() + "/h5/");
        game.put("direction", direction);
        game.put("isThird", false);
        game.put("widthHeight", widthHeight);
        games.add(game);
    }

    /** Stores an unpaid recharge order of the signed-in user; answers its pay string. */
    private String recharge(Call call, String channel, String key, String value) {
        String no = "R" + nextOrder.getAndIncrement();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("uid", call.me().id);
        order.put("channel", channel);
        order.put(key, value);
        order.put("paid", false);
        rechargeOrders.put(no, order);
        return "out_trade_no=" + no + "&" + key + "=" + value;
    }

    /** A recharge order of the channel for the parameter key, answered as the Alipay ones are. */
    private Object order(Call call, String channel, String key) {
        return Collections.singletonMap("orderInfo", recharge(call, channel, key, call.required(key)));
    }

    private Object coinPay(Call call) {
        State.User me = call.me();
        Map<String, String> order = query(decrypt(call.required("params")));
        long coin;
        try {
            coin = Long.parseLong(order.get("coin"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "bad coin: " + order.get("coin"));
        }
        if (coin <= 0) {
            throw new ApiError(ApiError.BAD_PARAM, "bad coin: " + coin);
        }
        String orderId = order.get("orderId");
        synchronized (me) {
            if (orderId != null && paidOrders.containsKey(orderId)) {
                throw new ApiError(ApiError.REFUSED, "order already paid: " + orderId);
            }
            if (me.coin < coin) {
                throw new ApiError(NOT_ENOUGH_COIN, "金币不足");
            }
            me.coin -= coin;
            if (orderId != null) {
                paidOrders.put(orderId, me.id);
            }
        }
        Map<String, Object> paid = new LinkedHashMap<>();
        paid.put("orderId", orderId);
        paid.put("coin", coin);
        paid.put("balance", me.coin);
        return paid;
    }

    private static String decrypt(String params) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(AppConstants.Keys.COIN_PAY_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(params)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError(ApiError.BAD_PARAM, "bad params");
        }
    }

    private static Map<String, String> query(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }
}
