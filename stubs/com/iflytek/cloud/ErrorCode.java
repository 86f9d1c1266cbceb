// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ErrorCode).
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
	/** Nothing was said (the dialog was confirmed empty). */
	public static final int MSP_ERROR_NO_DATA = 10118;
}
