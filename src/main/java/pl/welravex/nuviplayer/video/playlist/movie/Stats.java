/*
 * Gson container for analytics sections: a free-form g_stream string map plus nested Gaudience,
 * NLData, Recommendations and Mux objects parsed by their own classes. recommendations and mux use
 * their field names as keys, and the rest use snake_case keys. Each section is null when absent.
 * Getters return the stored objects themselves, so changes to the returned map alter this model.
 */
package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Stats {

    @SerializedName("g_stream")
    @Expose
    private HashMap<String, String> gStream;
    @SerializedName("g_audience")
    @Expose
    private Gaudience gAudience;
    @SerializedName("nl_data")
    @Expose
    private NLData nlData;
    @Expose
    private Recommendations recommendations;
    @Expose
    private Mux mux;


    /**
     * @return The gStream
     */
    public HashMap<String, String> getGStream() {
        return gStream;
    }

    /**
     * @param gStream The g_stream
     */
    public void setGStream(HashMap<String, String> gStream) {
        this.gStream = gStream;
    }

    /**
     * @return The gAudience
     */
    public Gaudience getGAudience() {
        return gAudience;
    }

    /**
     * @param gAudience The g_audience
     */
    public void setGAudience(Gaudience gAudience) {
        this.gAudience = gAudience;
    }

    /**
     * @return The nlData
     */
    public NLData getNlData() {
        return nlData;
    }

    /**
     * @param nlData The nl_data
     */
    public void setNlData(NLData nlData) {
        this.nlData = nlData;
    }

    public Recommendations getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(Recommendations recommendations) {
        this.recommendations = recommendations;
    }

    public Mux getMux() {
        return mux;
    }

    public void setMux(Mux mux) {
        this.mux = mux;
    }

}
