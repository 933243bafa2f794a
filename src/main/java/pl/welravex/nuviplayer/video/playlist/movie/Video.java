/*
 * Describes one playable video as mapped from JSON by Gson annotations: format, live and 360
 * flags, protections, subtitles, audio labels, time shift and start-over data. The core is the
 * sources map, keyed first by format and then by quality name. getSourceKey picks the format key.
 * getSources, getSourcesList and getIndexOfQuality then read that format's quality map, passing
 * each path through UrlUtils.getProperPathPrefix, and the first two skip the is_uhd entry.
 */
package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import pl.welravex.nuviplayer.types.Pair;
import pl.welravex.nuviplayer.utils.UrlUtils;
import pl.welravex.nuviplayer.video.playlist.movie.video.LicenseRenew;
import pl.welravex.nuviplayer.video.playlist.movie.video.ProtectionItem;
import pl.welravex.nuviplayer.video.playlist.movie.video.StartOver;
import pl.welravex.nuviplayer.video.playlist.movie.video.SubtitleLanguage;
import pl.welravex.nuviplayer.video.playlist.movie.video.TimeShift;

public class Video {

    /**
     * Key inside a format's quality map that getSources and getSourcesList skip when picking or
     * listing paths; getIndexOfQuality still counts it.
     */
    public static final String TAG_UHD = "is_uhd";
    public static final String TYPE_MP4 = "mp4";
    public static final String TYPE_FLV = "flv";
    public static final String TYPE_HLS = "hls";
    public static final String TYPE_DASH = "dash";
    public static final String TYPE_SS = "smooth-streaming";

    /**
     * Preferred format; getSourceKey returns it only when sources holds it as a key.
     */
    @Expose
    private String format;

    @Expose
    @SerializedName("is_live")
    private boolean isLive;

    @Expose
    @SerializedName("is_video_360")
    private boolean isVideo360;

    @Expose
    @SerializedName("video_360_zoom")
    private int video360Zoom;

    @Expose
    @SerializedName("video_360_offset_x")
    private int video360OffsetX;

    @Expose
    private Map<String, ProtectionItem> protections;

    /**
     * Format to (quality name to path); paths are stored raw and are prefixed by
     * UrlUtils.getProperPathPrefix only when read through the helper methods.
     */
    @Expose
    private Map<String, Map<String, String>> sources;

    @Expose
    @SerializedName("license_renew")
    private LicenseRenew licenseRenew;

    @Expose
    @SerializedName("start_over")
    private StartOver startOver;

    @Expose
    @SerializedName("time_shift")
    private TimeShift timeShift;

    @Expose
    private Map<String, SubtitleLanguage> subtitles;

    @Expose
    @SerializedName("multiaudio_label_map")
    private Map<String, String> multiaudioLabelMap;

    @Expose
    @SerializedName("multiaudio_default")
    private String multiaudioDefault;

    @Expose
    @SerializedName("is_protected")
    private boolean isProtected;

    /**
     * Boxed so that a missing aspect_ratio stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("aspect_ratio")
    private Double aspectRatio;

    public LicenseRenew getLicenseRenew() {
        return licenseRenew;
    }

    public void setLicenseRenew(LicenseRenew licenseRenew) {
        this.licenseRenew = licenseRenew;
    }

    public Double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * Retrieves information if video is video360
     *
     * @return true if yes, otherwise false
     */
    public boolean isVideo360() {
        return isVideo360;
    }

    /**
     * Set if video is video 360
     *
     * @param isVideo360 - true or false
     */
    public void setIsVideo360(boolean isVideo360) {
        this.isVideo360 = isVideo360;
    }

    /**
     * Retrieves zoom from video (for example: {video_360: 28, offset_y: 0, width: 100, offset_x: 0, height: 100})
     *
     * @return zoom points, int
     */
    public int getVideo360Zoom() {
        return video360Zoom;
    }

