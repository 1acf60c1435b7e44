/*
 * Loads APK assets through the AssetManager stored by init, so init must run before any reader.
 * getBytes copies an asset fully into memory, getString decodes those bytes as UTF-8, and
 * isFileExists only tries to open the asset and close it again.
 */
package com.beldelin.smsy;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files packed in the APK's assets, where Unity's StreamingAssets live, for the paths
 * Unity passes (relative to the assets folder).
 */
public class Unity3dHelper {
	AssetManager m_assetManager;

	public void init(Activity activity) {
		m_assetManager = activity.getAssets();
	}

	/**
	 * Returns null when the asset cannot be read.
	 */
	public byte[] getBytes(String path) {
		try {
			InputStream in = m_assetManager.open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read signals end of stream, so the asset's length
			// never has to be known in advance.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			Log.i("zyx", "getBytes:" + path + " " + e.toString());
			return null;
		}
	}

	public String getString(String path) {
		byte[] data = getBytes(path);
		if (data == null)
			return null;
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public boolean isFileExists(String path) {
		try {
			m_assetManager.open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
