/*
 * Face-registration response whose addResult skips null beans and creates the result list on first
 * use.
 */
package com.prilavan.k12_p.bean;

import java.util.ArrayList;

public class RegistFaceStateData extends AbstractAndroidResponse<RegistFaceStateBean> {
    public RegistFaceStateData(){

    }
    /**
     * Builds a failure response carrying only the given return code.
     */
    public RegistFaceStateData(Integer failid){
        this.setRtnCode(failid);
    }
    public void addResult(RegistFaceStateBean data){
        if(data != null){
            if(getRtnData() == null) {
                setRtnData(new ArrayList<>());
            }
            getRtnData().add(data);
        }
    }
}
