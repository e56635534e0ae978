/*
 * Holds one process-wide set of init values (a dynamic ad id, three tt strings and an H5 URL) that
 * callers read and write through getInstance and plain getters and setters.
 */
package com.galratro.core.common.bean;

public class InitInfoBean {
    private static InitInfoBean sInstance;
    /*动态广告id*/
    private int dynamic_adid;
    private String tt_app_name;
    private String tt_app_id;
    private String tt_channel;

    private String h5kf_url;

    private InitInfoBean() {

    }

    public String getH5kf_url() {
        return h5kf_url;
    }

    public void setH5kf_url(String h5kf_url) {
        this.h5kf_url = h5kf_url;
    }

    /**
     * Creates the instance lazily on first call, without locking, so every caller shares and
     * mutates the same fields.
     */
    public static InitInfoBean getInstance() {
        if (sInstance == null) {
            sInstance = new InitInfoBean();
        }
        return sInstance;
    }
    /**
     * Reads 0 until a setter stores a value.
     */
    public int getDynamic_adid() {return dynamic_adid;}
    public void setDynamic_adid(int dynamic_adid) {this.dynamic_adid = dynamic_adid;}
    public String getTt_app_name() {return tt_app_name;}
    public void setTt_app_name(String tt_app_name) {this.tt_app_name = tt_app_name;}
    public String getTt_app_id() {return tt_app_id;}
    public void setTt_app_id(String tt_app_id) {this.tt_app_id = tt_app_id;}
    public String getTt_channel() {return tt_channel;}
    public void setTt_channel(String tt_channel) {this.tt_channel = tt_channel;}
}
