/* Stand-in for the crash-report kit: it holds nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
