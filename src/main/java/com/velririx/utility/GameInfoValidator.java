/*
 * Normalizes game role and order objects in place, replacing null, empty or literal "null" text
 * with fixed defaults, so later code always gets a value. checkRoleInfo is the public entry. It
 * routes server ID and balance through numeric sanitizers and applies inline string fallbacks to
 * the other fields. checkOrderInfo repeats inline the steps that resolveConfigValue,
 * buildGoodsDesc and computeUnitPrice perform separately. All config lookups go through the
 * AppConfig singleton, whose entries are keyed by the Base64 of the raw key and hold Base64 text.
 */
package com.velririx.utility;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;

import java.math.BigDecimal;

public final class GameInfoValidator {
    private static final String TAG = "BaseLib.PUs";
    /**
     * Returned whenever a server ID is missing or does not parse as a positive int.
     */
    private static final String DEFAULT_SERVER_ID = "9999";
    private static final String UNDEFINED_TEXT = "undefine";
    private static final String DEFAULT_ROLE_ID = "1";
    private static final String DEFAULT_BALANCE = "0";
    private static final String DEFAULT_ROLE_LEVEL = "0";
    private static final String DEFAULT_VIP_LEVEL = "0";
    /**
     * Serves both as the fallback unit price and as the floor that every computed price is raised
     * to.
     */
    private static final double DEFAULT_PRICE = 1.0D;


    /**
     * Mutates the order in place, and the field steps run in a fixed order. A null order is only
     * logged, with no exception. getGoodsID must be non-null, since it is trimmed before anything
     * else.
     */
    private static void checkOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            String key = orderInfo.getGoodsID().trim();
            String encodedKey = Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
            // The stored value is looked up by the Base64 of the trimmed ID and is itself Base64,
            // so it is decoded before use.
            String stored = AppConfig.getInstance().getConfigValue(encodedKey);
            String decoded = new String(Base64.decode(stored, Base64.NO_WRAP));
            // An empty decoded value or "0" means no mapping exists, so the trimmed original ID is
            // kept.
            orderInfo.setGoodsID(!TextUtils.isEmpty(decoded) && !"0".equalsIgnoreCase(decoded) ? decoded : key);

            String desc = orderInfo.getGoodsDesc();
            String qty = String.valueOf(orderInfo.getCount());
            // The count is prefixed only when it is not 1. For example, count 3 and name "Gems"
            // give "3Gems", and count 1 gives just "Gems".
            String defaultDesc = (orderInfo.getCount() == 1 ? "" : qty) + orderInfo.getGoodsName();
            orderInfo.setGoodsDesc(desc == null || desc.equalsIgnoreCase("null") || TextUtils.isEmpty(desc) ? defaultDesc : desc);

            double amount = orderInfo.getAmount();
            int count = orderInfo.getCount();
            double price;
            // A non-positive amount or count would make the division meaningless or divide by
            // zero, so the default price is used instead.
            if (amount <= 0.0D || count <= 0) {
                price = DEFAULT_PRICE;
            } else {
                // The division is done in double, then rounded half-up to two decimals. For
                // example, 10.0 / 3 gives 3.33, and 1.5 / 2 gives 0.75, which the next check
                // raises to 1.0.
                price = new BigDecimal(amount / count).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (price < DEFAULT_PRICE) {
                    price = DEFAULT_PRICE;
                }
            }

