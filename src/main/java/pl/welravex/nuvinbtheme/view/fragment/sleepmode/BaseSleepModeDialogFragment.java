/*
 * Shows a sleep-mode layer over playback with title details and a copy of the player controller's
 * seek bar progress. newInstance stores the player control, controller and movie info only in
 * fields on the new instance. onCreateView inflates and fills the views, and onActivityCreated
 * then attaches dismiss listeners to them. Any click on the layer or touch on its seek bar
 * dismisses it. Once its view is destroyed, playback resumes if paused and the controller is shown
 * for three seconds.
 */
package pl.welravex.nuvinbtheme.view.fragment.sleepmode;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.fragment.BaseFragment;
import pl.welravex.nuvinbtheme.view.widget.CustomMediaController;
import pl.welravex.nuvinbtheme.view.widget.CustomSeekBar;

public class BaseSleepModeDialogFragment extends BaseFragment {

    private TextView labelTextView;
    private View tvContainer;
    private TextView serieTitleTextView;
    private TextView titleTextView;
    private TextView episodeDetailsTextView;
    private TextView episodeTextView;

    private CustomSeekBar seekBar;
    private MediaController.MediaPlayerControl mediaPlayerControl;
    private CustomMediaController customMediaController;
    private MovieInfoTheme movieInfo;
    private View mainView;

    /**
     * Window size and location are applied only when width, height and location are all non-null;
     * if any one is null, none of the three setters is called.
     */
    public static BaseSleepModeDialogFragment newInstance(MediaController.MediaPlayerControl mediaPlayerControl, CustomMediaController customMediaController, MovieInfoTheme movieInfo, Integer width, Integer height, Rect location) {
        BaseSleepModeDialogFragment baseScrollingDialogFragment = new BaseSleepModeDialogFragment();
        baseScrollingDialogFragment.mediaPlayerControl = mediaPlayerControl;
        baseScrollingDialogFragment.customMediaController = customMediaController;
        baseScrollingDialogFragment.movieInfo = movieInfo;
        if ((height != null) && (width != null) && (location != null)) {
            baseScrollingDialogFragment.setWindowWidth(width);
            baseScrollingDialogFragment.setWindowHeight(height);
            baseScrollingDialogFragment.setWindowLocation(location);
        }
        return baseScrollingDialogFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so mainView and seekBar are already assigned
        // here.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Returning true consumes the touch, so the copied seek bar never moves. The first event
        // of any touch dismisses the layer.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissAllowingStateLoss();
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        mainView = inflater.inflate(R.layout.nb_sleepmode_fragment_dialog, container, false);
        // initViews must run first, because setMovieInfoData and setProgress read the fields it
        // assigns.
        initViews();
        setMovieInfoData();
        setProgress();
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every way of dismissing ends here, so any dismissal restarts playback.
        startVideo();
    }

    private void setProgress() {
        // Progress is copied once, at creation. If the controller is null or getSeekbar fails, the
        // exception is caught and the bar is hidden instead.
        try {
            seekBar.setProgress(customMediaController.getSeekbar().getProgress());
        } catch (Exception e) {
            seekBar.setVisibility(View.GONE);
        }
    }

    private void startVideo() {
        // start is called only when not already playing. show gets a 3000 ms timeout.
        if (mediaPlayerControl != null && !mediaPlayerControl.isPlaying()) {
            mediaPlayerControl.start();
        }
        if (customMediaController != null) {
            customMediaController.show(3000L);
        }
    }

    private void initViews() {
        labelTextView = (TextView) mainView.findViewById(R.id.nb_tv_label);
        serieTitleTextView = (TextView) mainView.findViewById(R.id.nb_tv_serie_title);
        titleTextView = (TextView) mainView.findViewById(R.id.nb_tv_title);
        episodeDetailsTextView = (TextView) mainView.findViewById(R.id.nb_tv_episode_details);
        episodeTextView = (TextView) mainView.findViewById(R.id.nb_tv_episode);
        seekBar = (CustomSeekBar) mainView.findViewById(R.id.nb_seekbar);
        tvContainer = mainView.findViewById(R.id.nb_ll_container);
    }

    private void setMovieInfoData() {
        // With movie info present, the container stays visible and the details text gets
        // Util.setElipse. Without it, the whole text container is hidden.
        if (movieInfo != null) {
            Util.setElipse(episodeDetailsTextView);
        } else {
            tvContainer.setVisibility(View.GONE);
        }
    }
}
