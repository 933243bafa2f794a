/*
 * Holds the playback state for one piece of content by wrapping a MaterialInfo and a QualityPaths
 * holder, with accessors that mostly return null, false or zero when no material is set. Building
 * it with material, or calling setPlaylistMaterialInfo, runs reloadVideoPath. That call first
 * settles the current licensed video path and then derives the timeshift start, shift duration,
 * start-over date and shift position, in an order where each step reads the one before it.
 * Start-over points and product placements are fetched from MaterialInfo and added to or removed
 * from there. Several local overrides are combined with material values: play options, offline
 * model, fetch flag, continue-watching flag and start time.
 */
package pl.welravex.nuviplayer.video;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import pl.redcdn.player.models.RedPlaylist;
import pl.redcdn.player.utils.PlayOptions;
import pl.welravex.nuviplayer.config.DrmConfig;
import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.http.CMUrlUtil;
import pl.welravex.nuviplayer.types.ContentType;
import pl.welravex.nuviplayer.types.ProductPlacementType;
import pl.welravex.nuviplayer.types.RatingRange;
import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.video.model.RedCDNPlayerModel;
import pl.welravex.nuviplayer.video.offline.model.OfflineContentModel;
import pl.welravex.nuviplayer.video.playlist.NextEpisodeRecommendation;
import pl.welravex.nuviplayer.video.playlist.movie.SpriteConfig;
import pl.welravex.nuviplayer.video.playlist.movie.video.startover.Point;

import timber.log.Timber;

public class NuviModel {

  /**
   * Source of most values; many accessors guard against null, but others such as getDrmConfig,
   * getStartingPoint360 and the sprite getters dereference it directly and need it set first.
   */
  private MaterialInfo materialInfo;
  /**
   * Starts as an empty holder so path checks need no null guard; it is replaced only when a
   * non-null queue is passed in.
   */
  private QualityPaths qualityPaths = new QualityPaths();
  private List<SettingsObject> qualitySettings;
  private List<SettingsObject> subtitlesSettings;
  private List<SettingsObject> lectorSettings;

  /**
   * Moment timeshiftOffset seconds before the last reload, or null when the material has no
   * offset.
   */
  private Date timeshiftDateStart;
  private Date startOverDate;

  /**
   * Milliseconds of stream reachable behind live, computed by setTimeshiftOffset.
   */
  private Long shiftDuration;
  /**
   * Fraction computed by setShiftPosition; null unless both shiftDuration and startOverDate are
   * set.
   */
  private Float shiftPosition;

  private PlaylistModel playlistModel;
  /**
   * Read by getMaterialStartTime only while materialInfo is null.
   */
  private long startTime;

  private RedCDNPlayerModel redCDNPlayerModel;

  /**
   * OR-ed with the material's own flag in isFetchRedCDNPlayerModel.
   */
  private boolean fetchRedCDNPlayerModel;

  /**
   * Local override; while null, getModularPlayOptions falls back to the material's options.
   */
  private PlayOptions.Builder modularPlayOptions;

  /**
   * AND-ed with the material's flag, so clearing it turns the dialog off whatever the material
   * says.
   */
  private boolean isContinueWatchingDialogEnabled = true;
  private OfflineContentModel offlineContentModel;

  /**
   * Defaults to 10 and is only stored and returned here.
   */
  private int waitNumberOfSecondsBeforeSendNoInternetEvent = 10;

  public NuviModel() {

  }

  /**
   * A null queue keeps the empty default holder; reloadVideoPath then works out the playable URL
   * and the timeshift values.
   */
  public NuviModel(MaterialInfo materialInfo, QualityPaths queue) {
    this.materialInfo = materialInfo;
    if (queue != null) {
      this.qualityPaths = queue;
    }
    reloadVideoPath();
  }

