/*
 * Supplies one credits page per movie info entry to the credits ViewPager, and drives a timed
 * progress bar that turns the pages automatically. The constructor finds the shared progress
 * widget, tints it from the theme, starts it and adds a page-change listener. Each page selection
 * restarts the progress. When the progress ends, onProgressEnded moves to the next page, wrapping
 * to the first. Each page fragment gets a listener that forwards its callbacks to the player
 * controller or to the optional NextEpisodeInListener.
 */
package pl.welravex.nuvinbtheme.adapter;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.controller.video.CreditsViewController;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuvinbtheme.view.fragment.credits.CreditsFragment;
import pl.welravex.nuvinbtheme.view.widget.SimpleProgress;
import pl.welravex.nuviplayer.listener.in.NextEpisodeInListener;
import pl.welravex.nuviplayer.types.NextEpisodeState;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

public class CreditsViewPagerAdapter extends FragmentStatePagerAdapter implements SimpleProgress.OnProgressListener {


    @Override
    public void onProgressEnded() {
        // The index is pre-incremented before the check. With 3 pages, page 2 becomes 3, which is
        // not below 3, so the pager wraps to page 0. Page 0 simply moves to page 1.
        int currentPosition = nuviView.getViewComponents().getCreditsViewPager().getCurrentItem();
        if(++currentPosition < pages){
            nuviView.getViewComponents().getCreditsViewPager().setCurrentItem(currentPosition);
        }else{
            nuviView.getViewComponents().getCreditsViewPager().setCurrentItem(0);
        }
    }

    /**
     * The constructor replaces this starting value with movieInfo.size(), so getCount and the
     * wrap-around in onProgressEnded both follow the list length.
     */
    private int pages = 1;
    private final CreditsFragment.CreditsType creditsType;
    private final SimpleProgress progress;
    private final ThemeTypeColor themeTypeColor;
    private final List<Info> movieInfo;
    private final NextEpisodeInListener nuviListener;
    private final ViewComponents viewComponents;
    private final NuviView nuviView;


    public CreditsViewPagerAdapter(FragmentActivity context, final NuviView nuviView, final ViewComponents viewComponents, List<Info> movieInfo, CreditsFragment.CreditsType creditsType,  NextEpisodeInListener nuviListener, final ThemeTypeColor themeTypeColor) {
        super(context.getSupportFragmentManager());

        this.nuviView = nuviView;
        this.viewComponents = viewComponents;
        this.movieInfo = movieInfo;
        this.pages = movieInfo.size();
        this.creditsType = creditsType;
        this.nuviListener = nuviListener;
        // The bar is looked up in the NuviView layout rather than in a page, so one bar serves
        // every page.
        this.progress = (SimpleProgress) nuviView.findViewById(R.id.nb_credits_simple_progress);
        this.themeTypeColor = themeTypeColor;
        // The gradient is applied only when a theme is given, because View.setBackground needs API
        // 16 or later.
        if (themeTypeColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            progress.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{themeTypeColor.getColorSeekbarStart(), themeTypeColor.getColorSeekbarEnd()}));
        }
        initProgress();
        setViewPagerListener(nuviView);

        CreditsViewController.isCreditsHidden = true;
    }

    @Override
    public Fragment getItem(final int position) {

        final CreditsViewController.CreditsViewListener creditsViewListener = new CreditsViewController.CreditsViewListener() {
            @Override
            public void onNextEpisodePlay() {
                viewComponents.getCustomMediaController().startNextVideoFromPlaylist();
            }

            @Override
            public void onSimilarProgramClicked() {
                if (nuviListener != null) {
                    // The position captured here is this fragment's adapter position, so the click
                    // reports which page's recommendation was chosen.
                    nuviListener.nextEpisodeRecommendationClicked(position);
                }
            }

            @Override
            public void changeNextEpisodeState(final NextEpisodeState state) {
                if (nuviListener != null){
                    nuviListener.nextEpisodeSetStatus(state);
                }
            }

            @Override
            public void onNextEpisodeBackToVideo() {
                if (nuviListener != null) {
                    nuviListener.onNextEpisodeBackToVideo();
                }
            }
        };

        // The position runs from 0 to pages minus 1, so each page shows the movieInfo entry with
        // the same index.
        return CreditsFragment.newInstance(nuviView, movieInfo.get(position), creditsType, themeTypeColor,creditsViewListener);
    }

    @Override
    public int getCount() {
        return pages;
    }

    private void initProgress() {
        // Only NEXT_MOVIE credits advance on a timer. Other types hide the bar with INVISIBLE, so
        // it keeps its space in the layout, and they never register this adapter as its listener.
        if (creditsType == CreditsFragment.CreditsType.NEXT_MOVIE) {
            progress.setOnProgressListener(this);
            progress.startProgress();
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewPagerListener(NuviView nuviView) {
        nuviView.getViewComponents().getCreditsViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page can be selected by a swipe or by onProgressEnded. Either way initProgress
                // runs again and starts a fresh cycle, so each page gets its full time.
                initProgress();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
