package com.lanrinex.nanobox.mnq;

/**
 * 模拟器检测结果
 */
public class CheckResult {

    /** 是否为模拟器 */
    private boolean mnq;
    /** 服务器判定所依据的规则码 */
    private int ruleCode;
    /** 服务器记录的设备id */
    private int did;
    /** 提示语 */
    private String tips;

    public boolean isMnq() {
        return mnq;
    }

    public void setMnq(boolean mnq) {
        this.mnq = mnq;
    }

    public int getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(int ruleCode) {
        this.ruleCode = ruleCode;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