  /**
   * Returns {@link pl.welravex.nuviplayer.types.Types.VideoType} of current content or null if not
   * available.
   *
   * @return {@link pl.welravex.nuviplayer.types.Types.VideoType} of current content or null.
   */
  @Nullable
  public Types.VideoType getVideoLicenseType() {
    return materialInfo != null && materialInfo.getVideoLicenseType() != null
            ? materialInfo.getVideoLicenseType() : null;
  }

  /**
   * Dereferences materialInfo without a null check, so material must be set.
   */
  public DrmConfig getDrmConfig() {
    return materialInfo.getDrmConfig();
  }

  /**
   * Returns {@link String} which represent license renew url to send request to fetch renewed
   * license or null if not available.
   *
   * @return {@link String} or null if renew url is not available.
   */
  @Nullable
  public String getCurrentLicenseRenewUrl() {
    return materialInfo != null && materialInfo.getDrmConfig() != null
            ? materialInfo.getDrmConfig().getLicenseRenewalUrl() : null;
  }

  /**
   * Returns {@link Integer} which represent license time of current content or null if not
   * available.
   *
   * @return {@link Integer} or null if license is not available.
   */
  @Nullable
  public Integer getLicenseTime() {
    return materialInfo != null && materialInfo.getDrmConfig() != null ? materialInfo.getDrmConfig()
            .getLicenseTime() : null;
  }

  /**
   * Two or more paths mean there is a quality choice to offer; hasSettingsElements relies on this.
   */
  public boolean isMoreThanOneQualityPath() {
    return qualityPaths.getVideoPaths() != null && qualityPaths.getVideoPaths().size() > 1;
  }

  /**
   * Any exception from the rewrite, for example missing material or license data, is logged and
   * swallowed, so reloadVideoPath still goes on to setTimeshift; every rewrite sets the path as
   * its last step, so a failure leaves the path as it was.
   */
  private void setEncryptionToVideoPath() {
    try {
      setEncryption();
    }
    catch (Exception e) {
      Timber.e(e, "Unable to set video path");
    }
  }

  /**
   * Returns {@code true} is current content is live.
   *
   * @return {@code true} if current content is live or {@code false}.
   */
  public boolean isLiveContent() {
    boolean isLiveContent = false;

    if (materialInfo != null) {
      Types.VideoType videoType = materialInfo.getVideoLicenseType();

      // Only these three types count as live; VOD and any other type give false.
      isLiveContent = videoType == Types.VideoType.LIVE_DASH || videoType == Types.VideoType.LIVE_HLS
              || videoType == Types.VideoType.LIVE_RTSP;
    }

    return isLiveContent;
  }

  /**
   * Returns {@code true} is current content is seekable.
   *
   * @return {@code true} if current content is seekable or {@code false}.
   */
  public boolean isContentSeekable() {
    // Non-live content is always seekable; live content only when it is timeshifted or has a
    // start-over date. For example, LIVE_HLS with neither gives false.
    return !isLiveContent() || (isLiveContent() && (isTimeshifted() || isStartOver()));
  }

  public boolean isAutoPlay() {
    // With no material set, autoplay defaults to true.
    return materialInfo == null || materialInfo.isAutoPlay();
  }

  public void setAutoPlay(boolean autoPlay) {
    if (materialInfo != null) {
      materialInfo.setAutoPlay(autoPlay);
    }
  }

  /**
   * Returns {@link RatingRange} of current content or null if not available.
   *
   * @return {@link RatingRange}
   */
  @Nullable
  public RatingRange getAgeRating() {
    return materialInfo != null ? NuviUtils.getAgeRating(materialInfo.getRating()) : null;
  }

  /**
   * Returns an {@link Integer} id of resource of the bitmap image currently set as placeholder of
   * Nuvi or null if not set.
   *
   * @return an {@link Integer} id of resource of the bitmap image currently set as placeholder of
   * Nuvi or null.
   */
  @Nullable
  public Integer getPlaceHolderImageId() {
    return materialInfo != null ? materialInfo.getPlaceHolderDrawableId() : null;
  }

