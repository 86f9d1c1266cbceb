// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.RecognizerResult): one dictation result as the
// service's JSON, {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"<words>"}]}]}.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
