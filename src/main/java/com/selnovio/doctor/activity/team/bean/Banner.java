/*
 * Serializable holder for one banner's picture id, link, picture URL and title.
 */
package com.selnovio.doctor.activity.team.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    public String pictureId;
    public String link;
    public String pictureUrl;
    public String title;
}
