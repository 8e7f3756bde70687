/*
 * Maps a named counter row to the INFO_LOG table, keeping a name, a count and a version string for
 * it. ICON_LOG is one name value for such a row; it is static and not annotated, so it is never
 * stored as a column.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 展示记录
 */
@Table(name = "INFO_LOG")
public class GTLogModel extends GTBaseDBModel {

    public static String ICON_LOG = "iconlog";

    @Column(name = "name")
    private String name;

    /**
     * Kept as a String column, so any arithmetic on the count needs parsing and then writing back
     * as text.
     */
    @Column(name = "logcount")
    private String logcount;

    @Column(name = "logVersion")
    private String logVersion;

    public String getLogVersion() {
        return logVersion;
    }

    public void setLogVersion(String logVersion) {
        this.logVersion = logVersion;
    }

    public String getLogcount() {
        return logcount;
    }

    public void setLogcount(String logcount) {
        this.logcount = logcount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
