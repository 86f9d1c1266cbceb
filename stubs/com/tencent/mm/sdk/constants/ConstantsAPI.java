// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.constants.ConstantsAPI): request/response types.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

	private ConstantsAPI() {
	}
}
