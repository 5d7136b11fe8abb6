/*
 * 替身：中国移动游戏计费 SDK（cn.cmgame.billing.api）的简单替身，没有注册中心提供真包。
 * 只有游戏调用的成员：viewMoreGames、exit 与 GameExitCallback，doBilling 与 IPayCallback。
 * 更多游戏没有服务可以打开，什么也不做；退出时询问玩家，回答交给回调。
 * 计费没有服务可以付款：每次都回答未付；只有测试自己调用 payNext 才让下一次回答已付。
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameInterface {
	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(boolean paid);
	}

	private static boolean paid;

	public static void viewMoreGames(Activity activity) {
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						callback.onCancelExit();
					}
				})
				.setCancelable(false)
				.show();
	}

	public static void doBilling(Activity activity, IPayCallback callback) {
		boolean answer = paid;
		paid = false;
		callback.onResult(answer);
	}

	// 只给测试：下一次计费回答已付
	public static void payNext() {
		paid = true;
	}
}
