/*
 * One category of the VOD catalogue, also used for the area (kid -2) and language (kid -3) filters
 * under pid -4. Carries the paging counters the movie parsers keep up to date. Stored by VODKindDao.
 */
package com.models.vod.datas;

public class VODKind {
    /**
     * Row key of the stored kind; a Long, so it can be null before the row is saved.
     */
    private Long id;
    /**
     * Category id taken from the reply's id field. The tests use negative kids for entries the
     * parsers build themselves: -1, -2, -3, and -5, which is the "All" entry placed first among
     * top kinds.
     */
    private int kid;
    /**
     * Parent kid. Top-level kinds have pid 0, and a kind's children are the rows whose pid equals
     * its kid.
     */
    private int pid;
    /**
     * Order among siblings: VodDataTest expects a kind with sort 1 listed before one with sort 2.
     */
    private int sort;
    private String name;
    /**
     * UI paging: a reset rewinds the index to -1 in both tests, and with 10 movies a page a total
     * of 205 gives 21 UI pages.
     */
    private int uiPageIndex;
    private int uiPageTotalNum;
    private int cachePageIndex;
    /**
     * In CrVodDataTest a total of 300 gives cachePageMod 12 and 3 cache pages.
     */
    private int cachePageMod;
    private int cachePageTotalNum;
    /**
     * Last totalCount the server reported. A smaller new total moves the page indexes back and
     * sets the parser's reload flag.
     */
    private int totalMovieNum;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getKid() { return kid; }
    public void setKid(int kid) { this.kid = kid; }
    public int getPid() { return pid; }
    public void setPid(int pid) { this.pid = pid; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getUiPageIndex() { return uiPageIndex; }
    public void setUiPageIndex(int uiPageIndex) { this.uiPageIndex = uiPageIndex; }
    public int getUiPageTotalNum() { return uiPageTotalNum; }
    public void setUiPageTotalNum(int uiPageTotalNum) { this.uiPageTotalNum = uiPageTotalNum; }
    public int getCachePageIndex() { return cachePageIndex; }
    public void setCachePageIndex(int cachePageIndex) { this.cachePageIndex = cachePageIndex; }
    public int getCachePageMod() { return cachePageMod; }
    public void setCachePageMod(int cachePageMod) { this.cachePageMod = cachePageMod; }
    public int getCachePageTotalNum() { return cachePageTotalNum; }
    public void setCachePageTotalNum(int cachePageTotalNum) { this.cachePageTotalNum = cachePageTotalNum; }
    public int getTotalMovieNum() { return totalMovieNum; }
    public void setTotalMovieNum(int totalMovieNum) { this.totalMovieNum = totalMovieNum; }
}
