/*
 * Describes one playable item for the player: its id and URL, DRM settings, placeholder image,
 * 360-degree view settings, timeshift and start-over data, sprite and sleep-mode settings,
 * next-episode and similar-program data, ad data, default audio and subtitle tracks, and optional
 * playlist or offline models. Values are collected by the nested Builder, which starts some of
 * them at non-null defaults. build hands the builder to the private constructor, which copies the
 * values and derives the timeshift flag instead of copying it. Most fields are final after that.
 * The few non-final fields can be changed through setters, so code holding the same instance sees
 * those changes.
 */
package pl.welravex.nuviplayer.config;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import pl.redcdn.player.models.RedPlaylist;
import pl.redcdn.player.utils.PlayOptions;
import pl.welravex.nuviplayer.types.ContentType;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.utils.UrlUtils;
import pl.welravex.nuviplayer.utils.ViewUtils;
import pl.welravex.nuviplayer.video.ProductPlacementConfig;
import pl.welravex.nuviplayer.video.offline.model.OfflineContentModel;
import pl.welravex.nuviplayer.video.playlist.NextEpisodeRecommendation;
import pl.welravex.nuviplayer.video.playlist.movie.SpriteConfig;
import pl.welravex.nuviplayer.video.playlist.movie.video.startover.Point;

public class MaterialInfo {

    private final String id;
    private final String url;
    private final DrmConfig drmConfig;
    /**
     * Starts from the builder, which defaults it to true, and can be flipped later with
     * setAutoPlay.
     */
    private boolean autoPlay;
    /**
     * May be null. getVideoLicenseType reports VOD in that case, but the timeshift checks read
     * this raw field, so a null type disables timeshift even though the getter says VOD.
     */
    private final Types.VideoType videoLicenseType;
    /**
     * This and the next two fields are three separate placeholder sources, each replaceable after
     * build; this class keeps all of them and chooses none.
     */
    private Integer placeHolderDrawableId;
    private Uri placeHolderUri;
    private Drawable placeHolderDrawable;
    private final Integer rating;
    /**
     * The same queue instance given to the builder, which only accepts a ConcurrentLinkedQueue;
     * null when never set.
     */
    private final Queue<ProductPlacementConfig> productPlacementConfigs;

    /**
     * This point, the zoom, both mode values and the ratio come straight from the builder; the
     * primitives default to 0 and the Integers to null when unset.
     */
    private final PointF startingPoint360;
    private final double zoom360;
    private final Integer interactiveMode360;
    private final Integer displayMode360;
    private final float ratio;

    private final ZoomAdapter zoomAdapter;
    /**
     * Created lazily by Builder.addCustomParam, so it is null when no parameter was added. The
     * reference is shared with the builder, so later addCustomParam calls on that builder also
     * change this map.
     */
    private final HashMap<String, String> customParams;

    /**
     * Derived in the constructor rather than copied from the builder.
     */
    private final boolean isTimeshifted;
    private final Integer timeshiftOffset;
    private final Date startOverDate;
    /**
     * Not final, so setStartOverPoints can swap the list after build.
     */
    private List<Point> startOverPoints;

    private final PlayOptions.Builder modularPlayOptions;
    private final String spriteEndpoints;
    /**
     * Together with spriteWidth, assigned the constants 160 and 90 in the constructor; no builder
     * value feeds either field.
     */
    private final int spriteWidth;
    private final int spriteHeight;

    private final boolean isSleepModeEnabled;
    /**
     * The builder defaults this to 30 when setSleepModeTime is never called.
     */
    private final int sleepModeTime;

    /**
     * Together with the next field, this is -1 unless the builder's setter was called.
     */
    private final long nextEpisodeStart;
    private final long nextEpisodeStartBeforeEnd;
    private final String thumbnailUrl;
    /**
     * Defaults to 0 and can be replaced after build with setStartTime.
     */
    private long startTime;
    private final List<NextEpisodeRecommendation> similarPrograms;
    private final boolean isContinueWatchingDialogEnabled;
    private final String assetId;
    /**
     * Never null when built: the builder starts at UNDEFINED and setContentType ignores null.
     */
    private final ContentType contentType;
    private final String introUrl;
    /**
     * Not final, so setAdServerUrl can replace it after build.
     */
    private String adServerUrl;
    private final List<Long> adBreaks;
    private final String defaultMultiaudio;
    private final String defaultSubtitle;
    private final SpriteConfig spriteConfig;
    private final boolean isVideoUHD;

