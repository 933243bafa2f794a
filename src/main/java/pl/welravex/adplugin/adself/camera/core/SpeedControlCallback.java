package pl.welravex.adplugin.adself.camera.core;

/**
 * Holds each decoded frame back until its presentation time has come, counted from the first
 * frame of the pass, so the movie plays at its own speed.
 */
public class SpeedControlCallback implements MoviePlayer.FrameCallback {
    private static final long NO_FRAME = -1;

    private long firstPresentationUsec = NO_FRAME;
    private long firstWallUsec;

    @Override
    public void preRender(long presentationTimeUsec) {
        long nowUsec = System.nanoTime() / 1000;
        if (firstPresentationUsec == NO_FRAME) {
            firstPresentationUsec = presentationTimeUsec;
            firstWallUsec = nowUsec;
            return;
        }
        long waitUsec = firstWallUsec + (presentationTimeUsec - firstPresentationUsec) - nowUsec;
        if (waitUsec > 0) {
            try {
                Thread.sleep(waitUsec / 1000, (int) (waitUsec % 1000) * 1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void postRender() {
    }

    @Override
    public void loopReset() {
        firstPresentationUsec = NO_FRAME;
    }
}
