// Stand-in for Baidu Frontia share content (com.baidu.frontia.api.FrontiaSocialShareContent): holds
// the fields the app fills; sharing is not rebuilt.
package com.baidu.frontia.api;

import android.location.Location;
import android.net.Uri;

public class FrontiaSocialShareContent {

	private String mTitle;
	private String mContent;
	private String mLinkUrl;
	private Uri mImageUri;
	private Location mLocation;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}

	public void setImageUri(Uri imageUri) {
		mImageUri = imageUri;
	}

	public void setLocation(Location location) {
		mLocation = location;
	}
}
