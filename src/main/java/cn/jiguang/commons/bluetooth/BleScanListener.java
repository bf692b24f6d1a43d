package cn.jiguang.commons.bluetooth;

import cn.jiguang.commons.bean.BleInfo;

/** Gets exactly one of the two callbacks per scan. */
public interface BleScanListener {
    void onSuccess(BleInfo info);

    /**
     * Called instead of onSuccess; the reason is given as text.
     */
    void onError(String reason);
}
