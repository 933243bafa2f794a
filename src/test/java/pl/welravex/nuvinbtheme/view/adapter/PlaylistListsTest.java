package pl.welravex.nuvinbtheme.view.adapter;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.view.fragment.playlist.ScrollButtonHelper;
import pl.welravex.nuvinbtheme.view.widget.playlist.PlaylistSliderView;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class PlaylistListsTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);

    private <V extends View> V add(V view) {
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    private String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.nb_playlist_episode_item_text)).getText().toString();
    }

    @Test
    public void episodeListHighlightsTheChosenEpisodeAndScrollButtonsMoveTheSlider() {
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        List<Info> episodes = new Gson().fromJson("[{\"episode_id\":\"e1\",\"episode_number\":1,\"description\":\"one\",\"media\":{}},"
                        + "{\"episode_id\":\"e2\",\"episode_number\":2,\"description\":\"two\",\"media\":{}},"
                        + "{\"episode_id\":\"e3\",\"episode_number\":3,\"description\":\"three\",\"media\":{}},"
                        + "{\"episode_id\":\"e4\",\"episode_number\":4,\"description\":\"four\",\"media\":{}}]",
                new TypeToken<List<Info>>() { }.getType());
        List<Integer> chosen = new ArrayList<>();
        PlaylistSliderView slider = add(new PlaylistSliderView(activity));
        PlaylistEpisodeAdapter adapter = new PlaylistEpisodeAdapter(activity, 60000, episodes, 0, 0, ThemeTypeColor.LIGHT_BLUE,
                new PlaylistEpisodeAdapter.IEpisodeListener() {
                    @Override
                    public void setSelectedEpisodeOrStartEpisode(PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder holder, int position) {
                        chosen.add(position);
                        ((PlaylistEpisodeAdapter) slider.getAdapter()).showCurrentItem(holder, position);
                    }

                    @Override
                    public void startEpisode(String episodesId) {
                    }
                });
        slider.setAdapter(adapter);
        ImageButton next = add(new ImageButton(activity));
        next.setId(R.id.playlist_scroll_next_nb);
        ImageButton previous = add(new ImageButton(activity));
        previous.setId(R.id.playlist_scroll_previous_nb);
        new ScrollButtonHelper(next, previous, slider, episodes.size() - 1);
        idle();

        assertEquals("Odcinek 1", title(slider, 0));
        View details = slider.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nb_playlist_episode_item_details);
        assertEquals(View.INVISIBLE, details.getVisibility());
        slider.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nb_playlist_episode_item_main_layout).performClick();
        assertEquals(Arrays.asList(1), chosen);
        assertEquals(View.VISIBLE, details.getVisibility());

        int current = slider.getCurrentItem();
        next.performClick();
        idle();
        assertEquals(current + 1, slider.getCurrentItem());
        previous.performClick();
        idle();
        assertEquals(current, slider.getCurrentItem());
    }

    @Test
    public void seasonListMarksTheClickedSeasonAsCurrent() {
        activity.setContentView(root);
        List<Integer> clicked = new ArrayList<>();
        RecyclerView seasons = add(new RecyclerView(activity));
        seasons.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        seasons.setAdapter(new PlaylistSeasonAdapter(Arrays.asList(1, 2, 3), 1, 1, clicked::add));
        idle();
        View second = seasons.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, second.findViewById(R.id.nb_playlist_season_item_text_transparent).getVisibility());

        second.findViewById(R.id.nb_playlist_season_item_text).performClick();
        idle();
        assertEquals(Arrays.asList(2), clicked);
        second = seasons.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, second.findViewById(R.id.nb_playlist_season_item_text_transparent).getVisibility());
        assertEquals(View.VISIBLE, seasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nb_playlist_current_season).getVisibility());
    }
}