  /**
   * Returns {@link Drawable} instance of the bitmap image currently set as placeholder of Nuvi or
   * null if not yet set.
   *
   * @return {@link Drawable} instance of the bitmap image currently set as placeholder of Nuvi or
   * null.
   */
  @Nullable
  public Drawable getPlaceHolderDrawable() {
    return materialInfo != null ? materialInfo.getPlaceHolderDrawable() : null;
  }

  /**
   * Returns {@link android.net.Uri} instance of the bitmap image currently set as placeholder of Nuvi or
   * null if not yet set.
   *
   * @return {@link android.net.Uri} instance of the bitmap image currently set as placeholder of Nuvi or
   * null.
   */
  @Nullable
  public Uri getPlaceHolderUri() {
    return materialInfo != null ? materialInfo.getPlaceHolderUri() : null;
  }

  /**
   * Exceptions, including missing material, are only logged here, unlike the other placeholder
   * setters, which need material set.
   */
  public void setPlaceHolderImageId(Integer placeHolderImageId) {
    try {
      materialInfo.setPlaceHolderDrawableId(placeHolderImageId);
    }
    catch (Exception e) {
      Timber.e(e, "Unable to set placeholder bitmap image");
    }
  }

  public void setPlaceHolderDrawable(Drawable placeHolderDrawable) {
    materialInfo.setPlaceHolderDrawable(placeHolderDrawable);
  }

  public void setPlaceHolderUri(Uri placeHolderUri) {
    materialInfo.setPlaceHolderUri(placeHolderUri);
  }

  public void setPlaceHolderUri(String placeHolderUri) {
    // Parses the string into a Uri and delegates to the Uri overload.
    setPlaceHolderUri(Uri.parse(placeHolderUri));
  }

  /**
   * Returns a Queue of {@link ProductPlacementConfig} of current content or null if not
   * available.
   *
   * @return Queue of {@link ProductPlacementConfig}
   */
  public Queue<ProductPlacementConfig> getProductPlacements() {
    return materialInfo != null ? materialInfo.getProductPlacementConfigs() : null;
  }

  /**
   * Returns {@link PointF} instance of starting point 360.
   *
   * @return {@link PointF} instance of starting point 360.
   */
  public PointF getStartingPoint360() {
    return materialInfo.getStartingPoint360();
  }

  public double getZoom360() {
    return materialInfo.getZoom360();
  }

  public MaterialInfo.ZoomAdapter getZoomAdapter() {
    return materialInfo.getZoomAdapter();
  }

  /**
   * Returns {@link HashMap} instance of custom params or null if not available.
   *
   * @return {@link HashMap} instance of custom params or null.
   */
  @Nullable
  public HashMap<String, String> getCustomParams() {
    return materialInfo != null ? materialInfo.getCustomParams() : null;
  }

  /**
   * Returns {@link Integer} instance of interactive mode 360.
   *
   * @return {@link Integer} instance of interactive mode 360.
   */
  public Integer getInteractiveMode360() {
    return materialInfo.getInteractiveMode360();
  }

  /**
   * Returns {@link Integer} instance of display mode 360.
   *
   * @return {@link Integer} instance of display mode 360.
   */
  public Integer getDisplayMode360() {
    return materialInfo.getDisplayMode360();
  }

  /**
   * Returns ratio of current content or 0 if not available.
   *
   * @return ratio.
   */
  public float getRatio() {
    // Gives 0 when no material is set.
    return materialInfo != null ? materialInfo.getRatio() : 0;
  }

  public void setLicenseRenewalUrl(String licenseRenewalUrl) {
    if (materialInfo != null && materialInfo.getDrmConfig() != null) {
      materialInfo.getDrmConfig().setLicenseRenewalUrl(licenseRenewalUrl);
    }
  }

  private void reloadVideoPath() {
    // Must run before setTimeshift, which skips all timeshift work while the current licensed path
    // is null.
    initCurrentVideoPath();
    setTimeshift();
  }

