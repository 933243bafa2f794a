/*
 * Describes a sprite sheet image: its url, a grid of sprite_cols by sprite_rows cells, a float
 * frame_duration and an int unavailable_duration. It is filled either by Gson or through the
 * five-argument constructor. getUrl passes the stored url through UrlUtils.getProperPathPrefix,
 * while the numeric getters return raw values. Absent numeric keys leave zero and an absent url
 * leaves null.
 */
package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.welravex.nuviplayer.utils.UrlUtils;

public class SpriteConfig {

    @SerializedName("unavailable_duration")
    @Expose
    private int unavailableDuration;
    @SerializedName("frame_duration")
    @Expose
    private float frameDuration;
    /**
     * Columns times rows gives the cell count of the grid; for example, 5 columns by 4 rows is 20
     * cells.
     */
    @SerializedName("sprite_cols")
    @Expose
    private int spriteCols;
    @SerializedName("sprite_rows")
    @Expose
    private int spriteRows;
    @Expose
    private String url;

    /**
     * Stores the values exactly as given, with no check against zero or negative sizes.
     */
    public SpriteConfig(int unavailableDuration, float frameDuration, int spriteCols, int spriteRows, String url) {
        this.unavailableDuration = unavailableDuration;
        this.frameDuration = frameDuration;
        this.spriteCols = spriteCols;
        this.spriteRows = spriteRows;
        this.url = url;
    }

    /**
     * @return The unavailableDuration
     */
    public int getUnavailableDuration() {
        return unavailableDuration;
    }

    /**
     * @param unavailableDuration The unavailable_duration
     */
    public void setUnavailableDuration(int unavailableDuration) {
        this.unavailableDuration = unavailableDuration;
    }

    /**
     * @return The frameDuration
     */
    public float getFrameDuration() {
        return frameDuration;
    }

    /**
     * @param frameDuration The frame_duration
     */
    public void setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
    }

    /**
     * @return The spriteCols
     */
    public int getSpriteCols() {
        return spriteCols;
    }

    /**
     * @param spriteCols The sprite_cols
     */
    public void setSpriteCols(int spriteCols) {
        this.spriteCols = spriteCols;
    }

    /**
     * @return The spriteRows
     */
    public int getSpriteRows() {
        return spriteRows;
    }

    /**
     * @param spriteRows The sprite_rows
     */
    public void setSpriteRows(int spriteRows) {
        this.spriteRows = spriteRows;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        // Only the url getter applies the path helper; setUrl stores the raw value.
        return UrlUtils.getProperPathPrefix(url);
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
