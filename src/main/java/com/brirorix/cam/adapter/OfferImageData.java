/*
 * Mutable holder for one offer image's values, consumed by OfferImageTable.fromOfferImage.
 */
package com.brirorix.cam.adapter;

public final class OfferImageData {

    public String couponId;
    public String imagePath;
    public long timeStamp;
    public String serverPath;

}
