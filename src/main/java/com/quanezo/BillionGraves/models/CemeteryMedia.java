/*
 * A cemetery photo that may carry its own uploaded thumbnail and image URLs. When these are set
 * they override the inherited Media sources; otherwise the base values are returned.
 */
package com.quanezo.BillionGraves.models;

public class CemeteryMedia extends Media {
    private String cemetery_media_id;

    //Uploaded Media values
    private String thumbnail;
    private String image;

    public CemeteryMedia() {
    }

    @Override
    public String getMediaSrcThumb() {
        if (thumbnail != null)
            return thumbnail;

        return super.getMediaSrcThumb();
    }

    @Override
    public String getMediaSrc() {
        if (image != null)
            return image;

        return super.getMediaSrc();
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCemetery_media_id() {
        return cemetery_media_id;
    }

    public void setCemetery_media_id(String cemetery_media_id) {
        this.cemetery_media_id = cemetery_media_id;
    }
}
