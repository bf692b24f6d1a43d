/*
 * Holds one collect-and-report configuration as private fields with getters and setters, plus JSON
 * and debug-string output. Values arrive through the setters, stay at Java's default 0 until set,
 * and are read back through the getters. reportDelay has a setter but no getter, so it leaves the
 * object only through toJson and toString.
 */
package cn.jiguang.commons.info;

import com.huawei.hms.adapter.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class DataConfig {
    private int configId;
    private long coolStartCollectDelay;//启动采集延迟
    private long reportDelay;//启动上报延迟
    private long collectInterval;//采集间隔
    private long reportInterval;//上报间隔
    private int backgroundState;//后台状态
    private int methodFreq;//方法threshold
    private long registerProtectionTime;//保护期
    private long expiredTime;  // 配置过期时间
    private int collectCount;  // 配置一次采集条数

    public long getCoolStartCollectDelay() {
        return coolStartCollectDelay;
    }

    public long getCollectInterval() {
        return collectInterval;
    }

    public long getRegisterProtectionTime() {
        return registerProtectionTime;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public int getBackgroundState() {
        return backgroundState;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Widens the int field to long on return, so a stored 500 comes back as 500L.
     */
    public long getCollectCount() {
        return collectCount;
    }

    public int getMethodFreq() {
        return methodFreq;
    }

    public int getConfigId() {
        return configId;
    }

    /**
     * Takes an int and widens it into the long field, so no value above Integer.MAX_VALUE can be
     * set here. The same holds for setReportDelay, setReportInterval and setCollectInterval.
     */
    public void setCoolStartCollectDelay(int coolStartCollectDelay) {
        this.coolStartCollectDelay = coolStartCollectDelay;
    }

    public void setReportDelay(int reportDelay) {
        this.reportDelay = reportDelay;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public void setCollectInterval(int collectInterval) {
        this.collectInterval = collectInterval;
    }

    public void setMethodFreq(int methodFreq) {
        this.methodFreq = methodFreq;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setBackgroundState(int backgroundState) {
        this.backgroundState = backgroundState;
    }

    /**
     * Unlike the delay and interval setters, this one and setExpiredTime accept a full long.
     */
    public void setRegisterProtectionTime(long registerProtectionTime) {
        this.registerProtectionTime = registerProtectionTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    /**
     * jsonObject stays null if any chained put throws JSONException, so callers must handle a null
     * return. Otherwise it returns the fully built object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject()
                    .put("", configId)
                    .put("", coolStartCollectDelay)
                    .put("", reportDelay)
                    .put("", this.collectInterval)
                    .put("", reportInterval)
                    .put("", backgroundState)
                    .put("", methodFreq)
                    .put("", registerProtectionTime)
                    .put("", expiredTime)
                    .put("", collectCount);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including reportDelay, which has no getter.
        // a_2.h receives the builder, collectCount and the closing brace.
        return a_2.h(new StringBuilder("JDataConfig{id=").append(configId).append(", coolStartCollectDelay=").append(coolStartCollectDelay)
                .append(", reportDelay=").append(reportDelay).append(", collectInterval=").append(collectInterval).append(", reportInterval=")
                .append(reportInterval).append(", backgroundState=").append(backgroundState).append(", methodFreq=").append(methodFreq)
                .append(", registerProtectionTime=").append(registerProtectionTime).append(", expiredTime=").append(expiredTime)
                .append(", collectCount="), collectCount, '}');
    }
}
