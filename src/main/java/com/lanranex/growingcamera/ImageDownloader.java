package com.lanranex.growingcamera;

/**
 * Held by the photo list's adaptor; the rows show local thumbnails, so nothing is downloaded.
 */
public class ImageDownloader {
}
