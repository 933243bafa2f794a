/*
 * Describes one ad: its slot type, block number, duration, position within a block, media and
 * click targets, impression tracking paths and whether it has been shown. The Simple XML
 * annotations bind only the id and campaignId attributes and the Wrapper element of an "Ad"
 * element, and other content is ignored because strict is false. Every other field is filled
 * through setters or the second constructor. Status starts as NOT_DISPLAYED in both constructors
 * and changes only through setStatus.
 */
package pl.welravex.adoceanvastlib.model;

import android.graphics.Point;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import pl.welravex.adoceanvastlib.model.ima.Wrapper;
import pl.welravex.adoceanvastlib.model.interactive.AdInteractiveModel;

@Root(name = "Ad", strict = false)
public class Ad {

    private String adFullString;
    /**
     * Selects which kind of block AdHelper.createAdsBlocks puts this ad in.
     */
    private Types.AdType adType;
    /**
     * For mid-roll ads, the zero-based index of the mid-roll block this ad belongs to; AdHelper
     * groups mid-rolls by it.
     */
    private Integer adNumber;
    /**
     * Summed by AdsBlock.getDuration, which unboxes it, so it must be set for every ad in a block
     * whose duration is read.
     */
    private Integer duration;
    /**
     * One-based slot within its block, used by AdHelper.fixAdsPositioning; values outside 1 to the
     * block size count as unpositioned. It is unboxed there, so a null here throws.
     */
    private Integer position;
    private String mediaFilePath;
    private String clickRedirectionPath;
    private String clickText;
    private String clickAction;
    private String clickActionPhone;
    private String clickActionText;
    /**
     * Holds one path per impression tracker.
     */
    private List<String> impressionTrackingPath;
    private Types.DisplayStatus status;
    private Point mediaFileSize;

    private AdInteractiveModel adInteractiveModel;

    /**
     * Optional XML attribute; stays null when the element lacks it.
     */
    @Attribute(name = "id", required = false)
    private String id;

    @Attribute(name = "campaignId", required = false)
    private String campaignId;

    /**
     * Optional nested Wrapper element from the XML; null when absent.
     */
    @Element(name = "Wrapper", required = false)
    private Wrapper wrapper;

    private boolean isAdself;

    /**
     * No-argument constructor, also usable by the XML reader; only the status gets a value.
     */
    public Ad() {
        status = Types.DisplayStatus.NOT_DISPLAYED;
    }

    public Ad(Types.AdType adType, Integer adNumber, Integer duration, Integer position, String mediaFilePath, String clickRedirectionPath, List<String> impressionTrackingPath) {
        this.adType = adType;
        this.adNumber = adNumber;
        this.duration = duration;
        this.position = position;
        this.mediaFilePath = mediaFilePath;
        this.clickRedirectionPath = clickRedirectionPath;
        this.impressionTrackingPath = impressionTrackingPath;
        this.status = Types.DisplayStatus.NOT_DISPLAYED;
    }

    public String getAdFullString() {
        return adFullString;
    }

    public void setAdFullString(String adFullString) {
        this.adFullString = adFullString;
    }

    public Types.AdType getAdType() {
        return adType;
    }

    public void setAdType(Types.AdType adType) {
        this.adType = adType;
    }

    public Integer getAdNumber() {
        return adNumber;
    }

    public void setAdNumber(Integer adNumber) {
        this.adNumber = adNumber;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    public String getClickRedirectionPath() {
        return clickRedirectionPath;
    }

    public void setClickRedirectionPath(String clickRedirectionPath) {
        this.clickRedirectionPath = clickRedirectionPath;
    }

    public String getClickText() {
        return clickText;
    }

    public void setClickText(String clickText) {
        this.clickText = clickText;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getClickActionPhone() {
        return clickActionPhone;
    }

    public void setClickActionPhone(String clickActionPhone) {
        this.clickActionPhone = clickActionPhone;
    }

    public String getClickActionText() {
        return clickActionText;
    }

    public void setClickActionText(String clickActionText) {
        this.clickActionText = clickActionText;
    }

    public List<String> getImpressionTrackingPath() {
        return impressionTrackingPath;
    }

    public void setImpressionTrackingPath(List<String> impressionTrackingPath) {
        this.impressionTrackingPath = impressionTrackingPath;
    }

    public Types.DisplayStatus getStatus() {
        return status;
    }

    public void setStatus(Types.DisplayStatus status) {
        this.status = status;
    }

    public Point getMediaFileSize() {
        return mediaFileSize;
    }

    public void setMediaFileSize(Point mediaFileSize) {
        this.mediaFileSize = mediaFileSize;
    }

    public AdInteractiveModel getAdInteractiveModel() {
        return adInteractiveModel;
    }

    public void setAdInteractiveModel(AdInteractiveModel adInteractiveModel) {
        this.adInteractiveModel = adInteractiveModel;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    public boolean isAdself() {
        return isAdself;
    }

    public void setAdself(boolean adself) {
        isAdself = adself;
    }

    /**
     * Includes only type, media path and status, not the click or tracking data.
     */
    @Override
    public String toString() {
        return "Ad{" +
                "adType=" + adType +
                ", mediaFilePath='" + mediaFilePath + '\'' +
                ", status=" + status +
                '}';
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String value) {
        this.campaignId = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
