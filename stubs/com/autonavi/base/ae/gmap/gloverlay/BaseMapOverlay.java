// Stand-in for the map engine's overlay base: plain state for this library's callers.
package com.autonavi.base.ae.gmap.gloverlay;

public class BaseMapOverlay {
}
