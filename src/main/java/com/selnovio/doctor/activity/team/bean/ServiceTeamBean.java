/*
 * Serializable record of one service-team member, copied into ChatFriend by ServiceTeamManager.
 */
package com.selnovio.doctor.activity.team.bean;

import java.io.Serializable;

public class ServiceTeamBean implements Serializable {

    public String memberId;
    public String name;
    public String headImg;
    public String phone;
}
