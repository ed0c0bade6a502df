// Stand-in for ConvenientBanner's CBViewHolderCreator: gives the banner a Holder for its pages.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
