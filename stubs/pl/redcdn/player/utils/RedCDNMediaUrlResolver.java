// Stand-in for pl.redcdn.player.utils.RedCDNMediaUrlResolver of the media player library (a
// renderer, not served); only the listener of its answers, which a peer of the project implements.
package pl.redcdn.player.utils;

public class RedCDNMediaUrlResolver {

    public interface MediaUrlResolverListener {
        void onUrl(PlayOptions playOptions);

        void onUrlError(Exception e);
    }
}
