// Stand-in for the HelpsCenter help-desk SDK's result listener.
package center.helps.sdk.android;

public interface DialogListener {
	void onComplete(int retcode, String retmsg);
}
