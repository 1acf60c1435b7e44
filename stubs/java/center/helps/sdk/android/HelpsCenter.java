// Stand-in for the HelpsCenter help-desk SDK: keeps the app id, language and the role info of the
// last help page shown, prints it and answers 0 with the page it showed.
package center.helps.sdk.android;

import android.app.Activity;
import android.os.Bundle;

public class HelpsCenter {
	private static final HelpsCenter instance = new HelpsCenter();
	public String appId;
	public String lang;
	public Bundle gameInfo;

	public static HelpsCenter getInstance() {
		return instance;
	}

	public void setAppId(String id) {
		appId = id;
	}

	public void setLang(String language) {
		lang = language;
	}

	public void showHelp(Activity activity, Bundle info, DialogListener listener) {
		gameInfo = info;
		String page = "help " + appId + "/" + lang + " for " + info.getString("roleName") + " (" + info.getString("zoneName") + ")";
		System.out.println("HelpsCenter " + page);
		listener.onComplete(0, page);
	}
}
