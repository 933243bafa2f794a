/*
 * Keeps the available video qualities as (quality name, video path) pairs, along with the path
 * currently selected. The setCurrentQuality methods change the selected path by list index,
 * quality name or path, and leave it unchanged when nothing matches. The lookup methods return a
 * pair without changing state, and fall back to the first pair when there is no match.
 */
package pl.welravex.nuviplayer.video;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

import pl.welravex.nuviplayer.types.Pair;

public class QualityPaths
{

    /**
     * In each Pair, the first value is the quality name and the second is the video path.
     */
    private List<Pair<String, String>> videoPaths;
    private String currentLicensedVideoPath;

    public QualityPaths()
    {
    }

    public QualityPaths(List<Pair<String, String>> videoPaths, String currentVideoPath)
    {
        this.videoPaths = videoPaths;
        this.currentLicensedVideoPath = currentVideoPath;
    }

    /**
     * A negative or too-large index matches no position, so the current path stays as it was.
     */
    public void setCurrentQualityByIndex(int index)
    {
        if (videoPaths != null)
        {
            for (int i = 0; i < videoPaths.size(); i++)
            {
                if (i == index)
                {
                    currentLicensedVideoPath = videoPaths.get(i).getSecond();
                }
            }
        }
    }

    public void setCurrentQualityByName(String qualityName)
    {
        if (videoPaths != null && qualityName != null)
        {
            for (Pair<String, String> videoPath : videoPaths)
            {
                // If names repeat, the last matching pair wins. A name not in the list leaves the
                // current path unchanged.
                if (videoPath.getFirst().equals(qualityName))
                {
                    currentLicensedVideoPath = videoPath.getSecond();
                }
            }
        }
    }

    public void setCurrentQualityByUrl(String qualityUrl)
    {
        if (videoPaths != null && qualityUrl != null)
        {
            for (Pair<String, String> videoPath : videoPaths)
            {
                // Stores the same string that was matched, so this only takes effect when the URL
                // is in the list; an unknown URL changes nothing.
                if (TextUtils.equals(videoPath.getSecond(), qualityUrl))
                {
                    currentLicensedVideoPath = videoPath.getSecond();
                }
            }
        }
    }

    /**
     * Returns the quality/path pair matching the current licensed video path.
     *
     * @return The matching pair, the first pair if none matches, or {@code null} if there are no paths or no current path.
     */
    @Nullable
    public Pair<String, String> getCurrentQuality()
    {
        Pair<String, String> selectedPath = null;
        // Returns the last pair whose path equals the current one, or the first pair when none
        // does. Returns null when the list is empty or no path is selected.
        if (videoPaths != null && !videoPaths.isEmpty() && currentLicensedVideoPath != null)
        {
            selectedPath = videoPaths.get(0);
            for (Pair<String, String> videoPath : videoPaths)
            {
                if (TextUtils.equals(videoPath.getSecond(), currentLicensedVideoPath))
                {
                    selectedPath = videoPath;
                }
            }
        }

        return selectedPath;
    }

    @Nullable
    public Pair<String, String> getPathWithQualityByIndex(int selectedPosition)
    {
        Pair<String, String> selectedPath = null;
        if (videoPaths != null && !videoPaths.isEmpty())
        {
            //safe way :)
            if (selectedPosition >= videoPaths.size())
            {
                selectedPosition = 0;
            }
            selectedPath = videoPaths.get(selectedPosition);
        }
        return selectedPath;
    }

    @Nullable
    public Pair<String, String> getPathWithQualityByPath(String targetPath)
    {
        Pair<String, String> selectedPath = null;
        // Unlike setCurrentQualityByUrl, an unknown path here still returns the first pair rather
        // than nothing.
        if (videoPaths != null && !videoPaths.isEmpty() && targetPath != null)
        {
            selectedPath = videoPaths.get(0);
            for (Pair<String, String> videoPath : videoPaths)
            {
                if (TextUtils.equals(videoPath.getSecond(), targetPath))
                {
                    selectedPath = videoPath;
                }
            }
        }

        return selectedPath;
    }

    @Nullable
    public Pair<String, String> getPathWithQualityByName(String targetQualityName)
    {
        Pair<String, String> selectedPath = null;
        if (videoPaths != null && !videoPaths.isEmpty() && targetQualityName != null)
        {
            selectedPath = videoPaths.get(0);
            for (Pair<String, String> videoPath : videoPaths)
            {
                // TextUtils.equals accepts nulls, so pairs with a null name are compared without
                // error.
                if (TextUtils.equals(videoPath.getFirst(), targetQualityName))
                {
                    selectedPath = videoPath;
                }
            }
        }

        return selectedPath;
    }

    public List<Pair<String, String>> getVideoPaths()
    {
        return videoPaths;
    }

    public void setVideoPaths(List<Pair<String, String>> videoPaths)
    {
        this.videoPaths = videoPaths;
    }

    public String getCurrentLicensedVideoPath()
    {
        return currentLicensedVideoPath;
    }

    public void setCurrentLicensedVideoPath(String currentLicensedVideoPath)
    {
        this.currentLicensedVideoPath = currentLicensedVideoPath;
    }
}
