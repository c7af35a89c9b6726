/*
 * Serializable data holder whose public fields keep a media file's URL, id, name, success flag and
 * error.
 */
package com.app.http.media;

import java.io.Serializable;

public class Media implements Serializable {

    public String FileDownLoadUrl;
    public String MediaId;
    public String  FileName;
    public boolean Success;
    public Object Error;


}
