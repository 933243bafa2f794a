/*
 * Shows or hides three text views for the current episode; when episode info is present, the name
 * view gets the upper-cased episode title and the title view gets "Odcinek" followed by the
 * episode number.
 */
package pl.welravex.nuvinbtheme.view.widget;

import android.view.View;
import android.widget.TextView;

import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

public class MaterialInfoController {

    private TextView materialTitle;
    private TextView materialName;
    private TextView materialSeries;

    @SuppressWarnings("unused")
    MaterialInfoController(View rootView, MovieInfoTheme movieInfo) {
        this.initView(rootView);
    }

    private void initView(View rootView) {
    }

    /**
     * A null info hides all three views with GONE, so they take no layout space. A non-null info
     * makes all three visible, but only the name and title get new text; the series view keeps
     * whatever it already held.
     */
    public void setText(Info info) {
        if (info != null) {
            materialName.setVisibility(View.VISIBLE);
            materialTitle.setVisibility(View.VISIBLE);
            materialSeries.setVisibility(View.VISIBLE);
            Util.setValue(materialName,
                    info.getEpisodeTitle() != null ? info.getEpisodeTitle().toUpperCase() : null);
            // For example, episode number 5 gives "Odcinek 5".
            Util.setValue(materialTitle,"Odcinek " + info.getEpisodeNumber());
        } else {
            materialName.setVisibility(View.GONE);
            materialTitle.setVisibility(View.GONE);
            materialSeries.setVisibility(View.GONE);
        }

    }
}
