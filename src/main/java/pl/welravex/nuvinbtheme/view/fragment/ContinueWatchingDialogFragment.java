/*
 * Dialog that asks whether to resume playback from a saved position. The factory stores the
 * background URL, the position and the listener in fields and retains the instance. onCreateView
 * inflates the layout, finds the views, fills the message with the formatted position, sets fonts
 * and loads a background sized to the screen. A click on yes reports true to the listener and a
 * click on no reports false, and either then dismisses the dialog.
 */
package pl.welravex.nuvinbtheme.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuviplayer.listener.in.DialogContinueWatchingInListener;
import pl.welravex.nuviplayer.ui.theme.BaseCancelableDialogFragment;
import pl.welravex.nuviplayer.utils.ViewUtils;

public class ContinueWatchingDialogFragment extends BaseCancelableDialogFragment {

    private TextView continueWatchingText;
    private TextView continueWatchingTitle;
    private DialogContinueWatchingInListener continueWatchingInListener;
    private String backgroundUrl;
    private long time;
    private Button buttonYes;
    private Button buttonNo;

    /**
     * Values go into plain fields rather than fragment arguments, so setRetainInstance(true) is
     * what keeps them across a configuration change. An instance created without this factory
     * would hold null and zero.
     */
    public static ContinueWatchingDialogFragment getContinueWatchingDialogFragment(String backgroundUrl, long time, DialogContinueWatchingInListener continueWatchingInListener) {
        ContinueWatchingDialogFragment continueWatchingDialogFragment = new ContinueWatchingDialogFragment();
        continueWatchingDialogFragment.backgroundUrl = backgroundUrl;
        continueWatchingDialogFragment.time = time;
        continueWatchingDialogFragment.continueWatchingInListener = continueWatchingInListener;
        continueWatchingDialogFragment.setRetainInstance(true);
        return continueWatchingDialogFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nb_continue_watching_fragment_dialog, container, false);
        init(view);
        // Must run after init, because it reads continueWatchingText and the two buttons that init
        // assigns.
        initializeComponent();
        setFonts();
        // Screen size comes from system-wide display metrics, not from this view's measured size,
        // so the background URL is built for the whole display.
        int screenWidth = ViewUtils.getScreenWidth(Resources.getSystem());
        int screenHeight = ViewUtils.getScreenHeight(Resources.getSystem());
        String bg = Util.getImgUrlWithScreenDim(backgroundUrl, screenWidth, screenHeight, null, null);
        setBackgroundFromUrl(bg, view.findViewById(R.id.nb_continue_watching_container));
        return view;
    }

    private void init(View view) {
        ImageView continueWatchingIcon;
        continueWatchingIcon = view.findViewById(R.id.nb_continue_watching_icon);
        continueWatchingTitle = view.findViewById(R.id.nb_continue_watching_title);
        continueWatchingText = view.findViewById(R.id.nb_continue_watching_text);
        buttonYes = view.findViewById(R.id.nb_continue_watching_button_yes);
        buttonNo = view.findViewById(R.id.nb_continue_watching_button_no);
    }

    private void setFonts() {
        Util.setFont(continueWatchingTitle, "Lato-Regular.ttf");
        Util.setFont(continueWatchingText, "Lato-Light.ttf");
        Util.setFont(buttonYes, "Lato-Regular.ttf");
        Util.setFont(buttonNo, "Lato-Regular.ttf");
    }

    private void initializeComponent() {
        String sb = getTime(time);
        String text = getString(R.string.nb_dialog_continue_watching_text);
        // The string resource is a format pattern, and its placeholder receives the text that
        // getTime returns for the stored position.
        continueWatchingText.setText(String.format(text, sb));
        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses only when a listener is present, so with a null listener a click
        // leaves the dialog open.
        if (v.getId() == R.id.nb_continue_watching_button_yes) {
            if (continueWatchingInListener != null) {
                continueWatchingInListener.onClick(true);
                dismiss();
            }
        } else if (v.getId() == R.id.nb_continue_watching_button_no) {
            if (continueWatchingInListener != null) {
                continueWatchingInListener.onClick(false);
                dismiss();
            }
        }
    }
}
