package pl.welravex.nuviplayer.listener.in;

/**
 * isContinue tells whether the user chose to continue watching.
 */
public interface DialogContinueWatchingInListener {

    void onClick(boolean isContinue);
}
