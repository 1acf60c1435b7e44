// Stand-in for the AdWords conversion-tracking SDK's conversion reporter: keeps each reported
// conversion ("id label value repeatable") and prints it.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {
	public static final List<String> reports = new ArrayList<>();

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
		String report = conversionId + " " + label + " " + value + " " + repeatable;
		// Conversions are only kept and printed here, never sent to Google.
		reports.add(report);
		System.out.println("AdWords conversion " + report);
	}
}
