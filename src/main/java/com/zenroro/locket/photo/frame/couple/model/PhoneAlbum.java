package com.zenroro.locket.photo.frame.couple.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One album (bucket) of the device gallery. The photo list exists from the start, so callers add
 * to it directly.
 */
public class PhoneAlbum {
    private int id;
    private String name;
    private String coverUri;
    private List<PhonePhoto> albumPhotos = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public List<PhonePhoto> getAlbumPhotos() {
        return albumPhotos;
    }
}
