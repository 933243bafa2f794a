/*
 * Holds the state of one playback session: material info, whose id marks the current episode, the
 * loaded playlist, a resume position, a Chromecast license and the playlist size recorded when the
 * playlist was set. Previous/next lookups find the current entry by comparing each movie's episode
 * id with the material info id, then return its neighbour in the movie list. They return null
 * until both material info and a playlist are set. getMaterialType works out the player type from
 * the playlist's single movie video: its format, its source keys and its live, 360 and timeshift
 * flags.
 */
package pl.welravex.nuviplayer.video;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.video.playlist.Playlist;
import pl.welravex.nuviplayer.video.playlist.movie.Info;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;

public class PlaylistModel
{

    private MaterialInfo materialInfo;

    private Playlist playlist;
    private String currentMoviePlaylistId;
    private Long lastMoviePosition;
    /**
     * Recorded in setPlaylist and not recomputed, so later changes to the playlist's movie list do
     * not update it.
     */
    private int initialPlaylistSize;

    //chromecast
    private String chromcastLicense;

    public void setMaterialInfo(MaterialInfo materialInfo)
    {
        this.materialInfo = materialInfo;
    }

    public MaterialInfo getMaterialInfo()
    {
        return materialInfo;
    }

    public void setPlaylist(Playlist playlist)
    {
        this.playlist = playlist;
        // A null playlist or movie list gives an empty list here, so the stored size is 0.
        this.initialPlaylistSize = getMovieInfos().size();
    }

    public Playlist getPlaylist()
    {
        return playlist;
    }

    /**
     * Returns the entry right after the first one whose episode id matches. For ids [a, b, c], "b"
     * gives c, while "c" or an unknown id gives null.
     */
    public MoviePlaylist getNextMovieById(String id)
    {
        if (playlist != null && playlist.getMovies() != null)
        {
            boolean getNext = false;

            for (MoviePlaylist p : playlist.getMovies())
            {
                if (getNext)
                {
                    return p;
                }

                // equals is called on the episode id, so every entry walked before a match needs
                // non-null info and a non-null episode id.
                if (p.getInfo().getEpisodeId().equals(id))
                {
                    getNext = true;
                }
            }
        }
        return null;
    }

    public MoviePlaylist getMovieById(String id)
    {
        if (playlist != null && playlist.getMovies() != null)
        {
            for (MoviePlaylist p : playlist.getMovies())
            {
                if (p.getInfo().getEpisodeId().equals(id))
                {
                    return p;
                }
            }
        }
        return null;
    }

    public MoviePlaylist getNextMovie()
    {
        return materialInfo != null ? getNextMovieById(materialInfo.getId()) : null;
    }

    public boolean isPreviousMovie()
    {
        return getPreviousMovie() != null;
    }

    public boolean isNextMovie()
    {
        return getNextMovie() != null;
    }

    public MoviePlaylist getPreviousMovie()
    {
        if (materialInfo != null && playlist != null && playlist.getMovies() != null)
        {
            boolean getPrevious = false;

            // Walks from the end and returns the entry just before the last match. For [a, b, c]
            // with current b this gives a; with current a it gives null.
            for (int i = playlist.getMovies().size() - 1; i >= 0; i--)
            {
                if (getPrevious)
                {
                    return playlist.getMovies().get(i);
                }

                if (playlist.getMovies().get(i).getInfo().getEpisodeId().equals(materialInfo.getId()))
                {
                    getPrevious = true;
                }
            }
        }
        return null;
    }

    @NonNull
    public List<MoviePlaylist> getMovieInfos()
    {
        // Returns a new list, so adding or removing items does not change the playlist itself.
        List<MoviePlaylist> movieInfos = new ArrayList<>();
        if (playlist != null && playlist.getMovies() != null)
        {
            for (MoviePlaylist m : playlist.getMovies())
            {
                movieInfos.add(m);
            }
        }
        return movieInfos;
    }

