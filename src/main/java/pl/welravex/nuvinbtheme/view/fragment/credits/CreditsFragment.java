/*
 * Fragment shown at the end of a video that leads into the next episode or movie. The factory
 * keeps the view, item info, credits type, color theme and listener in fields. onCreateView
 * inflates the layout, wires the close icon to the activity's back action and themes the progress
 * circle. Once the activity is created, a CreditsViewController is built over the inflated layout
 * and started; the circle's starting angle and the showCredits flag both depend on the credits
 * type.
 */
package pl.welravex.nuvinbtheme.view.fragment.credits;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.controller.video.CreditsViewController;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuvinbtheme.view.widget.PlayCircleView;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

/**
 * Fragment used in movie player.
 */
public class CreditsFragment extends Fragment implements View.OnClickListener {

    /**
     * When null, no controller is built and the fragment shows only its static layout.
     */
    private Info info;
    private NuviView nuviView;
    private PlayCircleView playCircleView;
    private CreditsType creditsType;
    private ThemeTypeColor themeTypeColor;
    private CreditsViewController.CreditsViewListener listener;

    public static CreditsFragment newInstance(NuviView nuviView, Info info, CreditsType creditsType,
                                              ThemeTypeColor themeTypeColor, CreditsViewController.CreditsViewListener listener) {
        CreditsFragment creditsFragment = new CreditsFragment();
        creditsFragment.info = info;
        creditsFragment.nuviView = nuviView;
        creditsFragment.listener = listener;
        creditsFragment.creditsType = creditsType;
        creditsFragment.themeTypeColor = themeTypeColor;
        return creditsFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.nb_credits_view, container, false);
        ImageView imageClose = rootView.findViewById(R.id.nb_ic_close);
        imageClose.setOnClickListener(this);
        playCircleView = rootView.findViewById(R.id.nb_video_circle);
        playCircleView.applyTheme(themeTypeColor);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs getView() and playCircleView, which exist only after onCreateView has returned.
        runNextEpisode();
    }

    @Override
    public void onClick(View view) {
        // The close icon is the only view given this listener, so a click on it triggers the host
        // activity's back handling.
        this.getActivity().onBackPressed();
    }

    private void runNextEpisode() {
        if (info != null) {
            // The controller is sized with system-wide display metrics and gets the credits layout
            // as its root. The cast requires the host activity to be an AppCompatActivity.
            CreditsViewController controller = new CreditsViewController((AppCompatActivity) getActivity(), nuviView,
                    15000L,
                    listener, info, getView().findViewById(R.id.nb_credits_layout_main),
                    Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels,
                    creditsType);

        // NEXT_MOVIE starts the circle at a full 360 degrees and NEXT_EPISODE at 0, while
        // showCredits receives true only for NEXT_EPISODE.
        playCircleView.setAngle((creditsType == CreditsFragment.CreditsType.NEXT_MOVIE) ? 360 : 0);
            controller.showCredits(creditsType == CreditsType.NEXT_EPISODE);
        }
    }

    public enum CreditsType {
        NEXT_EPISODE, NEXT_MOVIE
    }
}
