/*
 * Declares the title, body text and URL that a shareable item supplies.
 */
package com.wellano.carfriend.drivingexam.interfaces;

public interface IShareInfo {
    String getShareTitle();

    String getShareContent();

    String getShareUrl();

}
