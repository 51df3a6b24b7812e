/*
 * Holds one album's name, picture count and cover image URL, all set through setters; addCount
 * raises the count by one per call, so a caller can count pictures as it finds them.
 */
package com.midarel.wharf.model;

/**
 * 相册: a folder of pictures on the device
 */
public class Album {

    private String albumName;
    private int pictureNum;
    private String albumBgImgUrl;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getPictureNum() {
        return pictureNum;
    }

    public void setPictureNum(int pictureNum) {
        this.pictureNum = pictureNum;
    }

    public String getAlbumBgImgUrl() {
        return albumBgImgUrl;
    }

    public void setAlbumBgImgUrl(String albumBgImgUrl) {
        this.albumBgImgUrl = albumBgImgUrl;
    }

    /**
     * pictureNum starts at 0 for a new object, because int fields default to 0.
     */
    public void addCount() {
        pictureNum++;
    }
}
