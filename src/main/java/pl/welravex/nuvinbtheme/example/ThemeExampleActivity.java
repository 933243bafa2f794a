package pl.welravex.nuvinbtheme.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.controller.ThemeController;
import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.example.PlayerExampleActivity;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.playlist.Playlist;

/**
 * The player with its theme, as the app built it: a part-screen NuviView from the layout, a
 * ThemeController over it that is at once the player's UI, its error listener and a plugin. The
 * material comes from the same extras as the plain player example.
 */
public class ThemeExampleActivity extends AppCompatActivity {

    private NuviPlayer nuviPlayer;
    private ThemeController themeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_theme_example);
        NuviApp.init(getApplicationContext(), new String[0]);

        NuviView nuviView = findViewById(R.id.nb_theme_example_player);
        themeController = new ThemeController.Builder()
                .setActivity(this)
                .setNuviView(nuviView)
                .setFullscreenBtnVisible(true)
                .setMovieInfo(new MovieInfoTheme(null, getIntent().getStringExtra(PlayerExampleActivity.EXTRA_URL),
                        null, "Example", getIntent().getStringExtra(PlayerExampleActivity.EXTRA_URL)))
                .build();

        nuviPlayer = new NuviPlayer.Builder()
                .setActivity(this)
                .setNuviModel(createModel(getIntent()))
                .setUIListener(themeController)
                .setErrorListener(themeController)
                .addPlugin(themeController)
                .build();
        nuviPlayer.onCreate(savedInstanceState);
    }

    private NuviModel createModel(Intent intent) {
        String videoType = intent.getStringExtra(PlayerExampleActivity.EXTRA_VIDEO_TYPE);
        MaterialInfo.Builder material = new MaterialInfo.Builder()
                .setUrl(intent.getStringExtra(PlayerExampleActivity.EXTRA_URL))
                .setVideoLicenseType(videoType != null ? Types.VideoType.valueOf(videoType) : Types.VideoType.VOD)
                .setAutoPlay(true);
        if (intent.hasExtra(PlayerExampleActivity.EXTRA_RATING)) {
            material.setRating(intent.getIntExtra(PlayerExampleActivity.EXTRA_RATING, 0));
        }
        if (intent.hasExtra(PlayerExampleActivity.EXTRA_START_TIME)) {
            material.setStartTime(intent.getLongExtra(PlayerExampleActivity.EXTRA_START_TIME, 0));
        }
        String playlist = intent.getStringExtra(PlayerExampleActivity.EXTRA_PLAYLIST);
        if (playlist == null) {
            return new NuviModel(material.build(), null);
        }
        NuviModel model = new NuviModel();
        model.setPlaylistMaterialInfo(material.build(), null);
        model.getPlaylistModel().setPlaylist(NuviApp.getGson().fromJson(playlist, Playlist.class));
        return model;
    }

    public NuviPlayer getNuviPlayer() {
        return nuviPlayer;
    }

    public ThemeController getThemeController() {
        return themeController;
    }

    @Override
    protected void onStart() {
        super.onStart();
        nuviPlayer.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nuviPlayer.onResume();
    }

    @Override
    protected void onPause() {
        nuviPlayer.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        nuviPlayer.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        nuviPlayer.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        nuviPlayer.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        nuviPlayer.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return nuviPlayer.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
