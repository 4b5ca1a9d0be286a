/*
 * Holds one fee file's app, cp and channel data with its fee points. It finds a point by alias,
 * code or price with a linear scan that returns the first match, or null when none matches.
 * sdkType and minVersion are not set by the constructor and stay 0 until assigned.
 */
package cn.egame.terminal.sdk.pay.tv.model;

import java.util.List;

/**
 * 计费文件内容
 */
public class FeeInfo {
    public String cpCode;
    public String cpName;
    public long appId;
    public String appName;
    public String gameCode;
    public int gameType;
    public List<FeePoint> feePoints;
    public long[] channels;
    public List<String> packageNames;
    public int sdkType;
    public int minVersion;

    public FeeInfo(String cpCode, String cpName, long appId, String appName, String gameCode, int gameType,
                   List<FeePoint> feePoints, long[] channels, List<String> packageNames) {
        this.cpCode = cpCode;
        this.cpName = cpName;
        this.appId = appId;
        this.appName = appName;
        this.gameCode = gameCode;
        this.gameType = gameType;
        this.feePoints = feePoints;
        this.channels = channels;
        this.packageNames = packageNames;
    }

    /** 按道具别名或道具代码查找计费点 */
    public FeePoint getFeePointByToolsAliasOrToolsCode(String aliasOrCode) {
        for (FeePoint point : feePoints) {
            // The code is matched against the decimal text of toolsFlag, e.g. "5" finds a point
            // whose toolsFlag is 5. aliasOrCode must not be null, since equals is called on it.
            if (aliasOrCode.equals(point.toolsAlias) || aliasOrCode.equals(String.valueOf(point.toolsFlag))) {
                return point;
            }
        }
        return null;
    }

    /** 按金额（元）查找计费点 */
    public FeePoint getFeePointByToolsMoney(int money) {
        for (FeePoint point : feePoints) {
            if (point.toolsMoney == money) {
                return point;
            }
        }
        return null;
    }
}
