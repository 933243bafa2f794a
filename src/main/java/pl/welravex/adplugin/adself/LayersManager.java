/*
 * Tracks which layers should be visible at a playback position, sets each layer's visible flag,
 * and notifies a listener when the visible set changes. A BitSet indexed by layer order holds the
 * last computed set for comparison.
 */
package pl.welravex.adplugin.adself;

import pl.welravex.adoceanvastlib.model.adself.Layer;
import pl.welravex.adoceanvastlib.model.adself.Layers;

import java.util.BitSet;

public class LayersManager {
    private BitSet oldVisibleLayers = new BitSet();
    private Layers layers;
    private LayersOnChangeListener layersOnChangeListener;

    LayersManager(Layers layers, LayersOnChangeListener layersOnChangeListener) {
        this.layers = layers;
        this.layersOnChangeListener = layersOnChangeListener;
    }

    /**
     * Visibility is recomputed, and the listener notified, only when the set of visible layers
     * differs from the previous call. The set starts empty.
     */
    void checkLayers(long newPosition, int duration) {
        BitSet newVisibleLayers = getVisibleLayers(newPosition, duration);
        if (!newVisibleLayers.equals(oldVisibleLayers)) {
            recreateLayers(newPosition, duration);
            layersOnChangeListener.onLayersChange();
        }

        oldVisibleLayers = newVisibleLayers;
    }

    private BitSet getVisibleLayers(long newPosition, int duration) {
        // Time is counted from the end: with duration 10000 and position 7000, relativeTime is
        // 3000.
        int relativeTime = duration - (int) newPosition;
        BitSet visible = new BitSet();
        int index = 0;

        for (Layer layer : layers.getLayers()) {
            visible.set(index++, isLayerVisible(relativeTime, layer));
        }

        return visible;
    }

    private void recreateLayers(long newPosition, int duration) {
        int relativeTime = duration - (int) newPosition;

        for (Layer layer : layers.getLayers()) {
            layer.setVisible(isLayerVisible(relativeTime, layer));
        }
    }

    private boolean isLayerVisible(int relativeTime, Layer layer) {
        // Both bounds are strict: a layer with showTime 2000 and duration 2000 is visible at 3000,
        // but not at exactly 2000 or 4000.
        return layer.getShowTime() < relativeTime && layer.getShowTime() + layer.getDuration() > relativeTime;
    }

    interface LayersOnChangeListener {
        void onLayersChange();
    }
}