  private void initCurrentVideoPath() {
    // With no quality paths, the material URL (or null) becomes the current path untouched;
    // otherwise the existing current path is rewritten for its license type.
    if (qualityPaths.getVideoPaths() == null || qualityPaths.getVideoPaths()
            .isEmpty()) {
      qualityPaths.setCurrentLicensedVideoPath(materialInfo != null ? materialInfo.getUrl() : null);
    }
    else {
      setEncryptionToVideoPath();
    }
  }

  private void setEncryption() {
    // Does nothing without a current path; only VOD and LIVE_HLS rewrite it, and other types keep
    // it as is.
    if (qualityPaths.getCurrentLicensedVideoPath() != null) {
      if (materialInfo.getVideoLicenseType() == Types.VideoType.VOD) {
        setVodPath();
      }
      else if (materialInfo.getVideoLicenseType() == Types.VideoType.LIVE_HLS) {
        setHlsLicense();
      }
    }
  }

  private void setVodPath() {
    // Replaces the path with the result of CMUrlUtil.generateUrl applied to it.
    qualityPaths.setCurrentLicensedVideoPath(CMUrlUtil.generateUrl(
            qualityPaths.getCurrentLicensedVideoPath()));
  }

  private void setHlsLicense() {
    // Appends the license data as a privData query parameter, with "&" when the path already has
    // "?", so "a.m3u8?x=1" becomes "a.m3u8?x=1&privData=" followed by the data; empty license data
    // leaves the path unchanged.
    if (materialInfo.getDrmConfig() != null && materialInfo.getDrmConfig()
            .getLicenseData()
            .length() > 0) {
      if (qualityPaths.getCurrentLicensedVideoPath() != null) {
        String currentPath = qualityPaths.getCurrentLicensedVideoPath();
        qualityPaths.setCurrentLicensedVideoPath(currentPath
                + (currentPath.contains("?") ? "&" : "?")
                + "privData=" + materialInfo.getDrmConfig()
                .getLicenseData());
      }
    }
  }

  public void setOfflineContentModel(OfflineContentModel offlineContentModel) {
    this.offlineContentModel = offlineContentModel;
  }

  public String getIntroUrl() {
    return materialInfo.getIntroUrl();
  }

  public PlayOptions.Builder getModularPlayOptions() {
    // The locally set builder wins over the material's.
    return modularPlayOptions == null ? materialInfo.getModularPlayOptions() : modularPlayOptions;
  }

  public void setModularPlayOptions(PlayOptions.Builder modularPlayOptions) {
    this.modularPlayOptions = modularPlayOptions;
  }

  @Nullable
  public String getSpriteEndpoints() {
    // Prefers explicit endpoints, then the sprite config URL, else null.
    String spriteEndpoints = materialInfo.getSpriteEndpoints();
    if (spriteEndpoints != null) {
      return spriteEndpoints;
    }

    if (materialInfo.getSpriteConfig() != null) {
      return materialInfo.getSpriteConfig().getUrl();
    }

    return null;
  }

  public int getSpriteWidth() {
    return materialInfo.getSpriteWidth();
  }

  public int getSpriteHeight() {
    return materialInfo.getSpriteHeight();
  }

  public boolean isSleepModeEnabled() {
    return materialInfo != null && materialInfo.isSleepModeEnabled();
  }

  public long getNextEpisodeStart() {
    return materialInfo.getNextEpisodeStart();
  }

  public long getNextEpisodeStartBeforeEnd() {
    return materialInfo.getNextEpisodeStartBeforeEnd();
  }

  @Nullable
  public String getThumbnailUrl() {
    return materialInfo != null ? materialInfo.getThumbnailUrl() : null;
  }

  public int getSleepModeTime() {
    return materialInfo != null ? materialInfo.getSleepModeTime() : 0;
  }

  public boolean isEnabledContinueWatching() {
    // True only when material exists, the material enables the dialog and the local flag has not
    // been cleared.
    return materialInfo != null && materialInfo.isContinueWatchingDialogEnabled()
            && isContinueWatchingDialogEnabled;
  }

