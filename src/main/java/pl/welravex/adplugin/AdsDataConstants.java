/*
 * Holds the constants shared by AdPlugin and AdsDataFetcherAsync: parameter fragments, mostly in
 * "/key=" form, the fetcher's value strings, and the message code and Bundle keys of a fetch
 * result.
 */
package pl.welravex.adplugin;

class AdsDataConstants {
  static final String RDID = "/rdid=";
  static final String STAGE = "/stage=";
  static final String SHARE = "/share=";
  static final String APP_VER = "/app_ver=";
  static final String TVN_PLAYER_SIZE = "/tvn_player_size=";
  static final String PLAYER_NAME = "player5";
  /**
   * The `what` code that `handler` accepts; messages with any other code are ignored.
   */
  static final int DATA_LOADED = 111;
  /**
   * These are the Bundle keys `handler` reads for the error text, the VAST body and its URL.
   */
  static final String TAG_ERROR = "error";
  static final String TAG_VAST = "vast";
  static final String TAG_VAST_URL = "vastUrl";
  static final String TVN_SMARTPHONE = "Smartfon";
  static final String TVN_TABLET = "Tablet";
  static final String TVN_TV = "Tv";

  static final String WIDTH = "/w=";
  static final String WIDTH_X = "/x=";

  static final String HEIGHT = "/h=";
  static final String HEIGHT_Y = "/y=";
  static final String PLAYER_TYPE = "/tvn_player_type=";
  static final String DEV = "/dev=";
  static final String TVN_DEVICE_TYPE = "/tvn_device_type=";
  static final String MID_CNT = "midcnt";
  static final String MID_8_DUR = "mid8dur";

  static final String ANDROID = "android_";

  static final String OS_VERSION = "/os_ver=";
  static final String IMA_AD_TYPE = "/mob_prog=1";
  static final String MICROPHONE = "/mic=";
  static final String FRONT_CAMERA = "/fcam=";
  static final String YES = "yes";
  /**
   * AdPlugin sends this when the checked app is not installed.
   */
  static final String NO = "no";
  static final String RAM = "/ram=";

  static final String AD_MODE_360 = ",360";
  static final String NO_AD_MODE_360 = "";
}
