package pl.welravex.nuviplayer.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.Types;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.config.NuviConfig;

import timber.log.Timber;

public class AdUtils {

    /**
     * 2 makes the ads plugin finish each block after 10 s; the host sets it (testing).
     */
    public static int startAdBeforeVideo = 0;

    private AdUtils() {
    }

    public static boolean hasAdSelfInVast(List<AdsBlock> blocks) {
        if (blocks != null) {
            for (AdsBlock block : blocks) {
                if (block.getAdsInBlock() != null) {
                    for (Ad ad : block.getAdsInBlock()) {
                        if (ad.isAdself()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The query that the ad page gets after its own parameters: the player's version, the platform
     * and the device type.
     */
    public static String getWebViewUrlParams() {
        return "nuvi_version=" + Uri.encode(NuviApp.getVersionName())
                + "&platform=android"
                + "&device_type=" + (AppUtils.isRunningOnTv() ? "tv" : "mobile")
                + (NuviConfig.getAppVersion() != null ? "&app_version=" + Uri.encode(NuviConfig.getAppVersion()) : "");
    }

    public static void startSmsAction(String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    public static void startPhoneAction(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void startWebView(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            NuviApp.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No activity for %s", intent.getData());
        }
    }

    /**
     * Ads of the blocks that are not ignored.
     */
    public static int getAdsToDisplayCount(List<AdsBlock> blocks) {
        int count = 0;
        if (blocks != null) {
            for (AdsBlock block : blocks) {
                if (!Boolean.TRUE.equals(block.getIgnoreBlock()) && block.getAdsInBlock() != null) {
                    count += block.getAdsInBlock().size();
                }
            }
        }
        return count;
    }

    public static int getAdsTypeCount(List<Ad> ads, Types.AdType type) {
        int count = 0;
        if (ads != null) {
            for (Ad ad : ads) {
                if (ad.getAdType() == type) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * One "TYPE:ads" entry a block, e.g. "PRE_ROLL:2,MID_ROLL:1".
     */
    public static String getAdsBlocksString(List<AdsBlock> blocks) {
        StringBuilder builder = new StringBuilder();
        if (blocks != null) {
            for (AdsBlock block : blocks) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(block.getBlockType()).append(':')
                        .append(block.getAdsInBlock() != null ? block.getAdsInBlock().size() : 0);
            }
        }
        return builder.toString();
    }
}
