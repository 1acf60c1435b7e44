// Stand-in for the AdWords conversion-tracking SDK's remarketing reporter: keeps each report
// ("id {params}") and prints it.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdWordsRemarketingReporter {
	public static final List<String> reports = new ArrayList<>();

	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> params) {
		String report = conversionId + " " + new TreeMap<>(params);
		// Reports are only kept and printed here, never sent to Google.
		reports.add(report);
		System.out.println("AdWords remarketing " + report);
	}
}
