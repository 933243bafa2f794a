/*
 * Partial VideoOutListener that fixes how the continue-watching and 18+ dialogs are shown, while
 * leaving their construction to subclasses. Each final startUp method calls the matching abstract
 * factory. It then adds the returned fragment to the activity's support fragment manager and
 * commits, so subclasses choose the dialog but not how it is attached.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import androidx.appcompat.app.AppCompatActivity;

import pl.welravex.nuviplayer.listener.in.Dialog18InListener;
import pl.welravex.nuviplayer.listener.in.DialogContinueWatchingInListener;
import pl.welravex.nuviplayer.ui.theme.BaseCancelableDialogFragment;

public abstract class BaseVideoOutListener implements VideoOutListener {

    /**
     * The returned fragment goes straight to FragmentTransaction.add with no null check.
     */
    protected abstract BaseCancelableDialogFragment onCreateContinueWatchingDialog(long seekTime,
                                                                                   DialogContinueWatchingInListener listener,
                                                                                   String... args);

    protected abstract BaseCancelableDialogFragment onCreate18InfoDialog(Dialog18InListener listener,
                                                                         String cancelButtonText);

    /**
     * Both dialogs are added under the same BaseCancelableDialogFragment.TAG, so a lookup by tag
     * cannot tell them apart.
     */
    @Override
    public final void startUpContinueWatchingDialog(AppCompatActivity activity, DialogContinueWatchingInListener listener,
                                              long seekTime, String... args) {
        BaseCancelableDialogFragment baseCancelableDialogFragment = onCreateContinueWatchingDialog(seekTime, listener, args);
        // commitAllowingStateLoss lets the add proceed after the activity has saved its state,
        // where commit would throw IllegalStateException; the transaction may then be lost if the
        // activity is restored.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(baseCancelableDialogFragment, BaseCancelableDialogFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public final void startUp18Dialog(AppCompatActivity activity, Dialog18InListener listener, String cancelButtonText) {
        BaseCancelableDialogFragment baseCancelableDialogFragment = onCreate18InfoDialog(listener, cancelButtonText);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(baseCancelableDialogFragment, BaseCancelableDialogFragment.TAG)
                .commitAllowingStateLoss();
    }
}