    /**
     * Sets video 360 zoom points
     *
     * @param video360Zoom zoom points, int
     */
    public void setVideo360Zoom(int video360Zoom) {
        this.video360Zoom = video360Zoom;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Map<String, String> getMultiaudioLabelMap() {
        return multiaudioLabelMap;
    }

    public void setMultiaudioLabelMap(Map<String, String> multiaudioLabelMap) {
        this.multiaudioLabelMap = multiaudioLabelMap;
    }

    public String getMultiaudioDefault() {
        return multiaudioDefault;
    }

    public void setMultiaudioDefault(String multiaudioDefault) {
        this.multiaudioDefault = multiaudioDefault;
    }

    public Map<String, ProtectionItem> getProtections() {
        return protections;
    }

    public void setProtections(Map<String, ProtectionItem> protections) {
        this.protections = protections;
    }

    /**
     * Returns the path for the named quality if the format has it. Otherwise, including when name
     * is null, it falls back to the first non-is_uhd key in the map's iteration order. For
     * example, {is_uhd, hd, sd} with name "4k" gives hd's path. Returns null when sources is null,
     * the format is missing or only is_uhd is present.
     */
    public String getSources(String format, String name) {
        if (sources != null && sources.containsKey(format)) {
            if (name != null && sources.get(format).containsKey(name)) {
                return UrlUtils.getProperPathPrefix(sources.get(format).get(name));
            }

            for (String key : sources.get(format).keySet()) {
                if (!key.equals(TAG_UHD)) {
                    return UrlUtils.getProperPathPrefix(sources.get(format).get(key));
                }
            }
        }
        return null;
    }

    /**
     * Returns the quality's zero-based position in the format's entry iteration order, counting
     * is_uhd like any other key; keys {is_uhd, hd, sd} with quality sd give 2. Returns null when
     * sources, the format or the quality is missing.
     */
    public Integer getIndexOfQuality(String format, String quality) {
        if (sources != null && sources.containsKey(format)) {
            int index = 0;
            Set<Map.Entry<String, String>> set = sources.get(format).entrySet();

            for (Map.Entry entry : set) {
                if (entry.getKey().equals(quality)) {
                    return index;
                }

                index++;
            }
        }

        return null;
    }

    public ArrayList<Pair<String, String>> getSourcesList(String format) {
        // The size test counts is_uhd, so {is_uhd, hd} passes and yields a one-pair list, while a
        // lone {hd} gives null rather than a single pair.
        if (sources != null && sources.containsKey(format) &&
                sources.get(format).keySet().size() > 1) {
            ArrayList<Pair<String, String>> list = new ArrayList<>();

            for (String key : sources.get(format).keySet()) {
                if (!key.equals(TAG_UHD)) {
                    list.add(new Pair<>(key, UrlUtils.getProperPathPrefix(sources.get(format).get(key))));
                }
            }

            return list;
        }

        return null;
    }

    /**
     * Falls back to the first key in the iteration order of sources when format is null or is not
     * a key; returns null only when sources itself is null.
     */
    public String getSourceKey() {
        if (sources != null) {
            if (format != null && sources.containsKey(format))
                return format;

            return sources.entrySet().iterator().next().getKey();
        }

        return null;
    }

    public Map<String, Map<String, String>> getSources() {
        return sources;
    }

    public void setSources(Map<String, Map<String, String>> sources) {
        this.sources = sources;
    }

    public TimeShift getTimeShift() {
        return timeShift;
    }

    public void setTimeShift(TimeShift timeShift) {
        this.timeShift = timeShift;
    }

    public StartOver getStartOver() {
        return startOver;
    }

    public void setStartOver(StartOver startOver) {
        this.startOver = startOver;
    }

    public Map<String, SubtitleLanguage> getSubtitles() {
        return subtitles;
    }

    /**
     * Returns the lang of the first subtitle entry flagged default in iteration order, or null
     * when no entry is flagged or subtitles is null.
     */
    public String getSubtitleDefault() {
        if (subtitles != null) {
            for (Map.Entry<String, SubtitleLanguage> entry : subtitles.entrySet()) {
                if (entry.getValue().isDefault()) {
                    return entry.getValue().getLang();
                }
            }
        }
        return null;
    }

    public void setSubtitles(Map<String, SubtitleLanguage> subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * Retrieves information if video is protected
     *
     * @return boolean - true when video is protected, otherwise false
     */
    public boolean isProtected() {
        return isProtected;
    }

    /**
     * Sets information about video protection
     *
     * @param isProtected as boolean value - true, false
     */
    public void setIsProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }

    /**
     * Retrieves information about timeshift
     *
     * @return true when is time shifted
     */
    public boolean isTimeshifted() {
        // Boolean.TRUE.equals makes a null enabled value count as off, the same as a missing
        // timeShift.
        return timeShift != null && Boolean.TRUE.equals(timeShift.getEnabled());
    }

    public int getVideo360OffsetX() {
        return video360OffsetX;
    }

    public void setVideo360OffsetX(int video360OffsetX) {
        this.video360OffsetX = video360OffsetX;
    }
}
