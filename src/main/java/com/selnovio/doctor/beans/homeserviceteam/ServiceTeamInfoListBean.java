/*
 * A response carrying a list of service team entries in result, plus a separate service phone
 * string, on top of the common fields from NewResponeBean. Both stay null until set, so readers
 * must handle a missing list.
 */
package com.selnovio.doctor.beans.homeserviceteam;

import com.app.mylibrary.NewResponeBean;
import com.selnovio.doctor.activity.team.bean.ServiceTeamBean;

import java.util.List;

public class ServiceTeamInfoListBean extends NewResponeBean {
    private List<ServiceTeamBean> result;
    private String servicePhone;

    public List<ServiceTeamBean> getResult() {
        return result;
    }

    public void setResult(List<ServiceTeamBean> result) {
        this.result = result;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }
}
