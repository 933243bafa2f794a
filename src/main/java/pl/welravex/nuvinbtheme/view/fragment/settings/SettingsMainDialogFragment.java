/*
 * Main settings panel of the player. It shows the current quality, lector and subtitle choices and
 * opens a GenericDialogFragment for whichever row is tapped. Opening a sub-dialog removes this
 * panel in a back-stack transaction and clears shouldStartVideo, so onDestroyView resumes playback
 * only when the panel is closed without choosing a row. Text and arrow sizes are scaled by the
 * smaller of the window-to-screen width and height ratios.
 */
package pl.welravex.nuvinbtheme.view.fragment.settings;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.view.fragment.BaseFragment;
import pl.welravex.nuvinbtheme.view.widget.CustomMediaController;
import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;
import pl.welravex.nuviplayer.types.SettingsTypes;

public class SettingsMainDialogFragment extends BaseFragment {
    public final static String TAG = SettingsMainDialogFragment.class.getSimpleName();
    /**
     * These three lists are filled by setValueList and stay null when the type list has no entry
     * of that kind; setVisibility and initView both check for that null.
     */
    private List<SettingsObject> qualityValues;
    private List<SettingsObject> subtitleValues;
    private List<SettingsObject> lectureValues;
    private TextView tvQualityValue;
    private TextView tvLectorValue;
    private TextView tvSubtitleValue;
    private View.OnClickListener imgButtonlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingsMainDialogFragment.this.dismiss();
        }
    };
    private MediaController.MediaPlayerControl mediaPlayerControl;
    private CustomMediaController customMediaController;
    private GenericDialogFragment dialogFragment;
    /**
     * Reset to true on each onCreateView. A row listener sets it to false after calling
     * showDialog, which is safe because the transaction commits asynchronously and this view is
     * destroyed afterwards, so playback does not restart while a sub-dialog is open.
     */
    private boolean shouldStartVideo = true;
    private ThemeTypeColor themeTypeColor;

    /**
     * Written by getRatio before any scaling; 1 means the text keeps its layout size.
     */
    private float RATIO_SCALE = 1f;

    public static SettingsMainDialogFragment newInstance(MediaController.MediaPlayerControl mediaPlayerControl,
                                                         CustomMediaController customMediaController,
                                                         List<SettingsTypes> types, Integer width, Integer height,
                                                         Rect location, ThemeTypeColor themeTypeColor) {
        SettingsMainDialogFragment f = new SettingsMainDialogFragment();
        f.mediaPlayerControl = mediaPlayerControl;
        f.customMediaController = customMediaController;
        f.themeTypeColor = themeTypeColor;
        if (height != null && width != null && location != null) {
            f.setWindowWidth(width);
            f.setWindowHeight(height);
            f.setWindowLocation(location);
        }
        setValueList(f, types);
        return f;
    }

    /**
     * If a type appears twice, the later entry's list replaces the earlier one; types other than
     * quality, subtitle and lecture are ignored.
     */
    private static void setValueList(SettingsMainDialogFragment f, List<SettingsTypes> types) {
        for (SettingsTypes e : types) {
            if (e.getType().equals(SettingsType.QUALITY)) {
                f.qualityValues = e.getTypeList();
            } else if (e.getType().equals(SettingsType.SUBTITLE)) {
                f.subtitleValues = e.getTypeList();
            } else if (e.getType().equals(SettingsType.LECTURE)) {
                f.lectureValues = e.getTypeList();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the back stack is popped from a sub-dialog, this fragment is re-added and its view
        // rebuilt, so the flag must be reset here.
        shouldStartVideo = true;
        View view = inflater.inflate(R.layout.nb_settings_fragment_dialog, container, false);
        ImageButton imgButton = view.findViewById(R.id.nb_btn_close);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsMainDialogFragment.this.dismiss();
            }
        });
        tvQualityValue = (TextView) view.findViewById(R.id.nb_tv_quality_value);
        tvLectorValue = (TextView) view.findViewById(R.id.nb_tv_lector_value);
        tvSubtitleValue = (TextView) view.findViewById(R.id.nb_tv_subtitle_value);

        // The value TextViews must be assigned before this call. Hiding rows and filling their
        // texts come after the listeners are attached.
        scaleViews(view);

        setQualityClickListener(view);

        setLectorClickListener(view);

        setSubtitleClickListener(view);

        setVisibility(view);

        initView();

        return view;
    }

    /**
     * Text sizes are read and written in pixels. For example, a 960x540 window on a 1920x1080
     * screen gives a ratio of 0.5, so 40 px text becomes 20 px. Each arrow's height is then set
     * from the scaled title text size.
     */
    private void scaleViews(View view) {
        getRatio();
        tvQualityValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvQualityValue.getTextSize() * RATIO_SCALE);
        tvLectorValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvLectorValue.getTextSize() * RATIO_SCALE);
        tvSubtitleValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSubtitleValue.getTextSize() * RATIO_SCALE);

        TextView tvQuality = (TextView) view.findViewById(R.id.nb_tv_quality_title);
        TextView tvSubtitle = (TextView) view.findViewById(R.id.nb_tv_subtitle_title);
        TextView tvLector = (TextView) view.findViewById(R.id.nb_tv_lector_title);

        tvQuality.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvQuality.getTextSize() * RATIO_SCALE);
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSubtitle.getTextSize() * RATIO_SCALE);
        tvLector.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvLector.getTextSize() * RATIO_SCALE);

        scaleArrow(view.findViewById(R.id.nb_right_arrow_quality), (int) tvQuality.getTextSize());
        scaleArrow(view.findViewById(R.id.nb_right_arrow_subtitle), (int) tvQuality.getTextSize());
        scaleArrow(view.findViewById(R.id.nb_right_arrow_lector), (int) tvQuality.getTextSize());
    }

    /**
     * The passed view is a row's arrow container; the image inside it gets the new height and
     * keeps its width.
     */
    private void scaleArrow(View view, int height) {
        View arrow = view.findViewById(R.id.nb_iv_arrow_right);
        ViewGroup.LayoutParams params = arrow.getLayoutParams();
        params.height = height;
        arrow.setLayoutParams(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shouldStartVideo) {
            startVideo();
        }
    }

    private void setVisibility(View view) {
        // A row is hidden when it has no list or at most one entry, since there is nothing to
        // switch to.
        if (qualityValues == null || qualityValues.size() <= 1) {
            tvQualityValue.setVisibility(View.GONE);
            view.findViewById(R.id.nb_right_arrow_quality).setVisibility(View.GONE);
            view.findViewById(R.id.nb_tv_quality_title).setVisibility(View.GONE);
        }
        if (subtitleValues == null || subtitleValues.size() <= 1) {
            tvSubtitleValue.setVisibility(View.GONE);
            view.findViewById(R.id.nb_right_arrow_subtitle).setVisibility(View.GONE);
            view.findViewById(R.id.nb_tv_subtitle_title).setVisibility(View.GONE);
        }
        if (lectureValues == null || lectureValues.size() <= 1) {
            tvLectorValue.setVisibility(View.GONE);
            view.findViewById(R.id.nb_right_arrow_lector).setVisibility(View.GONE);
            view.findViewById(R.id.nb_tv_lector_title).setVisibility(View.GONE);
        }
    }

    private void setSubtitleClickListener(View view) {
        View.OnClickListener subtitleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sub-dialog receives this panel's window size and location, so it opens in
                // the same place.
                showDialog(GenericDialogFragment.newInstance(customMediaController, subtitleValues,
                        SettingsType.SUBTITLE, getWindowWidth(), getWindowHeight(),
                        getWindowLocation(), themeTypeColor), GenericDialogFragment.TAG);
                shouldStartVideo = false;
            }
        };
        tvSubtitleValue.setOnClickListener(subtitleListener);
        view.findViewById(R.id.nb_right_arrow_subtitle).setOnClickListener(subtitleListener);
    }

    private void setLectorClickListener(View view) {
        View.OnClickListener lectorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(GenericDialogFragment.newInstance(customMediaController, lectureValues,
                        SettingsType.LECTURE, getWindowWidth(), getWindowHeight(),
                        getWindowLocation(), themeTypeColor), GenericDialogFragment.TAG);
                shouldStartVideo = false;
            }
        };
        tvLectorValue.setOnClickListener(lectorListener);
        view.findViewById(R.id.nb_right_arrow_lector).setOnClickListener(lectorListener);
    }

    private void setQualityClickListener(View view) {
        View.OnClickListener qualityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(GenericDialogFragment.newInstance(customMediaController, qualityValues,
                        SettingsType.QUALITY, getWindowWidth(), getWindowHeight(),
                        getWindowLocation(), themeTypeColor), GenericDialogFragment.TAG);
                shouldStartVideo = false;
            }
        };
        tvQualityValue.setOnClickListener(qualityListener);
        view.findViewById(R.id.nb_right_arrow_quality).setOnClickListener(qualityListener);
    }

    private void startVideo() {
        // Playback is started only if it is not already running, and the controller is shown for
        // 3000 ms.
        if (mediaPlayerControl != null && !mediaPlayerControl.isPlaying()) {
            mediaPlayerControl.start();
        }
        if (customMediaController != null) {
            customMediaController.show(3000L);
            customMediaController.getMenuController();
        }
    }

    private void initView() {
        if (qualityValues != null) {
            // getCurrentValue returns null when no entry is marked current, and the TextView then
            // shows empty text.
            tvQualityValue.setText(getCurrentValue(qualityValues));
        }
        if (lectureValues != null) {
            tvLectorValue.setText(getCurrentValue(lectureValues));
        }
        if (subtitleValues != null) {
            tvSubtitleValue.setText(getCurrentValue(subtitleValues));
        }
    }

    private void showDialog(DialogFragment newFragment, String tag) {
        // Removing this panel and showing the sub-dialog in one back-stack transaction means
        // pressing back undoes both and brings the panel back. getActivity() must not be null
        // here, so this is only called while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this);
        ft.addToBackStack(null);
        newFragment.show(ft, tag);
    }

    private String getCurrentValue(List<SettingsObject> objects) {
        // The first entry marked current wins.
        for (SettingsObject e : objects) {
            if (e.isCurrent()) {
                return e.getName();
            }
        }
        return null;
    }

    private void getRatio() {
        // The smaller ratio is used so the scaled content fits in both dimensions. For example, a
        // 1280x600 window on a 1920x1080 screen gives 0.667 and 0.556, so the scale is 0.556. A
        // width or height of zero or less leaves the scale at 1.
        if (getWindowWidth() > 0 && getWindowHeight() > 0) {
            float widthRation = (float) getWindowWidth() / (float) Resources.getSystem().getDisplayMetrics().widthPixels;
            float heightRation = (float) getWindowHeight() / (float) Resources.getSystem().getDisplayMetrics().heightPixels;

            RATIO_SCALE = widthRation < heightRation ? widthRation : heightRation;
        } else {
            RATIO_SCALE = 1f;
        }
    }
}
