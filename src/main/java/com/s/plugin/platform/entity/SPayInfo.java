/*
 * Holds the purchase request the game passes to the pay module, adding product fields on top of
 * the role fields from SRoleInfo. It is built from a map of strings, and getPropertys turns it
 * back into such a map under the same keys. That lets the data move as plain strings and be
 * rebuilt on the other side.
 */
package com.s.plugin.platform.entity;

import java.util.Map;

/**
 * Pay模块对外传入的充值信息构造类
 *
 */
public final class SPayInfo extends SRoleInfo
{
    /**
     * 默认产品
     */
    public static final int PRODUCT_DEFAULT = 0;

    /**
     * 包月
     */
    public static final int PRODUCT_MONTH = 1;

    /**
     * 包周
     */
    public static final int PRODUCT_WEEK = 2;

    /**
     * 包季
     */
    public static final int PRODUCT_QUARTER = 3;

    /**
     * 包年
     */
    public static final int PRODUCT_YEAR = 4;

    /**
     * 永久
     */
    public static final int PRODUCT_TERMLESS = 5;

    /**
     * 其他
     */
    public static final int PRODUCT_OTHER = 6;

    /**
     * 产品名
     */
    public String productName;

    /**
     * 产品描述
     */
    public String productDesc;

    /**
     * 产品ID
     */
    public String productId;

    /**
     * 产品价格
     */
    public float productPrice;

    /**
     * 产品数量
     */
    public int productCount;

    /**
     * 产品类型(1:包月 2:包周 3:包季, 4:包年 5:永久)
     */
    public int productType;

    /**
     * 游戏币兑换比例, 比如 1元兑换10钻石
     */
    public int coinRate;

    /**
     * 游戏币名字, 比如钻石
     */
    public String coinName;

    /**
     * 扩展数据
     */
    public String extendInfo;

    /**
     * 构造函数
     *
     * @param map
     */
    public SPayInfo(Map<String, String> map)
    {
        // The role keys are parsed first. A bad role value therefore fails before any product key
        // is read.
        super(map);

        productId = map.get("productId");
        productName = map.get("productName");
        productDesc = map.get("productDesc");
        // productPrice, productCount, productType and coinRate are required. A missing price makes
        // Float.parseFloat throw NullPointerException, a missing integer makes Integer.parseInt
        // throw NumberFormatException, and text that is not a number throws NumberFormatException.
        productPrice = Float.parseFloat(map.get("productPrice"));
        productCount = Integer.parseInt(map.get("productCount"));
        productType = Integer.parseInt(map.get("productType"));
        coinRate = Integer.parseInt(map.get("coinRate"));
        coinName = map.get("coinName");
        extendInfo = map.get("extendInfo");
    }

    @Override
    public Map<String, String> getPropertys()
    {
        // The map starts from the role map, so the result holds both sets of keys, with product
        // keys written over any of the same name.
        Map<String, String> map = super.getPropertys();

        map.put("productId", productId);
        map.put("productName", productName);
        map.put("productDesc", productDesc);
        // Numbers are turned into strings by concatenation, so a price of 6 becomes "6.0" and a
        // count of 1 becomes "1". Float.parseFloat reads both back.
        map.put("productPrice", productPrice + "");
        map.put("productCount", productCount + "");
        map.put("productType", productType + "");
        map.put("coinRate", coinRate + "");
        map.put("coinName", coinName);
        map.put("extendInfo", extendInfo);

        return map;
    }

    @Override
    public String toString()
    {
        // Prints the same key/value map that getPropertys builds, role fields included.
        return getPropertys().toString();
    }
}
