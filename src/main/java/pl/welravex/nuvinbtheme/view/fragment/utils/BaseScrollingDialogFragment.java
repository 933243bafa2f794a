/*
 * Base for settings picker dialogs whose title is chosen by SettingsType. createView inflates a
 * given layout and fills a NumberPicker with the names of a SettingsObject list, preselecting the
 * entry marked current. It scales text and divider sizes by how much of the screen the window
 * covers. The current selection is kept in currentObject and the picker's scroll state in
 * scrollingState. A finger lift while the picker is idle reports the selection to
 * settingsInListener and returns to video. Subclasses must set themeTypeColor and settingsButton
 * before createView, since both are read there; settingsInListener is read only at touch time.
 */
package pl.welravex.nuvinbtheme.view.fragment.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.utils.DialogFragmentUtils;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.fragment.BaseFragment;
import pl.welravex.nuvinbtheme.view.fragment.settings.SettingsMainDialogFragment;
import pl.welravex.nuvinbtheme.view.widget.NumberPicker;
import pl.welravex.nuviplayer.listener.in.SettingsInListener;
import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;

public class BaseScrollingDialogFragment extends BaseFragment {
    // 0 means the picker is idle (not scrolling)
    protected int scrollingState = 0;
    /**
     * Optional. When null, a tap still returns to video but reports nothing.
     */
    protected SettingsInListener settingsInListener;
    protected ThemeTypeColor themeTypeColor;
    protected ImageButton settingsButton;
    /**
     * Starts as the entry marked current and is replaced on every picker change; this is the
     * object reported on a tap.
     */
    private SettingsObject currentObject;
    /**
     * Given to the menu icon helper, so a click on the copied menu icon leaves the settings
     * screens.
     */
    private final View.OnClickListener imgButtonlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backToVideo();
        }
    };
    /**
     * Multiplier for the text and divider sizes. It is 1 unless the window size is known, and
     * getRatio recomputes it on each createView.
     */
    private float RATIO_SCALE = 1;

    protected View createView(LayoutInflater inflater, ViewGroup container, @LayoutRes int layoutView, final List<SettingsObject> valuesList, final SettingsType type) {
        View view = inflater.inflate(layoutView, container, false);
        final List<SettingsObject> values = valuesList;
        // The list must contain an entry marked current, because its id is read a few lines below
        // to preselect the picker.
        currentObject = getCurrentValue(values);
        ImageButton cancelButton = (ImageButton) view.findViewById(R.id.nb_btn_close);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only this fragment, unlike backToVideo, which also removes the
                // settings main dialog.
                dismiss();
            }
        });

        TextView titleTextView = (TextView) view.findViewById(R.id.nb_tv_main_title);
        titleTextView.setText(getTitle(type));

        NumberPicker valuesPickerView = (NumberPicker) view.findViewById(R.id.nb_number_picker);
        // Picker values 0..size-1 match list positions, so newVal indexes values directly; for
        // example, 3 entries give 0..2.
        valuesPickerView.setMinValue(0);
        valuesPickerView.setMaxValue(values.size() - 1);
        valuesPickerView.setDisplayedValues(convertListIntoArray(values));
        valuesPickerView.setValue(getPhrasePosition(values, currentObject.getId()));

        // Must run before the size scaling below. The title size in px is scaled directly. The
        // picker's text size, divider distance and divider thickness are each passed through
        // Util.pxToSp with the scale applied.
        getRatio();
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextView.getTextSize() * RATIO_SCALE);
        valuesPickerView.setTextSize(Util.pxToSp(getContext(), valuesPickerView.getTextSize()) * RATIO_SCALE);
        valuesPickerView.setDividerDistance((int) Util.pxToSp(getContext(), valuesPickerView.getDividerDistance() * RATIO_SCALE));
        valuesPickerView.setDividerThickness((int) Util.pxToSp(getContext(), valuesPickerView.getDividerThickness() * RATIO_SCALE));

        valuesPickerView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentObject = values.get(newVal);
            }
        });
        valuesPickerView.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                // Mirrors the picker's scroll state so the touch handler can tell a tap from the
                // end of a scroll.
                scrollingState = state;
            }
        });

        valuesPickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a lift while idle commits, so a lift that starts a fling does not; a value
                // reached by scrolling is committed on a later tap. Returning false lets the
                // picker still handle the event.
                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case (MotionEvent.ACTION_UP):
                        if (scrollingState == 0) {
                            if (settingsInListener != null) {
                                settingsInListener.onValueChanged(currentObject, type);
                            }
                            backToVideo();
                        }

                }
                return false;
            }
        });


        // The selected-item color comes from the theme only when a theme was set.
        if (themeTypeColor != null) {
            valuesPickerView.setSelectedTextColor(themeTypeColor.getColorMenuItem());
        }

        // Only when the player supplied a settings button. The helper gets that button, this
        // layout's menu button, the icon width from dimens and imgButtonlistener.
        if (settingsButton != null) {
            ImageButton controller = (ImageButton) view.findViewById(R.id.nb_btn_menu);
            DialogFragmentUtils.enableIconFromMenuController(settingsButton, controller, getResources().getDimensionPixelSize(R.dimen.media_controller_icon_width), imgButtonlistener);
        }

        return view;
    }

    /**
     * Takes the smaller of the width and height ratios so content fits both ways. Example: a
     * 960x810 window on a 1920x1080 screen gives 0.5 and 0.75, so the scale is 0.5. A zero or
     * negative window size gives 1.
     */
    private void getRatio() {
        if (getWindowWidth() > 0 && getWindowHeight() > 0) {

            float wRatio = (float) getWindowWidth() / (float) Resources.getSystem().getDisplayMetrics().widthPixels;
            float hRatio = (float) getWindowHeight() / (float) Resources.getSystem().getDisplayMetrics().heightPixels;
            if (wRatio < hRatio) {
                RATIO_SCALE = wRatio;
            } else {
                RATIO_SCALE = hRatio;
            }
        } else {
            RATIO_SCALE = 1;
        }
    }

    /**
     * Any type other than the three listed falls back to the quality title.
     */
    private String getTitle(SettingsType type) {
        switch (type) {
            case QUALITY:
                return getContext().getResources().getString(R.string.nb_setting_quality_title);
            case SUBTITLE:
                return getContext().getResources().getString(R.string.nb_setting_subtitle_title);
            case LECTURE:
                return getContext().getResources().getString(R.string.nb_setting_lector_title);
            default:
                return getContext().getResources().getString(R.string.nb_setting_quality_title);

        }
    }

    private SettingsObject getCurrentValue(List<SettingsObject> values) {
        for (SettingsObject phrase : values) {
            if (phrase.isCurrent()) {
                return phrase;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first entry whose id equals the given one, or -1 if none does.
     */
    private int getPhrasePosition(List<SettingsObject> values, String currentObjectId) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getId().equals(currentObjectId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Names are kept in list order, so an array index equals both the picker value and the list
     * position.
     */
    private String[] convertListIntoArray(List<SettingsObject> values) {
        String options[] = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            options[i] = values.get(i).getName();
        }
        return options;
    }

    /**
     * popBackStackImmediate runs synchronously, so the tag lookup sees the stack after the pop.
     * The settings main dialog is then removed with commitAllowingStateLoss.
     */
    private void backToVideo() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();
        Fragment old = fragmentManager.findFragmentByTag(SettingsMainDialogFragment.TAG);
        fragmentManager.beginTransaction()
                .remove(old)
                .commitAllowingStateLoss();
    }
}
