// Stand-in for the map engine's overlay bundle: a plain list for this library's callers.
package com.autonavi.base.ae.gmap.gloverlay;

import java.util.ArrayList;
import java.util.List;

public class GLOverlayBundle {
    public final List<BaseMapOverlay> overlays = new ArrayList<>();

    public void addOverlay(BaseMapOverlay overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(BaseMapOverlay overlay) {
        overlays.remove(overlay);
    }
}
