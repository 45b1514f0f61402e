/*
 * A source name known to the user database; the area parsers look each area/language name up here.
 * Stored by SrcName2OthDao.
 */
package com.models.vod.datas;

public class SrcName2Oth {
    private Long id;
    private String srcName;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getSrcName() { return srcName; }
    public void setSrcName(String srcName) { this.srcName = srcName; }
}