  public void setEnabledContinueWatching(boolean isContinueWatchingDialogEnabled) {
    this.isContinueWatchingDialogEnabled = isContinueWatchingDialogEnabled;
  }

  public boolean hasSettingsElements() {
    return isMoreThanOneQualityPath();
  }

  public boolean hasSprite() {
    // An empty endpoint string counts as no sprite.
    return getSpriteEndpoints() != null && !getSpriteEndpoints().isEmpty();
  }

  public boolean hasSpriteSize() {
    // Both dimensions must be positive.
    return getSpriteHeight() > 0 && getSpriteWidth() > 0;
  }

  public long getMaterialStartTime() {
    // Uses the material's start time when material is set, otherwise the locally stored value.
    return materialInfo != null ? materialInfo.getStartTime() : startTime;
  }

  public void setStartTime(long startTime) {
    // Stored in both places so getMaterialStartTime returns it whether or not material is set.
    if (materialInfo != null) {
      materialInfo.setStartTime(startTime);
    }
    this.startTime = startTime;
  }

  @Nullable
  public String getAssetId() {
    return materialInfo != null ? materialInfo.getAssetId() : null;
  }

  @Nullable
  public ContentType getContentType() {
    return materialInfo != null ? materialInfo.getContentType() : null;
  }

  @Nullable
  public String getAdserverUrl() {
    return materialInfo != null ? materialInfo.getAdServerUrl() : null;
  }

  @Nullable
  public List<Long> getAdBreaks() {
    return materialInfo != null ? materialInfo.getAdBreaks() : null;
  }

  @Nullable
  public List<Long> getAdBreaksMillis() {
    // Converts second offsets to milliseconds by multiplying by 1000, so 30 becomes 30000; gives
    // null when there are no breaks, and entries must be non-null to unbox.
    List<Long> adBreaks = getAdBreaks();
    if (adBreaks != null) {
      List<Long> adBreaksLong = new ArrayList<>();
      for (Long adBreak : adBreaks) {
        adBreaksLong.add(adBreak * TimeUnit.SECONDS.toMillis(1));
      }
      return adBreaksLong;
    }
    return null;
  }

  public void setAdServerUrl(String adServerUrl) {
    if (materialInfo != null) {
      materialInfo.setAdServerUrl(adServerUrl);
    }
  }

  public String getDefaultMultiaudio() {
    return materialInfo.getDefaultMultiaudio();
  }

  public String getDefaultLanguage() {
    // Returns the material's default subtitle value.
    return materialInfo.getDefaultSubtitle();
  }

  public boolean isEmpty() {
    // Empty means no material, or a current licensed path that is null or "".
    return materialInfo == null || qualityPaths.getCurrentLicensedVideoPath() == null
            || qualityPaths.getCurrentLicensedVideoPath().isEmpty();
  }

  @Nullable
  public List<NextEpisodeRecommendation> getNextEpisodeRecommendations() {
    // Playlist recommendations take precedence over the material's similar programs whenever a
    // playlist model exists.
    if (playlistModel != null) {
      return playlistModel.getPlaylist().getNextEpisodeRecommendations();
    }

    return materialInfo != null ? materialInfo.getSimilarPrograms() : null;
  }

  public QualityPaths getQualityPaths() {
    return qualityPaths;
  }

  public SpriteConfig getSpriteConfig() {
    return materialInfo.getSpriteConfig();
  }

  public boolean isVideoUHD() {
    return materialInfo != null && materialInfo.isVideoUHD();
  }

  public void setPlaylistMaterialInfo(MaterialInfo materialInfo, QualityPaths queue) {
    // Creates the playlist model on the first call and keeps it afterwards, then does what the
    // constructor does: replace material, keep or replace paths and recompute path and timeshift
    // values.
    if (playlistModel == null) {
      playlistModel = new PlaylistModel();
    }
    playlistModel.setMaterialInfo(materialInfo);
    this.materialInfo = materialInfo;
    if (queue != null) {
      this.qualityPaths = queue;
    }
    reloadVideoPath();
  }

