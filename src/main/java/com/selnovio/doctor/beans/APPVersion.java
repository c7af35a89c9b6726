/*
 * Serializable data holder for an app version record: public string fields plus two independent
 * int fields, isForceUpdate and curForce, which nothing here links.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

public class APPVersion implements Serializable {

    public String id;
    public String appSystemName;
    public String appName;
    public String internalVersion;
    public String changetor;
    public String changetorId;
    public String showVersion;
    public String updateDescribe;
    public int isForceUpdate;
    public int curForce;
    public String creator;
    public String downloadAddress;

}
