/*
 * Holds a battery snapshot as public mutable fields and renders it as a debug string or as JSON.
 * toJson carries the five numeric readings. toFullJson starts from toJson's object and adds the
 * three charging fields, so both outputs share one key layout.
 */
package cn.jiguang.commons.info;

import com.huawei.hms.adapter.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryInfo {
    /**
     * A -1 in any int field, rather than 0, means the value was never assigned after construction.
     */
    public int level = -1; //当前电量
    public int scale = -1; //电量刻度，默认：-1
    public int status = -1; //电池状态，默认：-1
    public int temperature = -1; //电池温度，默认：-1
    public int voltage = -1; //电池电压，默认：-1
    public boolean isCharging = false; //是否正在充电
    public boolean isPlugged = false; //是否接通电源
    public int plugged = -1; //充电类型，默认：-1

    @Override
    public String toString() {
        return a_2.h(new StringBuilder("JBatteryInfo{level=").append(level).append(", scale=").append(scale)
                .append(", status=").append(status).append(", temperature=").append(temperature)
                .append(", voltage=").append(voltage).append(", isCharging=").append(isCharging)
                .append(", isPlugged=").append(isPlugged).append(", plugged="), plugged, '}');
    }

    public JSONObject toFullJson() {
        // Builds on toJson's object, so any change to toJson's keys also changes this output.
        JSONObject jsonObject = toJson();
        try {
            jsonObject.put("plugged", plugged);
            jsonObject.put("isPlugged", isPlugged);
            jsonObject.put("isCharging", isCharging);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Leaves out plugged, isPlugged and isCharging; only toFullJson writes those.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("scale", scale);
            jsonObject.put("status", status);
            jsonObject.put("voltage", voltage);
            jsonObject.put("temperature", temperature);

        } catch (JSONException ignored) {
        }
        // The object is returned even if a put failed, so the caller still gets the keys written
        // before the exception.
        return jsonObject;
    }
}
