/*
 * One movie: a catalogue entry of a kind, or in the user database the single history/favourite
 * record of a kid/pid/mid (both flags on one row). Stored by VODMovieDao.
 */
package com.models.vod.datas;

public class VODMovie {
    private Long id;
    private int kid;
    private int pid;
    private int mid;
    private String title;
    private String img;
    private int playPos;
    private boolean isHistory;
    private boolean isFav;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getKid() { return kid; }
    public void setKid(int kid) { this.kid = kid; }
    public int getPid() { return pid; }
    public void setPid(int pid) { this.pid = pid; }
    public int getMid() { return mid; }
    public void setMid(int mid) { this.mid = mid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getPlayPos() { return playPos; }
    public void setPlayPos(int playPos) { this.playPos = playPos; }
    public boolean getIsHistory() { return isHistory; }
    public void setIsHistory(boolean isHistory) { this.isHistory = isHistory; }
    public boolean getIsFav() { return isFav; }
    public void setIsFav(boolean isFav) { this.isFav = isFav; }
}
