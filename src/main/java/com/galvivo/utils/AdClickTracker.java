/*
 * Turns ad click and show callbacks into analytics events. Each callback builds a string map from
 * the ad model and sends it through the shared AnalyticsTracker instance as "ad_click" or
 * "ad_show". The fields ad_type and ad_pos (and, for clicks, the click type, picture URL and jump
 * URL) come from the three label helpers. These map known ad keys and numeric codes to readable
 * labels and fall back to the raw key or the number as text, so values with no mapping still reach
 * the event.
 */
package com.galvivo.utils;

import com.galvivo.adv.model.AdvItemModel;

import java.util.HashMap;
import java.util.Map;

import adevent.AdEventListener;
import adinfo.AdShowInfo;
import analytics.AnalyticsTracker;

/**
 * 广告点击与展示事件跟踪器
 */
public class AdClickTracker implements AdEventListener {

    /**
     * Matches with equals called on adKey, so a null key throws NullPointerException and no event
     * is sent. A key with no match, such as "config.ad.banner", is returned unchanged.
     */
    private String adKeyToLabel(String adKey) {
        if (adKey.equals("config.ad.player.pause")) {
            return "播放器-暂停广告";
        }

        if (adKey.equals("config.ad.player.doRealPlay")) {
            return "播放器-播放广告";
        }

        if (adKey.equals("config.ad.player.free")) {
            return "播放器-试看广告";
        }

        if (adKey.equals("config.ad.float")) {
            return "漂浮广告";
        }

        if (adKey.equals("config.ad.notification")) {
            return "通知栏广告";
        }

        if (adKey.equals("config.ad.card")) {
            return "信息流广告";
        }

        if (adKey.equals("config.ad.interstitial")) {
            return "插屏广告";
        }

        if (adKey.equals("config.ad.splash")) {
            return "开屏广告";
        }

        // 未知广告类型
        return adKey;
    }

    /**
     * Position codes mean different places for each ad key: for config.ad.float, 5 is the home
     * page, but for config.ad.card, 0 is. A float, card or interstitial code with no case falls
     * through the later checks and ends as its number in text, e.g. card position 7 gives "7".
     * Notification, pause, doRealPlay and splash ignore the position, while config.ad.player.free
     * has no branch and always yields the number.
     */
    private String adPositionToLabel(String adKey, int position) {

        if (adKey.equals("config.ad.float")) {
            switch (position) {
                case 0:
                    return "未知";
                case 1:
                    return "下载页面";
                case 2:
                    return "历史页面";
                case 3:
                    return "搜索页面";
                case 4:
                    return "播放详情页";
                case 5:
                    return "首页-主页";
                case 6:
                    return "首页-影视星球";
                case 7:
                    return "首页-VIP页面";
                case 8:
                    return "首页-个人设置";
            }
        }

        if (adKey.equals("config.ad.card")) {
            if (position == 0) {
                return "首页-主页";
            }

            if (position == 1) {
                return "播放详情页";
            }

            if (position == 2) {
                return "首页-VIP";
            }

            if (position == 3) {
                return "首页-个人设置";
            }
        }

        if (adKey.equals("config.ad.interstitial")) {
            if (position == 0) {
                return "首页";
            }

            if (position == 1) {
                return "视频详情页";
            }

            if (position == 2) {
                return "下载页面";
            }

            if (position == 3) {
                return "历史页面";
            }

            if (position == 4) {
                return "搜索页面";
            }
        }

        if (adKey.equals("config.ad.notification")) {
            return "通知栏";
        }

        if (adKey.equals("config.ad.player.pause")) {
            return "播放器";
        }

        if (adKey.equals("config.ad.player.doRealPlay")) {
            return "播放器";
        }

        if (adKey.equals("config.ad.splash")) {
            return "初次进入";
        }

        // 未知位置
        return position + "";
    }

    /**
     * Only 0 and 1 have labels; any other code, e.g. 2, comes back as "2".
     */
    private String adClickTypeToLabel(int clickType) {
        switch (clickType) {
            case 0:
                return "跳转网页";
            case 1:
                return "下载安装";
            default:
                return clickType + "";
        }
    }

    @Override
    public void onAdClick(AdvItemModel advItem) {
        Map<String, String> props = new HashMap<>();
        props.put("ad_type", adKeyToLabel(advItem.getAdKey()));
        props.put("ad_pos", adPositionToLabel(advItem.getAdKey(), advItem.getAdPosition()));
        // The click-type label is derived from the model's getAdType value, so 0 reports a web
        // jump and 1 a download.
        props.put("ad_click_type", adClickTypeToLabel(advItem.getAdType()));
        // The picture and jump URLs are stored as they are and may be null, which HashMap accepts
        // as values.
        props.put("ad_pic_url", advItem.getAdPic());
        props.put("ad_jump_url", advItem.getAdUrl());
        AnalyticsTracker.getInstance().track("ad_click", props);
    }

    @Override
    public void onAdShow(AdShowInfo advItem) {
        // Show events carry only type and position; the click-specific fields are not added.
        Map<String, String> props = new HashMap<>();
        props.put("ad_type", adKeyToLabel(advItem.getAdKey()));
        props.put("ad_pos", adPositionToLabel(advItem.getAdKey(), advItem.getAdPosition()));
        AnalyticsTracker.getInstance().track("ad_show", props);
    }
}