  public boolean isEnabledPlaylist() {
    return playlistModel != null;
  }

  public PlaylistModel getPlaylistModel() {
    return playlistModel;
  }

  public void disablePlaylist() {
    // Afterwards isEnabledPlaylist is false and recommendations fall back to the material.
    playlistModel = null;
  }

  @Nullable
  public RedPlaylist getRedCDNPlaylist() {
    return materialInfo != null ? materialInfo.getRedCDNPlaylist() : null;
  }

  @Nullable
  public String getPlaylistCurrentMovieId() {
    // Walks the chain step by step and returns null if any link is missing.
    String movieId = null;
    if (getPlaylistModel() != null) {
      if (getPlaylistModel().getPlaylist() != null) {
        if (getPlaylistModel().getPlaylist().getMovie() != null) {
          movieId = getPlaylistModel().getPlaylist().getMovie().getId();
        }
      }
    }

    return movieId;
  }

  public boolean isTimeshifted() {
    return materialInfo != null && materialInfo.isTimeshifted();
  }

  public Date getTimeshiftDateStart() {
    return timeshiftDateStart;
  }

  public Long getShiftDuration() {
    return shiftDuration;
  }

  public Float getShiftPosition() {
    return shiftPosition;
  }

  public Date getStartOverDate() {
    return startOverDate;
  }

  public boolean isStartOver() {
    // Start-over depends only on the material having a start-over date, not on the timeshift flag.
    return materialInfo != null && materialInfo.getStartOverDate() != null;
  }

  @Nullable
  public Integer getTimeshiftOffset() {
    return materialInfo != null ? materialInfo.getTimeshiftOffset() : null;
  }

  private void setTimeshift() {
    // Needs material and a current path, and runs only for timeshifted or start-over content;
    // otherwise the fields keep their values from any earlier reload. Shift position must come
    // last because it reads startOverDate and shiftDuration.
    if (materialInfo != null && qualityPaths.getCurrentLicensedVideoPath() != null) {
      if (materialInfo.isTimeshifted() || materialInfo.getStartOverDate() != null) {
        setTimeshiftOffset();
        setStartOverDate();
        setShiftPosition();
      }
    }
  }

