/*
 * Wraps the list of Banner entries for one response; the list is returned by reference and is null
 * until set.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

public class EducationBannersBean {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
