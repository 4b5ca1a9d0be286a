/*
 * One priced item of a fee file; FeeInfo matches it by toolsAlias, by toolsFlag as decimal text,
 * or by exact toolsMoney.
 */
package cn.egame.terminal.sdk.pay.tv.model;

/**
 * 计费点
 */
public class FeePoint {
    public long id;
    public int toolsMoney;
    public long toolsFlag;
    public String toolsName;
    public String toolsAlias;

    public FeePoint(long id, int toolsMoney, long toolsFlag, String toolsName, String toolsAlias) {
        this.id = id;
        this.toolsMoney = toolsMoney;
        this.toolsFlag = toolsFlag;
        this.toolsName = toolsName;
        this.toolsAlias = toolsAlias;
    }
}