  private void setTimeshiftOffset() {
    // Example: offset 3600 gives a window start one hour ago; with a start-over date two hours
    // ago, that earlier date wins and shiftDuration is 7,200,000 ms. Without a start-over date it
    // would be 3,600,000 ms.
    if (materialInfo.getTimeshiftOffset() != null || materialInfo.getStartOverDate() != null) {
      // Reset on every call so material without an offset leaves it null.
      timeshiftDateStart = null;
      if (materialInfo.getTimeshiftOffset() != null) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, -materialInfo.getTimeshiftOffset());
        timeshiftDateStart = calendar.getTime();
      }
      // Reached only when a start-over date exists, because the outer check needs an offset or a
      // start-over date.
      if(timeshiftDateStart == null){
        shiftDuration = (System.currentTimeMillis() - materialInfo.getStartOverDate().getTime());
      }
      else if(materialInfo.getStartOverDate() != null &&
              materialInfo.getStartOverDate().before(timeshiftDateStart)){
        shiftDuration = (System.currentTimeMillis() - materialInfo.getStartOverDate().getTime());
      }
      else{
        shiftDuration = (System.currentTimeMillis() - timeshiftDateStart.getTime());
      }
      Timber.d("TIMESHIFT DURATION : " + shiftDuration);
    }
  }

  private void setStartOverDate() {
    startOverDate = materialInfo.getStartOverDate();
  }

  private void setShiftPosition() {
    shiftPosition = null;
    // Example: shiftDuration 7,200,000 and a start-over date one hour ago give (3,600,000 −
    // 18,000) / 7,200,000 ≈ 0.4975, so the position is about 0.5025.
    if (shiftDuration != null && startOverDate != null) {
      // time elapsed since the start-over date, less 18 seconds, relative to the shift duration
      shiftPosition = 1f - (float) (System.currentTimeMillis() - startOverDate.getTime() - 18000L)
              / shiftDuration;
    }
    Timber.d("SHIFT POSITION : " + shiftPosition);
  }

  public List<Point> getStartOverPoints() {
    return materialInfo.getStartOverPoints();
  }

  /**
   * Picks the point whose date is most recently in the past, the smallest positive gap to now, and
   * ignores future points; for points 10 min ago, 3 min ago and 5 min ahead it picks 3 min ago.
   * Gives null when none qualifies or when that point is marked not movable; a null movable flag
   * counts as movable.
   */
  public Date getDateLastPointOfStartOver(Date beforeDate) {
    List<Point> startOverPoints = getStartOverPoints();
    if (startOverPoints != null && startOverPoints.size() > 0) {
      Point lastPoint = null;
      Date lastDate = null;
      long lastDiff = Long.MAX_VALUE;
      for (Point startOverPoint : startOverPoints) {
        long diff = System.currentTimeMillis() - startOverPoint.getDate().getTime();
        if (diff > 0 && diff < lastDiff) {
          lastDate = startOverPoint.getDate();
          lastPoint = startOverPoint;
          lastDiff = diff;
        }
      }
      if (lastPoint != null && lastPoint.getMovable() != null) {
        if (!lastPoint.getMovable()) {
          return null;
        }
      }
      return lastDate;
    }
    return null;
  }

  /**
   * True when the given date is at or after the latest past movable point; false when there are no
   * points or no such point.
   */
  private boolean checkLastStartOverPoint(Date currentStartOverDate) {
    List<Point> startOverPoints = getStartOverPoints();
    if (startOverPoints != null && startOverPoints.size() > 0) {
      Date lastStartOverDate = getDateLastPointOfStartOver(currentStartOverDate);
      if (lastStartOverDate != null) {
        return !currentStartOverDate.before(lastStartOverDate);
      }
    }
    return false;
  }

  public boolean isAfterLastStartOverPoint(Date currentStartOverDate) {
    boolean result = false;
    long shift = getStartOverShift(currentStartOverDate);
    // The position check runs only when getStartOverShift reports a real shift, that is a window
    // start earlier than the latest point.
    if (shift != -1) {
      result = checkLastStartOverPoint(currentStartOverDate);
    }

    return result;
  }

  /**
   * Milliseconds from the timeshift window start to the latest past movable point, for example
   * 12:00 to 12:30 gives 1,800,000; -1 when either is missing or the start is not earlier.
   */
  public long getStartOverShift(Date currentStartOverDate) {
    Date lastStartOverDate = getDateLastPointOfStartOver(currentStartOverDate);
    Date firstStartOverDate = getTimeshiftDateStart();
    if (lastStartOverDate != null && firstStartOverDate != null) {
      if (firstStartOverDate.before(lastStartOverDate)) {
        return lastStartOverDate.getTime() - firstStartOverDate.getTime();
      }
    }
    return -1;
  }

  /**
   * No-op without material; a new list is made when the material has none, and the list is always
   * set back on the material.
   */
  public void addStartOverPoint(boolean isMovable, Date date) {
    if (materialInfo != null) {
      List<Point> startOverPoints = getStartOverPoints();
      if (startOverPoints == null) {
        startOverPoints = new ArrayList<>();
      }
      startOverPoints.add(new Point(date, isMovable));
      materialInfo.setStartOverPoints(startOverPoints);
    }
  }

  /**
   * Each placement lasts 5000 ms, so a start of 60000 ends at 65000; it is dropped when the
   * material has no placement queue.
   */
  public void addProductPlacement(long timeStart, boolean isOneTimeShow,
          ProductPlacementType type) {
    ProductPlacementConfig placementConfig =
            new ProductPlacementConfig(timeStart,
                    timeStart + 5000L,
                    type, isOneTimeShow);
    if (getProductPlacements() != null) {
      getProductPlacements().add(placementConfig);
    }
  }

  /**
   * Bulk form for placements of DURING type that are not one-time; null entries are skipped.
   */
  public void addProductPlacements(ConcurrentArrayList<Long> ppTimeStartList) {
    if (ppTimeStartList != null) {
      if (!ppTimeStartList.isEmpty()) {
        for (Long ppTimeStart : ppTimeStartList) {
          if (ppTimeStart != null) {
            ProductPlacementConfig placementConfig =
                    new ProductPlacementConfig(ppTimeStart,
                            5000L + ppTimeStart,
                            ProductPlacementType.DURING, false);
            if (getProductPlacements() != null) {
              getProductPlacements().add(placementConfig);
            }
          }
        }
      }
    }
  }

  /**
   * Removes one-time placements whose end is strictly before the position: an end of 65000 is
   * removed at 65001 but kept at 65000.
   */
  public void removeOneTimeProductPlacements(long currentPosition) {
    Queue<ProductPlacementConfig> productPlacements = getProductPlacements();
    if (productPlacements != null) {
      if (!productPlacements.isEmpty()) {
        for (ProductPlacementConfig placementConfig : productPlacements) {
          if (placementConfig != null && placementConfig.isOneTimeShow() &&
                  currentPosition > placementConfig.getTimeEnd()) {
            productPlacements.remove(placementConfig);
          }
        }
      }
    }
  }

  public boolean isVideoOffline() {
    // Offline when an offline model comes from either the local override or the material.
    return getOfflineContentModel() != null;
  }

  @Nullable
  public OfflineContentModel getOfflineContentModel() {
    // The local override wins, but only while material is set; without material the result is
    // always null.
    return materialInfo != null ? offlineContentModel == null ?
            materialInfo.getOfflineContentModel() : offlineContentModel : null;
  }

  public RedCDNPlayerModel getRedCDNPlayerModel() {
    return redCDNPlayerModel;
  }

  public void setRedCDNPlayerModel(RedCDNPlayerModel redCDNPlayerModel) {
    this.redCDNPlayerModel = redCDNPlayerModel;
  }

  public boolean isFetchRedCDNPlayerModel() {
    // True if either the material or the local flag asks for it.
    return (materialInfo != null && materialInfo.isFetchRedCDNPlayerModel()) || fetchRedCDNPlayerModel;
  }

  public void setFetchRedCDNPlayerModel(boolean fetchRedCDNPlayerModel) {
    this.fetchRedCDNPlayerModel = fetchRedCDNPlayerModel;
  }

  public String getVideoTitle() {
    return materialInfo != null ? materialInfo.getVideoTitle() : null;
  }

  public List<SettingsObject> getQualitySettings() {
    return qualitySettings;
  }

  public void setQualitySettings(List<SettingsObject> qualitySettings) {
    this.qualitySettings = qualitySettings;
  }

  public List<SettingsObject> getSubtitlesSettings() {
    return subtitlesSettings;
  }

  public void setSubtitlesSettings(List<SettingsObject> subtitlesSettings) {
    this.subtitlesSettings = subtitlesSettings;
  }

  public List<SettingsObject> getLectorSettings() {
    return lectorSettings;
  }

  public void setLectorSettings(List<SettingsObject> lectorSettings) {
    this.lectorSettings = lectorSettings;
  }

  public Long getDuration() {
    return materialInfo != null ? materialInfo.getDuration() : null;
  }

  public int getWaitNumberOfSecondsBeforeSendNoInternetEvent() {
    return waitNumberOfSecondsBeforeSendNoInternetEvent;
  }

  public void setWaitNumberOfSecondsBeforeSendNoInternetEvent(int waitNumberOfSecondsBeforeSendNoInternetEvent) {
    this.waitNumberOfSecondsBeforeSendNoInternetEvent = waitNumberOfSecondsBeforeSendNoInternetEvent;
  }
}
