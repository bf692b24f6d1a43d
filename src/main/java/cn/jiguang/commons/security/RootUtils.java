/*
 * Decides whether the device looks rooted by running a chain of independent probes and reporting
 * true as soon as one fires. The probes check build tags, known su file paths, a command run with
 * "su" as its argument, installed packages from a fixed list, two settings-write permissions held
 * by this app, three system properties, and writable system directories. Each probe catches its
 * own exceptions, logs them and treats that signal as absent. The package and permission probes
 * need a Context from ContextHolder and report false without one. Nothing is cached, so every call
 * to isDeviceRooted repeats the probes.
 */
package cn.jiguang.commons.security;

import common.ErrorLogger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Abstract with only static members, so it is used through isDeviceRooted and never instantiated.
 */
public abstract class RootUtils {
    // Encoded command name, decoded at runtime and run together with "su"
    private static final byte[] ENCODED_COMMAND = {15, 106, 113, 101, 101, 85, 77, 54, 112, 116, 120, 94, 15, 110, 96, 127, 114, 88};
    private static final String TAG = "RootUtils";

    /**
     * Returns true for the first matching property: ro.debuggable equal to "1", ro.secure equal to
     * "0", or ro.build.type equal to "userdebug". A null value skips that property. Any exception
     * ends the whole check with false, so the properties after it are not read.
     */
    private static boolean checkBuildProperties() {
        try {
            String[] properties = {"ro.debuggable", "ro.secure", "ro.build.type"};
            // The bound 3 matches the array length, so adding a property means changing both.
            for (int i = 0; i < 3; i++) {
                String property = properties[i];
                String value = SystemPropertyUtils.get(property);
                if (value != null) {
                    if (property.equals("ro.debuggable") && "1".equals(value)) {
                        cn.jiguang.commons.logging.Logger.debug(TAG, "Device is debuggable");
                        return true;
                    }
                    if (property.equals("ro.secure") && "0".equals(value)) {
                        cn.jiguang.commons.logging.Logger.debug(TAG, "Device is not secure");
                        return true;
                    }
                    if (property.equals("ro.build.type") && "userdebug".equals(value)) {
                        cn.jiguang.commons.logging.Logger.debug(TAG, "Build type is userdebug");
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Error checking build properties: "), TAG);
            return false;
        }
    }

    /**
     * Unlike checkBuildProperties, an exception on one permission is logged and the loop goes on
     * to the next one.
     */
    private static boolean checkDangerousPermissions() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            cn.jiguang.commons.logging.Logger.warn(TAG, "Context is null, cannot check dangerous permissions");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        for (String permission : DANGEROUS_PERMISSIONS) {
            try {
                // The check is made against this app's own package name, so it reports what the
                // calling app holds, not what any other package holds.
                if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    cn.jiguang.commons.logging.Logger.debug(TAG, "Dangerous permission granted: " + permission);
                    return true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e, com.huawei.hms.adapter.a_2.k("Error checking permission ", permission, ": "), TAG);
            }
        }
        return false;
    }

    /**
     * File.exists is also true for directories, so entries such as "/su/bin" match a folder. A
     * SecurityException is only logged as a warning, other exceptions go to ErrorLogger, and in
     * both cases the next path is still tried.
     */
    private static boolean checkRootFiles() {
        for (String path : ROOT_PATHS) {
            try {
                if (new File(path).exists()) {
                    cn.jiguang.commons.logging.Logger.debug(TAG, "Root file found: " + path);
                    return true;
                }
            } catch (SecurityException e) {
                cn.jiguang.commons.logging.Logger.warn(TAG, "Security exception checking root file " + path + ": " + e.getMessage());
            } catch (Exception e) {
                ErrorLogger.log(e, com.huawei.hms.adapter.a_2.k("Error checking root file ", path, ": "), TAG);
            }
        }
        return false;
    }

    private static boolean checkRootPackages() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            cn.jiguang.commons.logging.Logger.warn(TAG, "Context null, cannot check root packages");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : ROOT_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed.
                // Reaching the next line therefore means the package is present, and that
                // exception is the normal "absent" case, which is ignored silently.
                packageManager.getPackageInfo(packageName, 0);
                cn.jiguang.commons.logging.Logger.debug(TAG, "Root package found: " + packageName);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            } catch (Exception e) {
                ErrorLogger.log(e, com.huawei.hms.adapter.a_2.k("Error checking package ", packageName, ": "), TAG);
            }
        }
        return false;
    }

    /**
     * Runs a two-element command: the decoded name followed by "su". Only the first line of
     * standard output is read and the exit code is not checked, so any non-empty first line counts
     * as a hit. An IOException is logged at debug level as "not found" rather than as an error.
     */
    private static boolean checkSuBinary() {
        String[] command = {StringDecoder.decode(ENCODED_COMMAND), "su"};
        Process process = null;
        boolean found = false;
        try {
            process = ProcessRunner.exec(command);
            if (process == null) {
                return false;
            }
            // try-with-resources closes the reader before the finally block destroys the process.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line = bufferedReader.readLine();
                // TextUtils.isEmpty covers both a null line (the stream ended with no output) and
                // an empty one.
                if (!TextUtils.isEmpty(line)) {
                    cn.jiguang.commons.logging.Logger.debug(TAG, "SU binary found at: " + line);
                    found = true;
                }
            }
        } catch (IOException e) {
            cn.jiguang.commons.logging.Logger.debug(TAG, "SU binary not found: " + e.getMessage());
        } catch (Exception e) {
            cn.jiguang.commons.logging.Logger.warn(TAG, "Error checking SU binary: " + e.getMessage());
        } finally {
            // The process is null when exec returned null or threw, so destroy runs only for a
            // process that actually started.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("Error destroying process: "), TAG);
                }
            }
        }
        return found;
    }

    /**
     * For example, a Build.TAGS of "release-keys" gives false and "test-keys" gives true. A null
     * value gives false.
     */
    private static boolean checkTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private static boolean checkWritableSystemPaths() {
        String[] paths = {"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/cache", "/data", "/dev"};
        for (int i = 0; i < 9; i++) {
            String path = paths[i];
            try {
                File file = new File(path);
                // canWrite is evaluated for this app's process, so a true result means the app
                // itself can write to that system path.
                if (file.exists() && file.canWrite()) {
                    cn.jiguang.commons.logging.Logger.debug(TAG, "Writable system path found: " + path);
                    return true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e, com.huawei.hms.adapter.a_2.k("Error checking path ", path, ": "), TAG);
            }
        }
        return false;
    }

    public static boolean isDeviceRooted() {
        // The || operator short-circuits, so later probes, including the process launch in
        // checkSuBinary, run only when every earlier one found nothing. The writable-path check
        // runs only when all six others return false.
        if (checkTestKeys() || checkRootFiles() || checkSuBinary() || checkRootPackages() || checkDangerousPermissions() || checkBuildProperties()) {
            return true;
        }
        return checkWritableSystemPaths();
    }

    /**
     * These arrays are declared after the methods that use them, but they are still initialised
     * when the class loads, before any static method runs.
     */
    private static final String[] ROOT_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su", "/su/bin", "/system/xbin/daemonsu", "/system/etc/init.d/99SuperSUDaemon", "/dev/com.koushikdutta.superuser.daemon/", "/system/etc/.has_su_daemon", "/system/etc/.installed_su_daemon", "/dev/.mount_rw/"};
    /**
     * Matched by exact package name through getPackageInfo.
     */
    private static final String[] ROOT_PACKAGES = {"com.devadvance.rootcloak", "com.devadvance.rootcloakplus", "com.koushikdutta.superuser", "com.thirdparty.superuser", "eu.chainfire.supersu", "com.noshufou.android.su", "com.yellowes.su", "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root", "com.alephzain.framaroot"};
    private static final String[] DANGEROUS_PERMISSIONS = {"android.permission.WRITE_SECURE_SETTINGS", "android.permission.WRITE_SETTINGS"};
}
