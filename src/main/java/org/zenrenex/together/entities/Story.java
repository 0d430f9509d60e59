/*
 * Holds one story: its title, author, link, hero image and caption, body text and the species it
 * concerns, each set through its own setter. Species are kept in a HashSet, and Species compares
 * by position alone, so two entries with the same position count once. Only the publication date
 * setter transforms its input; every other accessor stores or returns the value as given.
 */
package org.zenrenex.together.entities;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class Story implements Serializable {

    private static final long serialVersionUID = 8105428891693504763L;
    private HashSet<Species> mSpeciesList;
    private String mTitle;
    private String mOriginalAuthor;

    private String mPublicationDate;
    private String mUrl;
    private String mHeroImageUrl;
    private String mHeroImageCaption;
    private String mBody;

    public HashSet<Species> getmSpeciesList() {
        return mSpeciesList;
    }

    public void setmSpeciesList(HashSet<Species> mSpeciesList) {
        this.mSpeciesList = mSpeciesList;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmOriginalAuthor() {
        return mOriginalAuthor;
    }

    public void setmOriginalAuthor(String mOriginalAuthor) {
        this.mOriginalAuthor = mOriginalAuthor;
    }

    public String getmPublicationDate() {
        return mPublicationDate;
    }

    /**
     * Parses the input as yyyy-MM-dd and stores it as the default locale's full month name, then
     * the day padded to two digits, a comma and the year. For example, day 5 becomes 05 after the
     * month name. If parsing fails, the raw string is stored unchanged and the stack trace is
     * printed.
     */
    public void setmPublicationDate(String mPublicationDate) {
        try {
            final String OLD_FORMAT = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.getDefault());
            Date date = sdf.parse(mPublicationDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Calendar.MONTH is zero-based, which matches the index into getMonths(), so month 0
            // picks the first month name.
            this.mPublicationDate = new DateFormatSymbols().getMonths()[cal.get(Calendar.MONTH)]
                    + " " + String.format("%02d", cal.get(Calendar.DATE)) + ", "
                    + cal.get(Calendar.YEAR);

        } catch (ParseException e) {
            this.mPublicationDate = mPublicationDate;
            e.printStackTrace();
        }

    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmHeroImageUrl() {
        return mHeroImageUrl;
    }

    public void setmHeroImageUrl(String mHeroImageUrl) {
        this.mHeroImageUrl = mHeroImageUrl;
    }

    public String getmHeroImageCaption() {
        return mHeroImageCaption;
    }

    public void setmHeroImageCaption(String mHeroImageCaption) {
        this.mHeroImageCaption = mHeroImageCaption;
    }

    public String getmBody() {
        return mBody;
    }

    public void setmBody(String mBody) {
        this.mBody = mBody;
    }

}
