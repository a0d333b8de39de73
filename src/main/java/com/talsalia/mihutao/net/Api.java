/*
 * Groups web address strings as public static final constants; as compile-time constants they are
 * copied into the code that uses them.
 */
package com.talsalia.mihutao.net;

public class Api {

    public static final String DOWNLOAD = "http://biz.mall.example/download/";//正式包地址

    public static final String BIZ = "http://biz.mall.example/";//副版包地址

    /**
     * Holds the same string as DOWNLOAD.
     */
    public static final String SHARE = "http://biz.mall.example/download/";//官网地址

    public static final String FXURL = "https://shop.mall.example/";//分销地址

    public static final String FXURL2 = "https://demo.partner.example/";//test分销地址

    public static final String FXURL3 = "http://shop.mall.example/index.php/goods/pdd";//分享地址


}
