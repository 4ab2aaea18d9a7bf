/*
 * Declares one predicate that decides whether a file, given its lowercased name and an app
 * context, is accepted.
 */
package com.pelsavio.virdroid.supporttool.logcollect.filter;

import android.content.Context;

import java.io.File;

public interface LogFilter
{
  public boolean accept(Context appContext, File file, String lowerCaseName);
}
