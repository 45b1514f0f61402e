/*
 * The parsed detail of one movie: its text fields, the number of play URLs and the titles of the
 * 40-episode pages. Stored by VODMovieDetailDao; pageTitles goes to one text column through
 * PageTitlesConverter.
 */
package com.models.vod.datas;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VODMovieDetail {
    private Long id;
    private String title;
    private String area;
    private String language;
    private String year;
    private String director;
    private String actor;
    private String content;
    private String imgUrl;
    /**
     * Text such as "90 min"; the tests feed the reply's long field (90) and expect this form.
     */
    private String duration;
    private int playUrlNum;
    /**
     * One label per block of up to 40 URLs, numbered from 1. For example, 95 URLs give "1-40",
     * "41-80", "81-95", and a single URL gives "1-1".
     */
    private List<String> pageTitles;

    /* Page titles ("1-40", "41-80", ...) joined by commas in the database. */
    public static class PageTitlesConverter implements PropertyConverter<List<String>, String> {
        /**
         * Column to list, used when greenDAO loads a row.
         */
        @Override
        public List<String> convertToEntityProperty(String value) {
            // String.split on "" returns one empty string, so the empty column is special-cased to
            // an empty list. The result is a fresh ArrayList because Arrays.asList alone is
            // fixed-size and could not be added to.
            return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split(",")));
        }

        /**
         * List to column, used when greenDAO writes a row.
         */
        @Override
        public String convertToDatabaseValue(List<String> list) {
            // Titles must hold no comma or they come back split into extra entries. An empty list
            // is stored as "", which the other direction reads back as an empty list.
            return String.join(",", list);
        }
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }
    public String getActor() { return actor; }
    public void setActor(String actor) { this.actor = actor; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public int getPlayUrlNum() { return playUrlNum; }
    public void setPlayUrlNum(int playUrlNum) { this.playUrlNum = playUrlNum; }
    public List<String> getPageTitles() { return pageTitles; }
    public void setPageTitles(List<String> pageTitles) { this.pageTitles = pageTitles; }
}
