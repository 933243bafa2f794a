/*
 * Serializable pair of a local content id and an array of storage path strings, set through the
 * constructor or setters. The array is stored by reference, so later changes to it are seen
 * through this model.
 */
package pl.welravex.nuviplayer.video.offline.model;

import java.io.Serializable;

public class OfflineContentModel implements Serializable {
    private String[] localFileStorage;
    private String localContentId;

    public OfflineContentModel(String[] localFileStorage, String localContentId) {
        this.localFileStorage = localFileStorage;
        this.localContentId = localContentId;
    }

    public String[] getLocalFileStorage() {
        return localFileStorage;
    }

    public void setLocalFileStorage(String[] localFileStorage) {
        this.localFileStorage = localFileStorage;
    }

    public String getLocalContentId() {
        return localContentId;
    }

    public void setLocalContentId(String localContentId) {
        this.localContentId = localContentId;
    }
}
