/*
 * Stores one cell-tower reading, meaning its ids, operator, network and radio type plus signal
 * strength, and toString builds a log line from them.
 */
package cn.jiguang.commons.info;

import text.StringHelper;

public class CellInfo {
    /**
     * cid is the only long id, so it can hold values beyond int range that lac, mcc and mnc
     * cannot.
     */
    public long cid;
    public int lac;
    public int mcc;
    public int mnc;
    public String operatorName;
    public String operatorCode;
    public String networkType;
    public String radioType;
    public int signal;

    @Override
    public String toString() {
        return StringHelper.finish(new StringBuilder("CellInfoResult{cid=").append(cid).append("").append(lac).append("")
                .append(mcc).append("").append(mnc).append(", operator='").append(operatorName).append("").append(operatorCode)
                .append("', networkType='").append(networkType).append("', radioType='").append(radioType).append(""), signal, "'}");
    }
}