    public Info getMovieInfo()
    {
        if (materialInfo != null)
        {
            MoviePlaylist movie = getMovieById(materialInfo.getId());
            if (movie != null)
            {
                return movie.getInfo();
            }
        }
        return null;
    }

    public Types.VideoType getMaterialType()
    {
        if (playlist != null)
        {
            // The type comes only from playlist.getMovie(), not from the entries in the movie
            // list.
            if (playlist.getMovie() != null && playlist.getMovie().getVideo() != null)
            {
                Boolean is360 = playlist.getMovie().getVideo().isVideo360();
                Boolean isLive = playlist.getMovie().getVideo().isLive();
                boolean isTimeshifted = playlist.getMovie().getVideo().isTimeshifted();
                Map<String, Map<String, String>> sources = playlist.getMovie().getVideo().getSources();
                String currentFormat = playlist.getMovie().getVideo().getFormat();

                if (sources != null)
                {
                    // The declared format wins if sources has it as a key. Otherwise the first key
                    // other than "is_uhd" is used, in the map's own iteration order.
                    if (currentFormat != null && sources.containsKey(currentFormat))
                    {
                        return getSelectedVideoType(currentFormat, is360, isLive, isTimeshifted);
                    }
                    else
                    {
                        for (String format : sources.keySet())
                        {
                            if (!format.equals("is_uhd"))
                            {
                                return getSelectedVideoType(format, is360, isLive, isTimeshifted);
                            }
                        }
                    }
                }
            }
        }
        // Null when there is no video, no sources map, or when the only key is "is_uhd".
        return null;
    }

    private Types.VideoType getSelectedVideoType(String format, Boolean is360, Boolean isLive, boolean isTimeshifted)
    {
        // Format matching ignores case. "HLS" always gives LIVE_HLS whatever the flags are, "mp4"
        // with is360 true gives VOD_360, and any unlisted format gives VOD_PLAYLIST_PLAYER.
        switch (format.toLowerCase())
        {
            case "dash":
            case "smooth-streaming":
                // A null isLive counts as false. DASH or smooth-streaming gives LIVE_DASH when
                // live or timeshifted, and VOD_PLAYLIST_PLAYER otherwise.
                return isLive != null && isLive ? Types.VideoType.LIVE_DASH : (isTimeshifted ? Types.VideoType.LIVE_DASH : Types.VideoType.VOD_PLAYLIST_PLAYER);

            case "hls":
                return Types.VideoType.LIVE_HLS;

            case "mp4":
                return is360 != null && is360 ? Types.VideoType.VOD_360 : Types.VideoType.VOD;

            default:
                return Types.VideoType.VOD_PLAYLIST_PLAYER;
        }
    }

    public void setCurrentMoviePlaylistId(String currentMoviePlaylistId)
    {
        this.currentMoviePlaylistId = currentMoviePlaylistId;
    }

    public String getCurrentMoviePlaylistId()
    {
        return currentMoviePlaylistId;
    }

    /**
     * Returns the playback position to seek.
     *
     * @param reset {@code true} calling this method will reset the stored playback position to {@code null}.
     * @return the playback position long or {@code null} if there is no value.
     */
    public Long getLastMoviePosition(boolean reset)
    {
        Long position = lastMoviePosition;
        if (position == null)
        {
            return null;
        }

        // With reset true the position can be read only once: this call returns it and the next
        // call gets null until it is set again.
        if (reset)
        {
            lastMoviePosition = null;
        }

        return position;
    }

    public void setLastMoviePosition(Long lastMoviePosition)
    {
        this.lastMoviePosition = lastMoviePosition;
    }

    public String getChromcastLicense()
    {
        return chromcastLicense;
    }

    public void setChromcastLicense(String chromcastLicense)
    {
        this.chromcastLicense = chromcastLicense;
    }

    public int getInitialPlaylistSize()
    {
        return initialPlaylistSize;
    }
}
