// Stand-in for Baidu Frontia's share listener (com.baidu.frontia.api.FrontiaSocialShareListener): the
// callbacks the app's ShareListener implements.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

	void onSuccess();

	void onFailure(int errorCode, String errorMessage);

	void onCancel();
}
