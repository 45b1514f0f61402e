/*
 * One episode URL of a movie (kid/pid/mid) at position urlIndex; in the user database it also keeps
 * the saved play progress. Stored by VODMovieUrlDao.
 */
package com.models.vod.datas;

public class VODMovieUrl {
    private Long id;
    private int kid;
    private int pid;
    private int mid;
    /**
     * saveMovieUrl matches on kid, mid and url. A second save of "u" with progress 20 updates the
     * 10 row, while url "v" adds a new row.
     */
    private String url;
    /**
     * Position in the movie's URL list. With playPos 41 the detail tests expect the stored play
     * URL "u41", the entry at index 41.
     */
    private int urlIndex;
    /**
     * Saved play position and length. They are deleted with the record once neither history nor
     * favourite flag is left.
     */
    private long playProgress;
    private long playTotalProgress;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getKid() { return kid; }
    public void setKid(int kid) { this.kid = kid; }
    public int getPid() { return pid; }
    public void setPid(int pid) { this.pid = pid; }
    public int getMid() { return mid; }
    public void setMid(int mid) { this.mid = mid; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getUrlIndex() { return urlIndex; }
    public void setUrlIndex(int urlIndex) { this.urlIndex = urlIndex; }
    public long getPlayProgress() { return playProgress; }
    public void setPlayProgress(long playProgress) { this.playProgress = playProgress; }
    public long getPlayTotalProgress() { return playTotalProgress; }
    public void setPlayTotalProgress(long playTotalProgress) { this.playTotalProgress = playTotalProgress; }
}
