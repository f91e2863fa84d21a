// Stand-in for the feedback SDK, which no registry serves: it shows a plain dialog and sends
// nothing.
package com.feedback;

import android.app.AlertDialog;
import android.content.Context;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
		new AlertDialog.Builder(context).setTitle("意见反馈")
				.setMessage("反馈服务暂不可用").setPositiveButton("确认", null).show();
	}
}
