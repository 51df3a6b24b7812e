package com.midarel.wharf.data;

/**
 * 网络与上传相关的常量
 */
public class NetConst {

    /**
     * Prefix, under external storage, of the photos the camera takes for an upload; the camera
     * helper appends the time and ".jpg".
     */
    public static final String PATH_UPLOADTEMP_CAM = "/qfc/uploadtemp/qfcupcam_";
}
