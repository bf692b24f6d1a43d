// Stand-in for the map engine's route overlay: plain state for this library's callers.
package com.autonavi.base.ae.gmap.gloverlay;

public class RouteOverlayInner extends BaseMapOverlay {
}
