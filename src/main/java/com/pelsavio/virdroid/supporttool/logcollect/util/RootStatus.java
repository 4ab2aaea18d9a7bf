package com.pelsavio.virdroid.supporttool.logcollect.util;

/**
 * Result of RootDetector. Its name() is logged as the "Rooted" value.
 */
public enum RootStatus {
	rooted /*The System is rooted*/,
	unrooted /*The System is unrooted*/,
	undetermined /*The System root status is undetermined. Some exceptions are caught during detecting*/,
}
