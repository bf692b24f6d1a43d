// Stand-in for the map engine's cross overlay: plain state for this library's callers.
package com.autonavi.base.ae.gmap.gloverlay;

public class CrossVectorOverlay extends BaseMapOverlay {
}
