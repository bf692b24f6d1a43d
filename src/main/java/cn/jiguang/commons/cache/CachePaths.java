/*
 * Groups cache-related string constants as interface fields, which Java makes implicitly public,
 * static and final, so each is computed once when the interface is first initialized. The
 * top-level directory names and the keys in ConfigKeys come from StringDecoder.decode, while the
 * second set of directory names comes from ByteDecoder.decode. The names in CacheFileNames are
 * each produced by a_2.d from the platform separator and a file name.
 */
package cn.jiguang.commons.cache;

import cn.jiguang.codec.ByteDecoder;
import cn.jiguang.commons.security.StringDecoder;

import com.huawei.hms.adapter.a_2;

import java.io.File;

public interface CachePaths {
    String baseDir = StringDecoder.decode(new byte[]{});
    String logDir = StringDecoder.decode(new byte[]{});
    String reportDir = StringDecoder.decode(new byte[]{});
    String configDir = StringDecoder.decode(new byte[]{});
    String tempDir = StringDecoder.decode(new byte[]{});
    /**
     * Nested interface constants are likewise implicitly public static final; the six keys fall
     * into two groups of three.
     */
    interface ConfigKeys {

        String keyOne = StringDecoder.decode(new byte[]{});
        String keyTwo = StringDecoder.decode(new byte[]{});
        String keyThree = StringDecoder.decode(new byte[]{});

        String keyFour = StringDecoder.decode(new byte[]{});
        String keyFive = StringDecoder.decode(new byte[]{});
        String keySix = StringDecoder.decode(new byte[]{});
    }

    /**
     * These five directory names go through ByteDecoder rather than the StringDecoder used for the
     * names above.
     */
    String userDir = ByteDecoder.decode(new byte[]{});
    String dataDir = ByteDecoder.decode(new byte[]{});
    String sdkDir = ByteDecoder.decode(new byte[]{});
    String pluginDir = ByteDecoder.decode(new byte[]{});
    String extraDir = ByteDecoder.decode(new byte[]{});

    interface CacheFileNames {
        /**
         * The platform path separator, for example "/" on Android, is shared as the first argument
         * of every a_2.d call below.
         */
        String separator = "" + File.separator;
        String afmCache = a_2.d(separator, "afm.cache");
        String scCatch = a_2.d(separator, "sc.catch");
        String lcCache = a_2.d(separator, "lc.cache");
        String adCache = a_2.d(separator, "ad.cache");
        String arCache = a_2.d(separator, "ar.cache");
        String abCache = a_2.d(separator, "ab.cache");
        String asCache = a_2.d(separator, "as.cache");
        String abkCache = a_2.d(separator, "abk.cache");
        String afbCache = a_2.d(separator, "afb.cache");
        String afsCache = a_2.d(separator, "afs.cache");

        /**
         * Unlike its neighbours, this entry passes an empty file name to a_2.d.
         */
        String rootDir = a_2.d(separator, "");
        String apCache = a_2.d(separator, "ap.cache");
        String eSCache = a_2.d(separator, "e_s.cache");
        String eSTemp = a_2.d(separator, "e_s.temp");
    }

}
