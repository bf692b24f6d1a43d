package cn.jiguang.commons.security;

import logging.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import cn.jiguang.commons.log.LogUtil;
import cn.jiguang.commons.info.BatteryInfo;

/**
 * Battery information utilities
 */
public abstract class BatteryUtils {
    private static final String TAG = "BatteryUtils";
    
    // 缓存电池信息，避免频繁调用导致的性能问题
    // volatile保证多线程环境下的可见性
    private static volatile BatteryInfo batteryInfo;
    /**
     * Time of the last fetch in epoch milliseconds. It is paired with batteryInfo for the 5-second
     * cache.
     */
    private static volatile long lastUpdateTime;
    
    /**
     * 映射电池充电状态
     * 按照 Android BatteryManager 标准进行状态映射
     *
     * @param status Android标准充电状态
     * @return 映射后的状态值
     */
    private static int mapChargingStatus(int status) {
        // Discharging and not-charging both become 1, and any unlisted value becomes -1.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                return 0;  // 未知状态
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return 2;  // 充电状态
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return 1;  // 放电或未充电
            case BatteryManager.BATTERY_STATUS_FULL:
                return 3;  // 已充满
            default:
                return -1;      // 其他状态
        }
    }

    /**
     * Get current battery information with caching
     *
     *
     * @return BatteryInfo object containing battery information
     */
    public static BatteryInfo getBatteryInfo() {
        // 缓存电池信息5秒，避免频繁调用导致的性能问题
        long currentTime = System.currentTimeMillis();
        // fetchBatteryInfo never returns null, so after the first call only the 5000 ms age
        // decides whether to refetch. Failed fetches are cached too, as a default BatteryInfo.
        if (batteryInfo == null || currentTime - lastUpdateTime >= 5000L) {
            batteryInfo = fetchBatteryInfo();
            lastUpdateTime = currentTime;
        }
        return batteryInfo;
    }
    
    /**
     * Fetch battery information from system
     *
     *
     * @return BatteryInfo object containing battery information
     */
    private static BatteryInfo fetchBatteryInfo() {
        // On a missing context or a failed sticky intent, this default object is returned unfilled
        // rather than null.
        BatteryInfo info = new BatteryInfo();
        try {
            Context context = ContextHolder.getContext();
            if (context == null) {
                LogUtil.warn(TAG, "Context null, cannot get battery info");
                return info;
            }
            
            // A null receiver only reads the current sticky ACTION_BATTERY_CHANGED intent, so
            // nothing stays registered.
            Intent batteryStatus = StickyIntentHelper.registerReceiver(context,
                null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                false
            );

            if (batteryStatus != null) {
                fillBatteryInfo(batteryStatus, info);
            } else {
                LogUtil.warn(TAG, "Failed to get battery status intent");
            }
        } catch (Exception e) {
            Logger.logError(e, new StringBuilder("Error fetching battery info: "),  TAG);
        }
        return info;
    }
    
    /**
     * Fill battery information from intent
     *
     *
     * @param batteryStatus Battery status intent
     * @param info BatteryInfo object to fill
     */
    private static void fillBatteryInfo(Intent batteryStatus, BatteryInfo info) {
        // Battery level calculation with validation
        // 电池电平计算和校验
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // 参数校验，避免异常值
        if (level == -1 || scale == -1 || scale <= 0) {
            info.level = -1;
        } else {
            // 使用 Math.round 进行四舍五入
            info.level = Math.round((level * 100.0f) / scale);
        }
        // The raw scale is stored as is, including -1 or other non-positive values.
        info.scale = scale;
        
        // Charging status
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int mappedStatus = mapChargingStatus(status);

        info.status = mappedStatus;
        
        // Temperature
        int temperatureValue = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        // Store raw value from system (already in 0.1°C units)
        // 存储系统原始值（单位：0.1°C）
        info.temperature = temperatureValue == -1 ? -1 : temperatureValue;
        
        // Voltage
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // Store value in millivolts (mV)
        // 存储电压值（单位：毫伏）
        info.voltage = voltage == -1 ? -1 : voltage;
        
        // Set charging states
        // 充电中或已充满都视为充电状态
        info.isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || 
                         (status == BatteryManager.BATTERY_STATUS_FULL);
        
        // Charging type
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        
        // Validate charging plug type
        // 校验充电类型值，避免异常值
        boolean isValidPlugType = (plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                                  plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                                  plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);

    
        // Only AC, USB or wireless count as plugged. The raw value, including -1 or any other
        // value, is still kept in plugged.
        info.isPlugged = isValidPlugType;
        info.plugged = plugged;
    }
}
