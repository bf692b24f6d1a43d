// Stand-in for the map engine's renderer: plain state per engine id for this library's callers.
package com.autonavi.base.ae.gmap;

import com.autonavi.base.ae.gmap.gloverlay.GLOverlayBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLMapEngine {
    public final Map<Integer, GLOverlayBundle> bundles = new HashMap<>();
    public final Map<Integer, byte[]> trafficTextures = new HashMap<>();
    /** The single taps sent, as {x, y}. */
    public final List<float[]> taps = new ArrayList<>();

    /** The overlay bundle of the engine id, or null when the id has none. */
    public GLOverlayBundle getOverlayBundle(int engineId) {
        return bundles.get(engineId);
    }

    public void setTrafficStyleWithTextureData(int engineId, byte[] texture) {
        trafficTextures.put(engineId, texture);
    }

    public void addGestureSingleTapMessage(float x, float y) {
        taps.add(new float[] {x, y});
    }
}
