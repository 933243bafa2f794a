/*
 * Dialog that shows a long notice text with OK, No and close buttons plus a checkbox, and reports
 * the choice to two listeners. onCreateView inflates the layout and ties the No button's enabled
 * state to the checkbox. It also bounds and fills the scrollable text, registers this fragment as
 * the click handler, sets fonts, loads the background and calls the click listener's onShow. After
 * the view is created, a layout listener keeps the icon positioned relative to the title. OK
 * passes the checkbox state to the Dialog18InListener, No reports refusal, close goes to the
 * ErrorClickListener, and each of them dismisses the dialog.
 */
package pl.welravex.nuvinbtheme.view.fragment.error;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uncopt.android.widget.text.justify.JustifiedTextView;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuviplayer.listener.in.Dialog18InListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.ui.theme.BaseCancelableDialogFragment;

/**
 * DialogFragment used for showing information about error.
 */
public class Dialog18InfoFragment extends BaseCancelableDialogFragment {

    public static String TAG = Dialog18InfoFragment.class.getSimpleName();
    private String errorMainText;
    private Dialog18InListener error18Listener;
    private ErrorOutListener.ErrorClickListener dialogUp18ClickListener;
    private String backgroundUrl;
    private Button noButton;
    private CheckBox checkBox;

    public static Dialog18InfoFragment getDialogFragment(String backgroundUrl, String errorMainText, Dialog18InListener error18Listener,
                                                         ErrorOutListener.ErrorClickListener theme18DialogClickListener) {
        Dialog18InfoFragment errorDialogFragment = new Dialog18InfoFragment();
        errorDialogFragment.errorMainText = errorMainText;
        errorDialogFragment.error18Listener = error18Listener;
        errorDialogFragment.backgroundUrl = backgroundUrl;
        errorDialogFragment.dialogUp18ClickListener = theme18DialogClickListener;
        return errorDialogFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nb_error18_fragment_dialog, container, false);
        JustifiedTextView errorTextJtv = view.findViewById(R.id.nb_error_text);
        checkBox = view.findViewById(R.id.nb_check_box);
        noButton = view.findViewById(R.id.nb_button_no);
        // Matches No to the checkbox's initial state, because the change listener set next fires
        // only on later changes: checked means disabled and dimmed to half opacity.
        noButton.setEnabled(!checkBox.isChecked());
        noButton.setAlpha(checkBox.isChecked() ? 0.5f : 1.0f);
        setCheckChangeListener(view);
        setDescription(errorTextJtv);
        setClickListeners(view);
        String font = "Lato-Light.ttf";
        Util.setFont(errorTextJtv, font);
        Util.setFont((TextView) view.findViewById(R.id.nb_error_title), font);
        Util.setFont(checkBox, "Lato-Regular.ttf");
        Util.setFont((Button) view.findViewById(R.id.nb_button_ok), "Lato-Regular.ttf");
        Util.setFont((Button) view.findViewById(R.id.nb_button_no), "Lato-Regular.ttf");
        setBackgroundFromUrl(backgroundUrl, view.findViewById(R.id.nb_error_container));
        // Runs on every view creation, so a recreated view reports onShow again.
        if (dialogUp18ClickListener != null) {
            dialogUp18ClickListener.onShow();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView errorTitleTv = view.findViewById(R.id.nb_error_title);
        // Repositions the icon after every layout pass of the title, because the title's window
        // position and measured height are known only once it is laid out.
        errorTitleTv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                relocateErrorIcon(errorTitleTv, view);
            }
        });
    }

    /**
     * Places the icon one title-height above the title's window y, but never above a floor equal
     * to the general dialog margin minus 20 dp. For example, a 100 px margin at density 2 gives a
     * floor of 60 px. A title at y 300 with height 60 puts the icon at 240, while a title at y 80
     * gives 20, which is raised to 60.
     */
    private void relocateErrorIcon(TextView errorTitleTv, View view) {
        int[] location = new int[2];
        errorTitleTv.getLocationInWindow(location);
        int yPos = location[1];
        int h = errorTitleTv.getMeasuredHeight();
        int minMargin = (int) getContext().getResources().getDimension(R.dimen.dialog_18_margin_general);
        minMargin -= (int) Util.dpToPx(getContext(), 20.0f);
        yPos -= h;
        if (yPos < minMargin) {
            yPos = minMargin;
        }
        view.findViewById(R.id.nb_error_icon).setY(yPos);
    }

    /**
     * While the box is checked, No stays disabled at 0.5 alpha, so No can be pressed only when the
     * box is unchecked.
     */
    private void setCheckChangeListener(View view) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noButton.setEnabled(!isChecked);
                noButton.setAlpha(isChecked ? 0.5f : 1.0f);
            }
        });
    }

    private void setClickListeners(View view) {
        view.findViewById(R.id.nb_button_close).setOnClickListener(this);
        view.findViewById(R.id.nb_button_ok).setOnClickListener(this);
        view.findViewById(R.id.nb_button_no).setOnClickListener(this);
    }

    /**
     * Caps the text at 0.666 of screen width and 0.621 of screen height, so a 1920 by 1080 display
     * allows at most 1278 by 670 px. Longer text scrolls inside that box through
     * ScrollingMovementMethod.
     */
    private void setDescription(TextView errorText) {
        int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        int h = Resources.getSystem().getDisplayMetrics().heightPixels;
        errorText.setMaxWidth((int) (w * 0.666f));
        errorText.setMaxHeight((int) (h * 0.621f));
        errorText.setText(errorMainText);
        errorText.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses whether or not its listener is set. The OK branch reads the
        // checkbox state at the moment of the click.
        if (v.getId() == R.id.nb_button_ok) {
            if (error18Listener != null) {
                error18Listener.accepted(checkBox.isChecked());
            }
            dismiss();
        } else if (v.getId() == R.id.nb_button_no) {
            if (error18Listener != null) {
                error18Listener.notAccepted();
            }
            dismiss();
        } else if (v.getId() == R.id.nb_button_close) {
            if (dialogUp18ClickListener != null) {
                dialogUp18ClickListener.onClick();
            }
            dismiss();
        }
    }
}
