package com.bradedex.jinkehome.Bean;

import java.io.Serializable;

/**
 * 海外医院详情: its msg has the shape of a row of {@link BeanOverseaResource}.
 */
public class BeanHospitalDetail implements Serializable {

    public boolean success;
    public BeanOverseaResource.MyMsg.MyRow msg;

    public BeanOverseaResource.MyMsg.MyRow getMsg() {
        return msg;
    }
}