            orderInfo.setPrice(price);
        } else {
            Log.e(TAG, "=>checkOrderInfo, roleInfo null error");
        }
    }

    /**
     * A null role is logged and ignored. Otherwise each field is replaced only when it is null,
     * empty or the text "null" in any case. Server ID and balance must also parse as positive
     * integers.
     */
    public static void checkRoleInfo(GameRoleInfo roleInfo) {
        if (roleInfo != null) {
            roleInfo.setServerID(sanitizeServerId(roleInfo.getServerID()));

            String serverName = roleInfo.getServerName();
            roleInfo.setServerName(serverName == null || serverName.equalsIgnoreCase("null") || TextUtils.isEmpty(serverName) ? UNDEFINED_TEXT : serverName);

            String roleName = roleInfo.getGameRoleName();
            roleInfo.setGameRoleName(roleName == null || roleName.equalsIgnoreCase("null") || TextUtils.isEmpty(roleName) ? UNDEFINED_TEXT : roleName);

            String roleId = roleInfo.getGameRoleID();
            roleInfo.setGameRoleID(roleId == null || roleId.equalsIgnoreCase("null") || TextUtils.isEmpty(roleId) ? DEFAULT_ROLE_ID : roleId);

            roleInfo.setGameBalance(sanitizeBalance(roleInfo.getGameBalance()));

            String vipLevel = roleInfo.getVipLevel();
            roleInfo.setVipLevel(vipLevel == null || vipLevel.equalsIgnoreCase("null") || TextUtils.isEmpty(vipLevel) ? DEFAULT_VIP_LEVEL : vipLevel);

            String level = roleInfo.getGameRoleLevel();
            roleInfo.setGameUserLevel(level == null || level.equalsIgnoreCase("null") || TextUtils.isEmpty(level) ? DEFAULT_ROLE_LEVEL : level);
        } else {
            Log.e(TAG, "=>checkRoleInfo, roleInfo null error");
        }
    }

    /**
     * Follows the same lookup rule as the goods-ID step in checkOrderInfo. The key must be
     * non-null, and the trimmed key is returned when the decoded value is empty or "0".
     */
    private static String resolveConfigValue(String key) {
        String trimmed = key.trim();
        String encoded = Base64.encodeToString(trimmed.getBytes(), Base64.NO_WRAP);
        String stored = AppConfig.getInstance().getConfigValue(encoded);
        String decoded = new String(Base64.decode(stored, Base64.NO_WRAP));
        return !TextUtils.isEmpty(decoded) && !"0".equalsIgnoreCase(decoded) ? decoded : trimmed;
    }

    /**
     * Keeps a real description and otherwise builds one from the count and the goods name,
     * omitting a count of 1.
     */
    private static String buildGoodsDesc(OrderInfo orderInfo) {
        String desc = orderInfo.getGoodsDesc();
        String qty = String.valueOf(orderInfo.getCount());
        String defaultDesc = (orderInfo.getCount() == 1 ? "" : qty) + orderInfo.getGoodsName();
        return desc == null || desc.equalsIgnoreCase("null") || TextUtils.isEmpty(desc) ? defaultDesc : desc;
    }

    /**
     * For example, amount 7.0 and count 2 give 3.5, while amount 0.5 and count 1 give 0.5, which
     * is raised to 1.0. A zero or negative input also returns 1.0.
     */
    private static double computeUnitPrice(double amount, int count) {
        if (amount <= 0.0D || count <= 0) {
            return DEFAULT_PRICE;
        }
        double price = new BigDecimal(amount / count).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return price < DEFAULT_PRICE ? DEFAULT_PRICE : price;
    }

    /**
     * A failed parse leaves parsed at 0, which sends the value to the default. So "abc", " 12" and
     * "-3" all become the default, while "012" is kept unchanged as "012".
     */
    private static String sanitizeServerId(String serverId) {
        int parsed = 0;
        try {
            parsed = Integer.parseInt(serverId);
        } catch (Exception ignored) {
        }

        return serverId == null || serverId.equalsIgnoreCase("null") || TextUtils.isEmpty(serverId) || parsed <= 0 ? DEFAULT_SERVER_ID : serverId;
    }

    /**
     * Maps missing text to UNDEFINED_TEXT. The label variant below applies the identical rule.
     */
    private static String sanitizeString(String source) {
        return source == null || source.equalsIgnoreCase("null") || TextUtils.isEmpty(source) ? UNDEFINED_TEXT : source;
    }

    private static String sanitizeLabel(String source) {
        return source == null || source.equalsIgnoreCase("null") || TextUtils.isEmpty(source) ? UNDEFINED_TEXT : source;
    }

    private static String sanitizeRoleId(String source) {
        return source == null || source.equalsIgnoreCase("null") || TextUtils.isEmpty(source) ? DEFAULT_ROLE_ID : source;
    }

    /**
     * Only a string that parses as a positive int survives. So "12.5", "0" and "abc" all become
     * "0".
     */
    private static String sanitizeBalance(String balance) {
        int parsed = 0;
        try {
            parsed = Integer.parseInt(balance);
        } catch (Exception ignored) {
        }

        return balance == null || balance.equalsIgnoreCase("null") || TextUtils.isEmpty(balance) || parsed <= 0 ? DEFAULT_BALANCE : balance;
    }

    private static String sanitizeRoleLevel(String source) {
        return source == null || source.equalsIgnoreCase("null") || TextUtils.isEmpty(source) ? DEFAULT_ROLE_LEVEL : source;
    }

    private static String sanitizeVipLevel(String source) {
        return source == null || source.equalsIgnoreCase("null") || TextUtils.isEmpty(source) ? DEFAULT_VIP_LEVEL : source;
    }

    /**
     * Concatenates decimal renderings of small literal products with fixed letters. The result is
     * the same on every call, and the parses of literals cannot throw.
     */
    public static String getConfigKey() {
        int baseCode = Integer.parseInt("10");
        int offset = Integer.parseInt("1");
        int versionNumber = baseCode - offset;

        int seedA = Integer.parseInt("1") * 3;
        String hexA = String.valueOf(seedA) + Integer.parseInt("1") * 2;
        String formatted = String.valueOf(versionNumber) + "d" + hexA;

        formatted = formatted + "e" + String.valueOf(Integer.parseInt("1") * 18);

        String segmentB = String.valueOf(Integer.parseInt("1") * 78);
        formatted = formatted + "ea" + segmentB;

        String segmentC = String.valueOf(Integer.parseInt("1") * 2);
        String segmentD = String.valueOf(Integer.parseInt("1") * 5);
        formatted = formatted + "cf" + segmentC;


        return formatted + "e" + segmentD;
    }

    /**
     * The configured product code wins only when it is non-empty and the channel type is non-zero.
     * Otherwise the caller's default is returned.
     */
    private static String productCodeOrDefault(String defaultCode) {
        if (TextUtils.isEmpty(AppConfig.getInstance().getProductCode())) {
            return defaultCode;
        } else {
            return AppConfig.getInstance().getChannelType() == 0 ? defaultCode : AppConfig.getInstance().getProductCode();
        }
    }

    /**
     * Follows the same rule as productCodeOrDefault, applied to the configured product key.
     */
    private static String productKeyOrDefault(String defaultKey) {
        if (TextUtils.isEmpty(AppConfig.getInstance().getProductKey())) {
            return defaultKey;
        } else {
            return AppConfig.getInstance().getChannelType() == 0 ? defaultKey : AppConfig.getInstance().getProductKey();
        }
    }
}