    private RedPlaylist redPlaylist;
    private OfflineContentModel offlineContentModel;
    private boolean fetchRedCDNPlayerModel;
    private String videoTitle;
    /**
     * In milliseconds: Builder.setDuration converts from seconds, setDurationMillis stores the
     * value as given, and it is null when neither was called.
     */
    private Long duration;

    /**
     * Private, so instances come only from Builder.build. Builder references such as lists, the
     * map, the queue and the play-options builder are assigned directly, not copied.
     */
    private MaterialInfo(Builder builder) {
        this.id = builder.id;
        this.url = builder.url;
        this.drmConfig = builder.drmConfig;
        this.autoPlay = builder.autoPlay;
        this.videoLicenseType = builder.videoLicenseType;
        this.placeHolderDrawableId = builder.placeHolderDrawableId;
        this.placeHolderUri = builder.placeHolderUri;
        this.placeHolderDrawable = builder.placeHolderDrawable;
        this.rating = builder.rating;
        this.productPlacementConfigs = builder.productPlacementConfigs;
        this.startingPoint360 = builder.startingPoint360;
        this.zoom360 = builder.zoom360;
        this.interactiveMode360 = builder.interactiveMode360;
        this.displayMode360 = builder.displayMode360;
        this.ratio = builder.ratio;
        this.zoomAdapter = builder.zoomAdapter;
        this.customParams = builder.customParams;
        // Set when the builder either flagged timeshift or gave an offset, and only if a license
        // type was also set. Example: offset 30 with no license type gives false; timeshifted true
        // with a type gives true.
        this.isTimeshifted = (builder.timeshifted || builder.timeshiftOffset != null) && builder.videoLicenseType != null;
        this.timeshiftOffset = builder.timeshiftOffset;
        this.startOverDate = builder.startOverDate;
        this.startOverPoints = builder.startOverPoints;
        this.modularPlayOptions = builder.modularPlayOptions;
        this.spriteEndpoints = builder.spriteEndpoints;
        this.spriteWidth = 160;
        this.spriteHeight = 90;
        this.isSleepModeEnabled = builder.isSleepModeEnabled;
        this.sleepModeTime = builder.sleepModeTime;
        this.nextEpisodeStart = builder.nextEpisodeStart;
        this.nextEpisodeStartBeforeEnd = builder.nextEpisodeStartBeforeEnd;
        this.thumbnailUrl = builder.thumbnailUrl;
        this.startTime = builder.startTime;
        this.similarPrograms = builder.similarPrograms;
        this.isContinueWatchingDialogEnabled = builder.isContinueWatchingDialogEnabled;
        this.assetId = builder.assetId;
        this.contentType = builder.contentType;
        this.introUrl = builder.introUrl;
        this.adServerUrl = builder.adServerUrl;
        this.adBreaks = builder.adBreaks;
        this.defaultMultiaudio = builder.defaultMultiaudio;
        this.defaultSubtitle = builder.defaultSubtitle;
        this.spriteConfig = builder.spriteConfig;
        this.isVideoUHD = builder.isVideoUHD;
        this.redPlaylist = builder.redPlaylist;
        this.offlineContentModel = builder.offlineContentModel;
        this.fetchRedCDNPlayerModel = builder.fetchRedCDNPlayerModel;
        this.videoTitle = builder.videoTitle;
        this.duration = builder.duration;
    }


    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public DrmConfig getDrmConfig() {
        return drmConfig;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public Types.VideoType getVideoLicenseType() {
        // Falls back to VOD when the builder got no type, so this never returns null.
        return videoLicenseType == null ? Types.VideoType.VOD : videoLicenseType;
    }

    public Integer getPlaceHolderDrawableId() {
        return placeHolderDrawableId;
    }

    public void setPlaceHolderDrawableId(Integer placeHolderDrawableId) {
        this.placeHolderDrawableId = placeHolderDrawableId;
    }

    public Integer getRating() {
        return rating;
    }

    public Uri getPlaceHolderUri() {
        return placeHolderUri;
    }

    public void setPlaceHolderUri(Uri placeHolderUri) {
        this.placeHolderUri = placeHolderUri;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public void setPlaceHolderDrawable(Drawable placeHolderDrawable) {
        this.placeHolderDrawable = placeHolderDrawable;
    }

    /**
     * Returns the stored queue itself, so an entry polled by one caller is gone for every other
     * holder of this object.
     */
    public Queue<ProductPlacementConfig> getProductPlacementConfigs() {
        return productPlacementConfigs;
    }

    public PointF getStartingPoint360() {
        return startingPoint360;
    }

    public double getZoom360() {
        return zoom360;
    }

    public Integer getInteractiveMode360() {
        return interactiveMode360;
    }

    public Integer getDisplayMode360() {
        return displayMode360;
    }

    public float getRatio() {
        return ratio;
    }

    public ZoomAdapter getZoomAdapter() {
        return zoomAdapter;
    }

    /**
     * Returns the live map, or null when no custom parameter was added.
     */
    public HashMap<String, String> getCustomParams() {
        return customParams;
    }

    public boolean isTimeshifted() {
        return isTimeshifted;
    }

    public Date getStartOverDate() {
        return startOverDate;
    }

    public List<Point> getStartOverPoints() {
        return startOverPoints;
    }

    /**
     * Replaces the list reference; the previous list is not modified.
     */
    public void setStartOverPoints(List<Point> startOverPoints) {
        this.startOverPoints = startOverPoints;
    }

    public Integer getTimeshiftOffset() {
        // Requires all three conditions even though isTimeshifted already implies a non-null type.
        // Example: an offset of 30 with isTimeshifted true returns 30; the same offset with no
        // license type returns null, because the flag was derived as false.
        if (timeshiftOffset != null && isTimeshifted() && videoLicenseType != null) {
            return timeshiftOffset;
        } else {
            return null;
        }
    }

    public PlayOptions.Builder getModularPlayOptions() {
        return modularPlayOptions;
    }

    public String getSpriteEndpoints() {
        return spriteEndpoints;
    }

    /**
     * Always 160, the constant assigned in the constructor.
     */
    public int getSpriteWidth() {
        return spriteWidth;
    }

    /**
     * Always 90, the constant assigned in the constructor.
     */
    public int getSpriteHeight() {
        return spriteHeight;
    }

    public boolean isSleepModeEnabled() {
        return isSleepModeEnabled;
    }

    public int getSleepModeTime() {
        return sleepModeTime;
    }

    /**
     * Returns -1 when the builder's setter was never called.
     */
    public long getNextEpisodeStart() {
        return nextEpisodeStart;
    }

    public long getNextEpisodeStartBeforeEnd() {
        return nextEpisodeStartBeforeEnd;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isContinueWatchingDialogEnabled() {
        return isContinueWatchingDialogEnabled;
    }

    public List<NextEpisodeRecommendation> getSimilarPrograms() {
        return similarPrograms;
    }

    public String getAssetId() {
        return assetId;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getIntroUrl() {
        return introUrl;
    }

    public String getAdServerUrl() {
        return adServerUrl;
    }

    public List<Long> getAdBreaks() {
        return adBreaks;
    }

    public String getDefaultMultiaudio() {
        return defaultMultiaudio;
    }

    public String getDefaultSubtitle() {
        return defaultSubtitle;
    }

    public SpriteConfig getSpriteConfig() {
        return spriteConfig;
    }

    public boolean isVideoUHD() {
        return isVideoUHD;
    }

    public RedPlaylist getRedCDNPlaylist() {
        return redPlaylist;
    }

    public OfflineContentModel getOfflineContentModel() {
        return offlineContentModel;
    }

    public boolean isFetchRedCDNPlayerModel() {
        return fetchRedCDNPlayerModel;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    /**
     * Replaces the URL after build; other holders of this instance see the new value.
     */
    public void setAdServerUrl(String adServerUrl) {
        this.adServerUrl = adServerUrl;
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * Replaces the start time after build; other holders of this instance see the new value.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Caller-supplied callback that maps a base zoom value to the value to use. This class only
     * stores it and never calls it.
     */
    public interface ZoomAdapter {
        double getZoomValue(double baseValue);
    }

    /**
     * Collects the values for a MaterialInfo. Each setter returns this so calls can be chained.
     * Fields that are never set keep their Java defaults, apart from the explicit initial values
     * declared below.
     */
    public static class Builder {

        private final int spriteWidth;
        private final int spriteHeight;

        private String id;
        private String url;
        private DrmConfig drmConfig;
        /**
         * Playback starts automatically unless setAutoPlay(false) is called.
         */
        private boolean autoPlay = true;
        private Types.VideoType videoLicenseType;
        private Integer placeHolderDrawableId;
        private Uri placeHolderUri;
        private Drawable placeHolderDrawable;
        private Integer rating;
        private Queue<ProductPlacementConfig> productPlacementConfigs;

        private PointF startingPoint360;
        private double zoom360;
        private Integer interactiveMode360;
        private Integer displayMode360;
        private float ratio;
        private ZoomAdapter zoomAdapter;
        private HashMap<String, String> customParams;

        private boolean timeshifted;
        private Integer timeshiftOffset;
        private Date startOverDate;
        private List<Point> startOverPoints;

        private PlayOptions.Builder modularPlayOptions;
        private String spriteEndpoints;
        /**
         * Used when setSleepModeTime is never called.
         */
        private int sleepModeTime = 30;
        private boolean isSleepModeEnabled;

        /**
         * Both next-episode values stay at -1 unless their setters are called.
         */
        private long nextEpisodeStart = -1;
        private long nextEpisodeStartBeforeEnd = -1;
        private String thumbnailUrl;
        /**
         * Enabled unless turned off through setContinueWatchingDialogEnabled.
         */
        private boolean isContinueWatchingDialogEnabled = true;
        private long startTime;
        private List<NextEpisodeRecommendation> similarPrograms;
        private String assetId;
        /**
         * Non-null starting value that setContentType can replace but never clear.
         */
        private ContentType contentType = ContentType.UNDEFINED;
        private String introUrl;
        private String adServerUrl;
        private List<Long> adBreaks;
        private String defaultMultiaudio;
        private String defaultSubtitle;
        private SpriteConfig spriteConfig;
        private boolean isVideoUHD;
        private RedPlaylist redPlaylist;
        private OfflineContentModel offlineContentModel;
        private boolean fetchRedCDNPlayerModel;
        private String videoTitle;
        private Long duration;

        /**
         * Fixes the builder's own sprite sizes at 160 and 90; build does not read these two
         * fields.
         */
        public Builder() {
            spriteWidth = 160;
            spriteHeight = 90;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDrmConfig(DrmConfig drmConfig) {
            this.drmConfig = drmConfig;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setVideoLicenseType(Types.VideoType videoLicenseType) {
            this.videoLicenseType = videoLicenseType;
            return this;
        }

        public Builder setPlaceHolderDrawableId(Integer placeHolderDrawableId) {
            this.placeHolderDrawableId = placeHolderDrawableId;
            return this;
        }

        public Builder setPlaceHolderUri(Uri placeHolderUri) {
            this.placeHolderUri = placeHolderUri;
            return this;
        }

        /**
         * Builds a URL by passing the string, the screen width and height read from
         * Resources.getSystem() and two nulls to UrlUtils.getImgUrlWithScreenDim. It parses the
         * result with Uri.parse and stores it through the Uri overload, so a later call to either
         * overload overwrites the value.
         */
        public Builder setPlaceHolderUri(String placeHolderUri) {
            return setPlaceHolderUri(Uri.parse(UrlUtils.getImgUrlWithScreenDim(placeHolderUri,
                    ViewUtils.getScreenWidth(Resources.getSystem()),
                    ViewUtils.getScreenHeight(Resources.getSystem()),
                    null,
                    null)));
        }

        public Builder setPlaceHolderDrawable(Drawable placeHolderDrawable) {
            this.placeHolderDrawable = placeHolderDrawable;
            return this;
        }

        public Builder setRating(Integer rating) {
            this.rating = rating;
            return this;
        }

        /**
         * Takes a ConcurrentLinkedQueue and stores that exact instance, which the built
         * MaterialInfo then exposes as a Queue.
         */
        public Builder setProductPlacementConfigs(ConcurrentLinkedQueue<ProductPlacementConfig> productPlacementConfigs) {
            this.productPlacementConfigs = productPlacementConfigs;
            return this;
        }

        public Builder setStartingPoint360(PointF startingPoint360) {
            this.startingPoint360 = startingPoint360;
            return this;
        }

        public Builder setZoom360(double zoom360) {
            this.zoom360 = zoom360;
            return this;
        }

        public Builder setInteractiveMode360(Integer interactiveMode360) {
            this.interactiveMode360 = interactiveMode360;
            return this;
        }

        public Builder setDisplayMode360(Integer displayMode360) {
            this.displayMode360 = displayMode360;
            return this;
        }

        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder setZoomAdapter(ZoomAdapter zoomAdapter) {
            this.zoomAdapter = zoomAdapter;
            return this;
        }

        /**
         * Creates the map on first use. A repeated key overwrites the earlier value, as
         * HashMap.put does. The map is handed to every MaterialInfo built afterwards, so they all
         * share it.
         */
        public Builder addCustomParam(String key, String value) {
            if (customParams == null) {
                customParams = new HashMap<>();
            }
            customParams.put(key, value);
            return this;
        }

        /**
         * Only a request: build clears the flag when no video license type was set.
         */
        public Builder isTimeshifted(boolean timeshifted) {
            this.timeshifted = timeshifted;
            return this;
        }

        /**
         * A non-null offset alone also makes build mark the material as timeshifted, provided a
         * license type is set; null leaves that decision to isTimeshifted.
         */
        public Builder setTimeshiftOffset(Integer timeshiftOffset) {
            this.timeshiftOffset = timeshiftOffset;
            return this;
        }

        public Builder setStartOverDate(Date startOverDate) {
            this.startOverDate = startOverDate;
            return this;
        }

        public Builder setStartOverPoints(List<Point> startOverPoints) {
            this.startOverPoints = startOverPoints;
            return this;
        }

        public Builder setModularPlayOptions(PlayOptions.Builder modularPlayOptions) {
            this.modularPlayOptions = modularPlayOptions;
            return this;
        }

        /**
         * Stored unchanged into spriteEndpoints; the string is not split or checked here.
         */
        public Builder setSpriteEndpoint(String spriteEndpoint) {
            this.spriteEndpoints = spriteEndpoint;
            return this;
        }

        public Builder setSpriteHeight(int spriteHeight) {
            return this;
        }

        public Builder setSpriteWidth(int width) {
            return this;
        }

        public Builder setSleepModeEnabled(boolean sleepModeEnabled) {
            isSleepModeEnabled = sleepModeEnabled;
            return this;
        }

        /**
         * Overrides the default of 30; the value is not range-checked.
         */
        public Builder setSleepModeTime(int sleepModeTime) {
            this.sleepModeTime = sleepModeTime;
            return this;
        }

        public Builder setNextEpisodeStart(long nextEpisodeStart) {
            this.nextEpisodeStart = nextEpisodeStart;
            return this;
        }

        public Builder setNextEpisodeStartBeforeEnd(long nextEpisodeStartBeforeEnd) {
            this.nextEpisodeStartBeforeEnd = nextEpisodeStartBeforeEnd;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setContinueWatchingDialogEnabled(boolean isContinueWatchingDialogEnabled) {
            this.isContinueWatchingDialogEnabled = isContinueWatchingDialogEnabled;
            return this;
        }

        /**
         * Defaults to 0 when never called.
         */
        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setSimilarPrograms(List<NextEpisodeRecommendation> similarPrograms) {
            this.similarPrograms = similarPrograms;
            return this;
        }

        public Builder setAssetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        /**
         * A null argument is ignored, so the previous value, UNDEFINED by default, stays in place.
         */
        public Builder setContentType(ContentType contentType) {
            if (contentType != null) {
                this.contentType = contentType;
            }
            return this;
        }

        public Builder setIntroUrl(String introUrl) {
            this.introUrl = introUrl;
            return this;
        }

        public Builder setAdServerUrl(String adServerUrl) {
            this.adServerUrl = adServerUrl;
            return this;
        }

        public Builder setAdBreaks(List<Long> adBreaks) {
            this.adBreaks = adBreaks;
            return this;
        }

        public Builder setDefaultMultiaudio(String defaultMultiaudio) {
            this.defaultMultiaudio = defaultMultiaudio;
            return this;
        }

        public Builder setDefaultSubtitle(String defaultSubtitle) {
            this.defaultSubtitle = defaultSubtitle;
            return this;
        }

        public Builder setVideoUHD(boolean isVideoUHD) {
            this.isVideoUHD = isVideoUHD;
            return this;
        }

        public Builder setSpriteConfig(SpriteConfig spriteConfig) {
            this.spriteConfig = spriteConfig;
            return this;
        }

        public Builder setRedCDNPlaylist(RedPlaylist redPlaylist) {
            this.redPlaylist = redPlaylist;
            return this;
        }

        public Builder setOfflineContentModel(OfflineContentModel offlineContentModel) {
            this.offlineContentModel = offlineContentModel;
            return this;
        }

        public Builder setFetchRedCDNPlayerModel(boolean fetchRedCDNPlayerModel) {
            this.fetchRedCDNPlayerModel = fetchRedCDNPlayerModel;
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        // Duration is given in seconds and stored in milliseconds
        public Builder setDuration(Long duration) {
            // A null argument leaves any earlier value untouched. Example: 90 becomes 90000.
            // TimeUnit saturates instead of overflowing, so a huge number of seconds becomes
            // Long.MAX_VALUE.
            if (duration != null) {
                this.duration = TimeUnit.SECONDS.toMillis(duration);
            }
            return this;
        }

        /**
         * Stores the value unchanged, and a null clears any earlier duration. Whichever duration
         * setter runs last wins.
         */
        public Builder setDurationMillis(Long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Each call builds a new instance from the current values, but collections and other
         * objects are shared by reference between the builder and every instance it produces.
         */
        public MaterialInfo build() {
            return new MaterialInfo(this);
        }
    }
}
