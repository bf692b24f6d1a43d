// Stand-in for the map engine's nearby-search uploader: plain state for this library's callers.
package com.amap.api.col._3nsl;

import android.os.Handler;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.nearby.UploadInfo;

public class Y5 {
    /** What the result message carries. */
    public Object a;
    /** The handler that gets the result. */
    public Handler d;
    /** Set while automatic upload runs. */
    public boolean h;

    public Y5(Object a, Handler d) {
        this.a = a;
        this.d = d;
    }

    /** Checks the upload: the result code, success when it has a user id and a point. */
    public int a(UploadInfo info) {
        if (info == null) {
            return AMapException.CODE_AMAP_CLIENT_NEARBY_NULL_RESULT;
        }
        if (info.getUserID() == null || info.getUserID().isEmpty()) {
            return AMapException.CODE_AMAP_CLIENT_USERID_ILLEGAL;
        }
        if (info.getPoint() == null) {
            return AMapException.CODE_AMAP_CLIENT_UPLOAD_LOCATION_ERROR;
        }
        return AMapException.CODE_AMAP_SUCCESS;
    }
}
