/*
 * Pairs the single launch ad (startPage) with the list of rotating ads (adPages). Both fields are
 * null until set, so callers must check them before use.
 */
package com.dranovan.yeb.domain;

import java.util.List;

public class StartImageResultDomain {
    private StartImageDomain startPage;//启动广告
    private List<AdttDomain> adPages;//轮播广告

    public StartImageDomain getStartPage() {
        return startPage;
    }

    public void setStartPage(StartImageDomain startPage) {
        this.startPage = startPage;
    }

    public List<AdttDomain> getAdPages() {
        return adPages;
    }

    public void setAdPages(List<AdttDomain> adPages) {
        this.adPages = adPages;
    }
}
