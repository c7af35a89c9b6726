/*
 * Response model whose result is a list of entries, each pairing a doctor id with a proxy
 * recommendation id; both levels have getters only.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 添加代理处方（addProxyRecom）的返回，每个店铺一条
 */
public class AgentAddRecipeResponseBean extends NewResponeBean {

    /**
     * Nothing in this class assigns it, so it stays null until filled from outside.
     */
    private List<AgentAddRecipeDetailBean> result;

    public List<AgentAddRecipeDetailBean> getResult() {
        return result;
    }

    public static class AgentAddRecipeDetailBean {
        private String doctorId;
        private String proxyRecomId;

        public String getDoctorId() {
            return doctorId;
        }

        public String getProxyRecomId() {
            return proxyRecomId;
        }
    }
}
